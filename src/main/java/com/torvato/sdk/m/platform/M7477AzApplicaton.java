/*
 * At application start, reads torvatoMsdk.ini into an MsdkBean and initialises the SDK7477
 * application layer with extra8 and extra9 from it.
 */
package com.torvato.sdk.m.platform;

import android.app.Application;
import android.text.TextUtils;

import com.torvato.sdk.framework.utils.CommonUtil;
import com.torvato.sdk.m.model.bean.MsdkBean;
import com.obsalio.api.SDK7477;

import java.util.Properties;

public class M7477AzApplicaton extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Properties properties = CommonUtil.readPropertites(this, "torvatoMsdk.ini");
        MsdkBean msdkBean = MsdkBean.inflactBean(this, properties);

        String userActionSetID = msdkBean.getExtra8();
        String appSecretKey = msdkBean.getExtra9();
        // Both values must be non-empty; if either is missing, the SDK7477 application init is
        // skipped silently.
        if (!TextUtils.isEmpty(userActionSetID) && !TextUtils.isEmpty(appSecretKey)) {
            SDK7477.getInstance().initApplication(this, userActionSetID, appSecretKey);
        }
    }
}
