/*
 * Shows an exit confirmation screen with an ad area and two choices. initVariables copies
 * SDK7477.mExitAppListener, and onClick reports the choice to it. Choosing exit reports the exit
 * for a logged-in user, exits the application, closes the screen and passes 2000 with "success
 * exit". Choosing continue closes the screen and passes 2002 with "cancel exit". initContentView
 * also configures the global ImageLoader and the display options for the ad image, while
 * sendNetwork and onRequestFail post error messages to a handler run by ExitHandlerCallback.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.analytics.AccountManager;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 退出界面
 */
public final class ExitFragment extends BaseFragment {
    final Logger logger = Logger.getInstance();
    /**
     * Copied in initVariables; when it is null, onClick logs an error instead of calling it.
     */
    CallbackListener<String> exitListener;

    private ImageView adImage;
    /**
     * Adds a fade-in the first time each image URI is shown.
     */
    private ImageLoadingListener imageListener = new FadeInImageListener();
    private DisplayImageOptions displayOptions;
    private TextView adText;

    /**
     * These are the what values posted to handler for ExitHandlerCallback to dispatch on.
     */
    private final int MSG_EXIT_OK = 1000;
    private final int MSG_ERROR = 1001;
    private Handler handler = new Handler(new ExitHandlerCallback(this));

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
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_exit, container, false);
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);

            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.VISIBLE);

            adImage = (ImageView) findViewById(R.id.sdk7477_exit_img_ad);
            adImage.setVisibility(View.GONE);

            adText = (TextView) findViewById(R.id.sdk7477_exit_tv_ad);
            // Lets long ad text scroll inside its own TextView.
            adText.setMovementMethod(ScrollingMovementMethod.getInstance());

            findViewById(R.id.sdk7477_exit_btn_exit).setOnClickListener(this);
            findViewById(R.id.sdk7477_exit_btn_continue).setOnClickListener(this);

            // 异步加载图片
            ImageLoaderConfiguration.Builder builer = new ImageLoaderConfiguration.Builder(mContext);
            // NORM_PRIORITY is 5, so loader threads run at priority 3.
            builer.threadPriority(Thread.NORM_PRIORITY - 2);
            builer.denyCacheImageMultipleSizesInMemory();
            builer.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            // 50 * 1024 * 1024 is 52,428,800 bytes.
            builer.diskCacheSize(50 * 1024 * 1024);
            // 50 Mb
            builer.tasksProcessingOrder(QueueProcessingType.LIFO);
            builer.writeDebugLogs(); // Remove for release app
            ImageLoaderConfiguration config = builer.build();
            ImageLoader.getInstance().init(config);
            
            //  加载广告图片
            displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.sdk7477_icon_logo)
            .showImageForEmptyUri(R.drawable.sdk7477_icon_logo)
            .showImageOnFail(R.drawable.sdk7477_icon_logo)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new CircleBitmapDisplayer(Color.WHITE, 5))
            .build();
        } 
        return mContentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.sdk7477_exit_btn_exit) {
            // The exit is reported only for a logged-in user, and before the application exit
            // begins.
            if (Util.isLogined(mContext)) {
                UserInfo user = getUserInfo();
                AccountManager accountManager = AccountManager.getInstance();
        		getActivity();
        		accountManager.reportExit(user.getUid(), user.getUsername());
            }
            
            // The application exit and finishActivity both run before the listener callback, so
            // the caller hears of the exit only after these steps.
            Util.exitApplication(mContext);
            finishActivity();

            if (null != exitListener) {
                exitListener.callback(2000, "success exit");
            } else {
            	logger.error("ListenerUtil.mExitAppListener is null");
            }
            
        } else if (vId == R.id.sdk7477_exit_btn_continue) {
            finishActivity();
            if (null != exitListener) {
                exitListener.callback(2002, "cancel exit");
            } else {
            	logger.error("ListenerUtil.mExitAppListener is null");
            }
        }
    }

    @Override
    public final boolean getBackPressed() {
        return false;
    }

    @Override
    public final void sendNetwork(String url, String msg, String... params) {
        // With no network, this shows a toast, posts MSG_ERROR with the same text and returns
        // before any loading view appears.
        if (NetworkUtil.isNetworkUnavailable(mContext.getApplicationContext())) {
            ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
            Message mes = handler.obtainMessage();
            mes.obj = getString(R.string.sdk7477_network_exception);
            mes.what = MSG_ERROR;
            handler.sendMessage(mes);
            return;
        }

        // A non-empty msg shows a loading view; url and params are not used and no request is sent
        // from here.
        if (Util.notEmpty(msg))
            showLoading(msg, new ExitLoadingListener(this));
    }

    @Override
    public final void onRequestSuccess(String url, Object response) {
        super.onRequestSuccess(url, response);
        // The response is not read; only the loading view is cleared.
        removeLoading();
    }

    @Override
    public final void onRequestFail(String url, Throwable error) {
        super.onRequestFail(url, error);
        removeLoading();

        // The error text comes from error.getMessage(), which can be null for exceptions created
        // without a message.
        Message msg = handler.obtainMessage();
        msg.obj = error.getMessage();
        msg.what = MSG_ERROR;
        handler.sendMessage(msg);
    }

    private static final class FadeInImageListener extends SimpleImageLoadingListener {
        /**
         * Static, so it is shared by every listener in the process; each single add or contains
         * call is synchronized through Collections.synchronizedList.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A null bitmap skips the fade; a URI gets the 500 ms fade only on its first completed
            // load, after which it is recorded and later loads show without animation.
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }
}
