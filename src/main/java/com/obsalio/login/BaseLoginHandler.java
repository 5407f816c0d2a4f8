/*
 * Handler base that stores the hosting activity as both activity and context. After release both
 * are null, so subclasses must check them before use when a message arrives late.
 */
package com.obsalio.login;

import android.content.Context;
import android.os.Handler;

import com.obsalio.app.BaseActivity;
import com.obsalio.app.fragment.BaseFragment;

public abstract class BaseLoginHandler extends Handler
{
	protected Context context;
	protected BaseActivity activity;

	public BaseLoginHandler(BaseActivity activity, BaseFragment fragment)
	{
		this.activity = activity;
		// The activity is itself the Context, so the two fields always point at the same object
		// until release.
		this.context = activity;
	}

	/** 释放对界面的引用 */
	public void release()
	{
		activity = null;
		context = null;
	}
}
