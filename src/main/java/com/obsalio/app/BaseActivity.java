/*
 * Abstract base for the SDK's fragment-hosting activities: it keeps the activity itself as
 * context, holds the position, cancelable flag and current fragment for subclasses, and fills the
 * R resource table on creation if it is still empty.
 */
package com.obsalio.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obsalio.api.R;
import com.obsalio.app.fragment.BaseFragment;

/**
 * 界面基类
 */
public abstract class BaseActivity extends FragmentActivity {
    protected int position;
    protected boolean cancelable;
    protected Context context;
    protected BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 进程重建后可能先于SDK7477.init启动：那时R还未填充
        if (R.layout.sdk7477_activity == 0)
            R.init(getApplicationContext());
    }

    public void finishActivity() {
        finish();
    }
}
