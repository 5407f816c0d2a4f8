/*
 * Reads the SIM operator code and name from the TelephonyManager system service. Both return
 * whatever the platform reports, which can be empty when no SIM is ready.
 */
package com.lanrenia.sdk.f;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商信息
 */
public class CarrierUtils {

    /** @return 运营商代码(MCC+MNC) */
    public static String getCarrierCode(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    }

    /** @return 运营商名称 */
    public static String getCarrierName(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
    }
}
