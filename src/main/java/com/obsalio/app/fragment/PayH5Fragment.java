/*
 * Shows a web checkout page for the order passed as a parcelable argument and reports the outcome.
 * initContentView builds a query from user, order, app and device values, signs a fixed subset of
 * keys with the app key, and loads the payment index URL with it. Navigations the WebView hands to
 * PayWebViewClient go through handleUrl, which sets paid when a URL starts with PAY_SUCCESS_URL,
 * lets http and https load in the page, and sends other schemes to an external app. onDestroy
 * reports paid to Payment's listener as success or failure, while onActivityResult separately
 * reports a "resultCode" extra through SDK7477's pay result listener.
 */
package com.obsalio.app.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalio.analytics.AccountManager;
import com.obsalio.api.PayExListener;
import com.obsalio.api.PayResult;
import com.obsalio.api.Payment;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.net.QueryBuilder;
import com.obsalio.util.Logger;
import com.obsalio.util.PackageUtil;
import com.obsalio.util.Util;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;
import java.util.Map;

public final class PayH5Fragment extends BaseFragment {

    private OrderInfo orderInfo;
    private WebView webView;
    private LinearLayout payLayout;
    private final Logger logger = Logger.getInstance();
    /**
     * Records whether onPause paused the WebView, so onResume resumes it only after a matching
     * pause.
     */
    private boolean paused = false;
    // 页面到过支付成功地址
    private boolean paid = false;
    /** 支付成功页地址前缀（一键WAP支付页 HtmlFragment 也认它） */
    static final String PAY_SUCCESS_URL = "http://api.payment.example/pay/pay_success";

    //--------------------------------- fragment回调方法 ---------------------------------
    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    protected final void initVariables() {
        Bundle args = getArguments();
        if (args == null) {
            logger.error("getArguments() is null");
            finishActivity();
            return;
        }
        orderInfo = args.getParcelable("KEY_FMT_EXTRAS");
    }

    @Override
    protected final View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens once, but the WebView setup below runs on every call.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_payh5, container, false);
            //全局title
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);

            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);

            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);

            payLayout = (LinearLayout) findViewById(R.id.sdk7477_h5pay_linear);
            webView = (WebView) findViewById(R.id.sdk7477_h5pay_wv);
        }

        hardwareAccelerate();
        // Color 0 and alpha 0 make the WebView background fully transparent, so the layout behind
        // it shows through.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        // Returning true consumes ACTION_MOVE events, so the page does not react to drags; other
        // events return false and reach the WebView.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float scale = webView.getScale(); //webView缩放
                float webScale = webView.getScale();
                if (scale != webScale || event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true; //禁止缩放
                }
                return false;
            }
        });

        // 去除滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.requestFocus();
        // Exposes InJavaScript to page script under the name "injs"; only its @JavascriptInterface
        // method can be called from the page.
        webView.addJavascriptInterface(new InJavaScript(), "injs");

        //设置webview属性
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);//设置可以访问文件
        webSetting.setSaveFormData(true);
        webSetting.setSupportZoom(false);//不支持缩放
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setAllowFileAccess(true);//设置可以访问文件
        webSetting.setDomStorageEnabled(true);//设置可以使用localStorage

        webSetting.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSetting.setLoadWithOverviewMode(true);

        //关闭webview中缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置自适应屏幕
        webSetting.setTextSize(WebSettings.TextSize.NORMAL); //将字体设置为正常
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //加载支付url
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", getUserInfo().getUid());
        paramMap.put("paymoney", orderInfo.getAmount() + "");
        paramMap.put("appid", SDK7477.getInstance().getAppId(mContext));
        paramMap.put("serverid", orderInfo.getServerId());
        // The flag is "1" when that package is installed and "0" otherwise, letting the page
        // choose which payment options to offer.
        boolean weixin = PackageUtil.isAppInstalled(mContext, "com.tencent.mm");
        paramMap.put("is_weixin", weixin ? "1" : "0");
        paramMap.put("platform", SDK7477.getInstance().getPlatform(mContext));
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("out_trade_no", orderInfo.getOutTradeNo());
        paramMap.put("goods_name", orderInfo.getGoodsName());
        paramMap.put("param", orderInfo.getParam());

        // Only these seven keys are signed; is_weixin, goods_name and param are sent but are not
        // part of the signature input.
        String[] signs = new String[]{"uid", "paymoney", "appid", "serverid", "platform", "time", "out_trade_no"};
        String sign = Util.getSign(paramMap, SDK7477.getInstance().getAppKey(mContext), signs);
        paramMap.put("sign", sign);

        // The built query string is appended directly to payIndexUrl.
        String payHomeUrl = ApiConfig.getInstance().payIndexUrl + QueryBuilder.buildQuery(paramMap);
        logger.info("Home Url:" + payHomeUrl);
        webView.loadUrl(payHomeUrl);
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayChromeClient());

        webView.setVisibility(View.VISIBLE);
        return mContentView;
    }

    /**
     * Only the exact string "pay_win_close" closes the activity; any other value is just logged.
     * Bridge methods are called on a WebView background thread, not the UI thread.
     */
    class InJavaScript {
        @JavascriptInterface
        public void runOnAndroidJavaScript(final String str) {// js调用android
                                                              // method
            logger.info("run runOnAndroidJavaScript()");
            if ("pay_win_close".equals(str)) {
                finishActivity();
            }
        }
    }

    private class PayWebViewClient extends WebViewClient {

        /**
         * Older API levels call this overload and Lollipop and later call the request-based one
         * below; both send the URL to handleUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    private class PayChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Window progress runs from 0 to 10000, so a page progress of 50 becomes 5000; the
            // null check skips this after the fragment is detached.
            if (getActivity() != null) {
                getActivity().getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (getActivity() != null) {
                getActivity().setTitle(title);
            }
            super.onReceivedTitle(view, title);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Logs an analytics purchase event on every resume, with a count of 1 and the amount cast
        // to int, which drops any fraction.
        EventUtils.setPurchase("",
                orderInfo.getGoodsName(),
                "",
                1,
                "",
                "",
                true,
                (int) orderInfo.getAmount()
        );

        // Resumes the WebView only if onPause paused it, then clears the flag.
        if (webView != null && paused) {
            webView.onResume();
            paused = false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            paused = true;
        }
    }

    //--------------------------------- fragment回调方法 ---------------------------------
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.info("onActivityResult");
        if (data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        // Missing extras give a null result, which is reported as not paid.
        String result = extras == null ? null : extras.getString("resultCode");
        // A case-insensitive "success" reports code 2000; any other value, including empty,
        // reports 2001.
        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
            //支付成功 2000
            PayResult payResult = new PayResult("");
            payResult.setMsg("支付成功");
            SDK7477.mPayResultListener.callback(2000, payResult);
        } else {
            PayResult payResult = new PayResult("");
            payResult.setMsg("未支付");
            SDK7477.mPayResultListener.callback(2001, payResult);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        // Whether paid is true or false decides the report, so closing the page before it reaches
        // the success URL counts as a failure.
        super.onDestroy();
        // 收银台关闭时向 Payment 报告结果
        PayExListener payListener = Payment.getInstance().getPayExListener();
        if (payListener != null) {
            if (paid) {
                payListener.success("");
            } else {
                payListener.failed("");
            }
        }
        // The WebView is removed from its parent before destroy(), and the try block keeps
        // teardown errors from escaping onDestroy.
        try {
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                payLayout.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                // Nulling the field makes the later null checks in onResume and onPause skip the
                // destroyed view.
                webView = null;
                paused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final boolean getBackPressed() {
        return super.getBackPressed();
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Returns false to let the WebView load http and https URLs itself, and true when the URL was
     * handed outside the page.
     */
    private boolean handleUrl(String loadUrl) {
        logger.info("New URL:" + loadUrl);
        // The success check comes before the scheme check, so an http success URL both sets paid
        // and still loads in the page.
        if (loadUrl.startsWith(PAY_SUCCESS_URL)) {
            paid = true;
            try {
                // A failure to record the purchase is only printed; paid is already true.
                AccountManager.getInstance().recordPurchase(getUserInfo().getUid(), orderInfo.getAmount(), orderInfo.getGoodsName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //如果是http、https表示H5不做处理，否则需要app来处理商户app跳转逻辑
        if (loadUrl.startsWith("http:") || loadUrl.startsWith("https:")) {
            return false;
        } else {
            try {
                // BROWSABLE with a null component lets the system pick any browsable activity that
                // can open the scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // A toast is shown only for three known schemes; any other unhandled scheme fails
                // without a message.
                if (loadUrl.startsWith("alipays:")) {
                    //未安装支付宝客户端
                    showTipToast(getString(R.string.sdk7477_please_install_alipay_client));
                } else if (loadUrl.startsWith("weixin:")) {
                    //未安装微信客户端
                    showTipToast(getString(R.string.sdk7477_please_install_wechat_client));
                } else if (loadUrl.startsWith("qq:")) {
                    //未安装QQ客户端
                    showTipToast(getString(R.string.sdk7477_please_install_qq_client));
                }
            }

            // Returns true even when no activity was found, so the WebView never tries to load a
            // non-http scheme itself.
            return true;
        }
    }
}
