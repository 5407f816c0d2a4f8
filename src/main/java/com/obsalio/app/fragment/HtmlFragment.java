/*
 * Hosts a WebView that loads the address passed in the arguments under KEY_FMT_EXTRAS, with a top
 * bar for title and close and a bottom bar for back, home, refresh and forward. initVariables
 * reads the address and initContentView finds the views once. onActivityCreated then configures
 * the WebView, shows a loading dialog that onPageFinished removes, loads the address and picks the
 * bars and title by comparing it with ApiConfig values. Navigation passes through overrideUrl,
 * which hands non-HTTP schemes to other apps and sets paid once the pay success address is
 * reached. onDestroy reports that flag with the address to PayManager and tears down the WebView
 * and any windows the page opened.
 */
package com.obsalio.app.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.obsalio.api.R;
import com.obsalio.config.ApiConfig;
import com.obsalio.pay.PayManager;
import com.obsalio.util.Logger;

import java.lang.reflect.Field;

public final class HtmlFragment extends BaseFragment {

    private View topBar, bottomBar;
    private TextView titleText, backText;
    private ImageView goBackButton, homeButton, refreshButton, goForwardButton;

    private LinearLayout webContainer;

    private WebView webView;

    private final Logger logger = Logger.getInstance();

    /**
     * This is the starting address: the home button reloads it and onDestroy passes it to
     * PayManager.
     */
    private String url;

    // 支付页面到过支付成功地址
    private boolean paid = false;

    public HtmlFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#initVariables()
     */
    @Override
    protected void initVariables() {
        // With no arguments the activity is finished and url stays null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            logger.error("getArguments() is null");
            finishActivity();
            return;
        }
        // getString gives null when the key is absent. The comparisons in onActivityCreated call
        // equals on the config values, so a null url simply matches none of them, and the last
        // branch guards with isEmpty.
        url = bundle.getString("KEY_FMT_EXTRAS");
        logger.info("mUrl==" + url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#initContentView (android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    protected View initContentView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Only the first call inflates; the inherited hardwareAccelerate is invoked just before
        // that.
        if (mContentView == null) {
            hardwareAccelerate();
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_html, container, false);

            topBar = findViewById(R.id.sdk7477_html_topbar);
            backText = (TextView) findViewById(R.id.sdk7477_actionbar_tv_back);
            backText.setOnClickListener(HtmlFragment.this);
            titleText = (TextView) findViewById(R.id.sdk7477_actionbar_tv_title);

            bottomBar = findViewById(R.id.sdk7477_html_bombar);
            goBackButton = (ImageView) findViewById(R.id.sdk7477_footerbar_iv_go_back);
            goBackButton.setOnClickListener(HtmlFragment.this);
            homeButton = (ImageView) findViewById(R.id.sdk7477_footerbar_iv_home);
            homeButton.setOnClickListener(HtmlFragment.this);
            refreshButton = (ImageView) findViewById(R.id.sdk7477_footerbar_iv_refresh);
            refreshButton.setOnClickListener(HtmlFragment.this);
            goForwardButton = (ImageView) findViewById(R.id.sdk7477_footerbar_iv_go_forward);
            goForwardButton.setOnClickListener(HtmlFragment.this);

            // webContainer is kept so onDestroy can detach the WebView from it before destroying
            // it.
            webContainer = (LinearLayout) findViewById(R.id.sdk7477_html_fl);
            webView = (WebView) findViewById(R.id.sdk7477_html_wv);

        }
        return mContentView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cancelling the loading dialog stops the page load; otherwise onPageFinished removes it.
        // The null check covers a cancel after onDestroy has cleared webView.
        showLoading(getString(R.string.sdk7477_loading), new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (webView != null) {
                    webView.stopLoading();
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        // With multiple windows supported and scripts allowed to open them, window.open and
        // targeted links reach HtmlChromeClient.onCreateWindow instead of loading in place.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /**
         * Set whether the WebView should display on-screen zoom controls when using the built-in
         * zoom mechanisms.
         * 
         * <p>
         * Note that these built-in zoom mechanisms must be used; display zoom controls may not be
         * used without built-in zoom controls.
         * 
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11 this hides the on-screen buttons while pinch zoom from
            // setBuiltInZoomControls stays on; older platforms take the reflection path instead.
            webSettings.setDisplayZoomControls(false);
        } else {
            hideWebViewZoomControls(webView);
        }
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The WebView does not save downloads itself; the link is handed as a browsable VIEW
        // intent to whatever app can open it.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                logger.info("load:" + url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                    logger.info("load start");
                } catch (Exception e) {
                    // If no activity handles the link, startActivity throws, and the exception is
                    // only printed.
                    e.printStackTrace();
                }
            }
        });
        // Both clients must be set before loadUrl so the first page already goes through
        // overrideUrl and the progress and title callbacks.
        webView.setWebViewClient(new HtmlWebViewClient());
        webView.setWebChromeClient(new HtmlChromeClient());

        // Loading starts before the bars are chosen; the comparisons below only change visibility
        // and title.
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);

        // The first matching branch wins. Each ApiConfig field compared here is dereferenced, so
        // each must be non-null, and an address matching none keeps the bars as the layout defines
        // them.
        if (ApiConfig.getInstance().extraPath.equals(url)) {
            // Client agreement
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            titleText.setText(getString(R.string.sdk7477_protocol));

        } else if (ApiConfig.getInstance().legacyPath.equals(url)) {
            // Forum
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.sdk7477_floatmenu_gameforum));

        } else if (ApiConfig.getInstance().payIndexUrl.equals(url)) {
            // Payment
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.sdk7477_title_payment));

        } else if (ApiConfig.getInstance().extraUrl.equals(url)) {
            // Customer service
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.sdk7477_floatmenu_contactcustomerservice));

        } else if (!TextUtils.isEmpty(url) && url.contains("yeepay")) {
            // Payment
            topBar.setVisibility(View.VISIBLE);
            // Addresses containing that marker get no bottom bar, unlike the payIndexUrl branch,
            // which keeps it.
            bottomBar.setVisibility(View.GONE);
            titleText.setText(getString(R.string.sdk7477_title_payment));

        }
    }

    /**
     * Hides the zoom buttons on platforms without setDisplayZoomControls by replacing the
     * WebView's zoom controller through reflection.
     */
    private void hideWebViewZoomControls(WebView view) {
        // A new controller whose zoom controls are set to GONE replaces the private field, so the
        // WebView uses the hidden one. If the field does not exist on the platform, the exception
        // is printed and nothing changes.
        try {
            Field declaredField = WebView.class.getDeclaredField("mZoomButtonsController");
            declaredField.setAccessible(true);
            ZoomButtonsController controller = new ZoomButtonsController(view);
            controller.getZoomControls().setVisibility(View.GONE);
            try {
                declaredField.set(view, controller);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // WebView.onResume and onPause are forwarded with the fragment's lifecycle; the null
        // checks cover calls after onDestroy has cleared webView.
        if (webView != null) {
            webView.onResume();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs on every destroy, before teardown, with paid telling PayManager whether the
        // pay success address was reached during this page's life.
        PayManager.getInstance().onSdkPageClosed(url, paid);
        try {
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                // The view is detached from its container before any destroy call.
                webContainer.removeView(webView);
                // the windows the page opened (onCreateWindow) are its children
                for (int i = 0; i < webView.getChildCount(); i++)
                    if (webView.getChildAt(i) instanceof WebView) ((WebView) webView.getChildAt(i)).destroy();
                // After the child windows are destroyed, the remaining views are cleared and the
                // WebView destroyed. Nulling the field makes the lifecycle and loading-cancel
                // handlers skip it.
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            // Any failure during teardown is printed and swallowed, so destroy still completes.
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#setUserVisibleHint (boolean)
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#getBackPressed()
     */
    @Override
    public boolean getBackPressed() {
        return super.getBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Back on the top bar closes the whole activity rather than stepping through web history.
        if (v == backText) {
            finishActivity();

        } else if (v == goBackButton) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v == homeButton) {
            // Home loads the starting url as a new navigation instead of walking back through
            // history.
            webView.loadUrl(url);

        } else if (v == refreshButton) {
            webView.reload();

        } else if (v == goForwardButton) {
            webView.goForward();
        }
    }

    /**
     * Returns true when the fragment handled the address itself, which tells the WebView not to
     * load it; http and https addresses return false and load in place. For example, a link with
     * one of the schemes checked below opens an external app; if none is installed, the matching
     * install hint is shown and the WebView still does not load it.
     */
    private boolean overrideUrl(String url) {
        logger.info("OverrideUrl:" + url);
        // The parameter shadows the field here. The OR keeps paid true once any navigation started
        // with PAY_SUCCESS_URL, so later pages cannot clear it.
        paid |= url.startsWith(PayH5Fragment.PAY_SUCCESS_URL);
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                if (url.startsWith("alipays:")) {
                    showTipToast(getString(R.string.sdk7477_please_install_alipay_client));
                } else if (url.startsWith("weixin:")) {
                    showTipToast(getString(R.string.sdk7477_please_install_wechat_client));
                } else if (url.startsWith("qq:")) {
                    showTipToast(getString(R.string.sdk7477_please_install_qq_client));
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Both shouldOverrideUrlLoading overloads delegate to overrideUrl, so the string and request
     * forms classify links the same way.
     */
    private final class HtmlWebViewClient extends WebViewClient {

        /*
         * (non-Javadoc)
         * 
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView , java.lang.String,
         * android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Give the host application a chance to take over the control when a new url is about to be
         * loaded in the current WebView.
         * 
         * @param view The WebView that is initiating the callback.
         * @param request Object containing the details of the request.
         */
        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return overrideUrl(request.getUrl().toString());
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android .webkit.WebView,
         * java.lang.String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrl(url);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit .WebView,
         * java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Removes the loading dialog on every finished page, including pages reached later by
            // navigation.
            removeLoading();
            super.onPageFinished(view, url);
        }

    }

    private final class HtmlChromeClient extends WebChromeClient {

        /*
         * (non-Javadoc)
         * 
         * @see android.webkit.WebChromeClient#onCreateWindow(android.webkit .WebView, boolean,
         * boolean, android.os.Message)
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                Message resultMsg) {
            // The new window is a WebView added as a child of the requesting one. It gets a plain
            // WebViewClient, so its links bypass overrideUrl, and this same chrome client, so its
            // own windows nest again. Passing it through the transport and sending the message
            // completes the page's window open, and onDestroy destroys these children.
            WebView newWebView = new WebView(view.getContext());
            view.addView(newWebView);
            newWebView.setWebViewClient(new WebViewClient());
            newWebView.setWebChromeClient(this);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.webkit.WebChromeClient#onJsAlert(android.webkit. WebView, java.lang.String,
         * java.lang.String, android.webkit.JsResult)
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.webkit.WebChromeClient#onJsConfirm(android.webkit .WebView, java.lang.String,
         * java.lang.String, android.webkit.JsResult)
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        /**
         * Tell the host application the current progress of loading a page.
         * 
         * @param view The WebView that initiated the callback.
         * @param newProgress Current page loading progress, represented by an integer between 0 and
         *            100.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The page reports progress from 0 to 100, while the window progress feature expects 0
            // to 10000, so the value is scaled by 100; for example, 50 percent becomes 5000.
            getActivity().getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Notify the host application of a change in the document title.
         * 
         * @param view The WebView that initiated the callback.
         * @param title A String containing the new title of the document.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title goes to the activity title, not to titleText in the top bar.
            getActivity().setTitle(title);
            super.onReceivedTitle(view, title);
        }


    }
    
}
