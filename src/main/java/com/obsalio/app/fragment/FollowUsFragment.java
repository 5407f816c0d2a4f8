/*
 * Shows a follow-us screen with a header, an image and a follow button. A click on the button only
 * writes a log line. sendNetwork and onRequestFail post MSG_ERROR to a handler. The handler's
 * FollowUsHandlerCallback answers the exit listener that initVariables copies from
 * SDK7477.mExitAppListener.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

/**
 * 关注我们界面
 */
public final class FollowUsFragment extends BaseFragment {
    /**
     * Package-private so that FollowUsHandlerCallback can call it directly.
     */
    CallbackListener<String> exitListener;
    private ImageView adImage;
    private Button followButton;
    private final Logger logger = Logger.getInstance();

    /**
     * The callback matches these values as the literals 1000 and 1001.
     */
    private final int MSG_OK = 1000;
    private final int MSG_ERROR = 1001;
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler(new FollowUsHandlerCallback(this));

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected final void initVariables() {
        exitListener = SDK7477.mExitAppListener;
    }

    @Override
    protected final View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound only on the first inflation; later calls return the cached view.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_followus, container, false);
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_follow));
            adImage = (ImageView) findViewById(R.id.sdk7477_followus_img);
            
            followButton = (Button) findViewById(R.id.sdk7477_followus_option);
            followButton.setOnClickListener(this);
        } 
        return mContentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onClick(View v) {
    	super.onClick(v);
    	// Header clicks reach super.onClick first; here the follow button only logs a line.
    	if (v == followButton) {
    		logger.info("Follow Us");
		}
    }

    @Override
    public final boolean getBackPressed() {
        return false;
    }

    @Override
    public final void sendNetwork(String url, String msg, String... params) {
    	// With no network, a toast shows and MSG_ERROR carries the same text to the handler;
    	// otherwise a non-empty msg only shows a loading view, and no request is sent.
    	if (NetworkUtil.isNetworkUnavailable(mContext.getApplicationContext())) {
    		ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
    		Message mes = handler.obtainMessage();
    		mes.obj = getString(R.string.sdk7477_network_exception);
    		mes.what = MSG_ERROR;
    		handler.sendMessage(mes);
    		return;
    	}

    	if (Util.notEmpty(msg)) {
    		showLoading(msg, new FollowUsLoadingListener(this));
    	}
    }

    @Override
    public final void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);
        // Only the loading view is cleared; the response is not read.
        removeLoading();

    }

    @Override
    public final void onRequestFail(String url, Throwable error) {
        super.onRequestFail(url, error);
        removeLoading();

        // The failure goes to the handler as MSG_ERROR, with the error's message as obj.
        Message msg = handler.obtainMessage();
        msg.obj = error.getMessage();
        msg.what = MSG_ERROR;
        handler.sendMessage(msg);
    }
}
