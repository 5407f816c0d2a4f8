/*
 * Common base for the SDK's screen fragments. On attach it caches the host activity as a
 * BaseActivity along with the context, and on create it takes the shared RetrofitUtils instance
 * and its HttpService. Building the view is left to subclasses, which implement initVariables and
 * then initContentView. It also gives subclasses helpers: loading and other dialogs hosted as
 * child DialogFragments, custom centred toasts, finishing or setting a result on the host
 * activity, GET and POST requests through RetrofitUtils, and swapping fragments in the activity's
 * container. Header icons that a subclass assigns and wires to this class as click listener get
 * default handling in onClick.
 */
package com.obsalio.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalio.analytics.AccountManager;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.LoadingDialog;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.HttpService;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;

import java.util.Map;

/**
 * 基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, RetrofitUtils.RequestResultCallback {
    /**
     * Guards mLoadingPage so that showing and removing the loading dialog do not interleave.
     * showLoading calls removeLoading while already holding it, which works because Java monitors
     * are reentrant.
     */
    private final Object LOCK = new Object();
    protected Context mContext;
    protected BaseActivity mActivity;
    //当前碎片窗口视图
    protected View mContentView;
    /**
     * Header and action views stay null here. Subclasses look them up in initContentView, and
     * onClick only reacts to the ones that are non-null.
     */
    protected ImageView mImgHelp;
    protected ImageView mImgLogoL;
    protected ImageView mImgLogoC;
    protected TextView mTVTitle;
    protected TextView mTVBackL;
    protected TextView mTVBackR;
    protected TextView mTVLabel;
    protected ImageView mImgClose;
    protected ImageView mImgBack;
    protected Button mBtnOperat;
    /**
     * The loading dialog currently added, or null. At most one is tracked, because showLoading
     * removes the previous one first.
     */
    private CancelableDialogFragment mLoadingPage;
    private RetrofitUtils mRetrofitUtil;
    protected HttpService mHttpService;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes attaching to any host that is not a BaseActivity fail with a
        // ClassCastException.
        mActivity = (BaseActivity) context;
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RetrofitUtils is a shared singleton; each fragment only keeps references to it and to
        // the service it exposes. Requests sent before onCreate would hit null fields.
        mRetrofitUtil = RetrofitUtils.getInstance();
        mHttpService = mRetrofitUtil.getHttpServer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountManager.getInstance();
        getTitle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        AccountManager.getInstance();
        getTitle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 是否可以监听回退事件
     */
    public boolean getBackPressed() {
        // Default is true; subclasses override it to return false, as BindPhoneFragment does.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initVariables runs before initContentView on every view creation, so whatever it sets up
        // is ready when views are bound. Both are called again if the view is recreated.
        initVariables();
        return initContentView(inflater, container, savedInstanceState);
    }

    protected abstract void initVariables();

    protected abstract View initContentView(LayoutInflater inflater, ViewGroup container,
                                            Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
        // Close and back both just finish the host activity without setting a result. Help opens
        // SDKActivity on its help page with cancelling turned off. Subclasses call this first and
        // then test their own views.
        if (mImgClose != null && v == mImgClose) {
            finishActivity();
            return;
        }
        if (mImgBack != null && v == mImgBack) {
            finishActivity();
            return;
        }
        if (mImgHelp != null && v == mImgHelp) {
            Intent i = new Intent(mContext, SDKActivity.class);
            i.putExtra("KEY_CANCELABLE", false);
            i.putExtra("KEY_POSITION", SDKActivity.HELP);
            mContext.startActivity(i);
            return;
        }
    }

    protected String getTitle() {
        // Reads the host activity's title; this throws if called before onAttach, because
        // mActivity is still null then.
        return mActivity.getTitle().toString();
    }

    protected void setTitle(@NonNull int id) {
        // Resolves the string resource here and sets it on the host activity, whose title getTitle
        // reads back.
        String title = getString(id);
        mActivity.setTitle(title);
    }

    @ColorInt
    protected int getColor(@NonNull int id) {
        // Resolves a colour resource to a packed ARGB int through ContextCompat, which covers the
        // platform-version differences in colour lookup.
        return ContextCompat.getColor(mContext, id);
    }


    public View findViewById(int id) {
        // Searches only inside mContentView, so it returns null until a subclass assigns that
        // field in initContentView. Subclasses therefore set mContentView first and then look up
        // its children.
        if (getContentView() != null) {
            return getContentView().findViewById(id);
        }
        return null;
    }

    protected View getContentView() {
        return mContentView;
    }

    protected final void showLoading(String msg, DialogInterface.OnCancelListener cl) {
        // Defaults to a dialog the user can cancel.
        showLoading(msg, cl, true);
    }

    protected final void showLoading(String msg, DialogInterface.OnCancelListener cl, boolean bCancel) {
        // Without a host activity there is no context for the dialog and no usable child manager,
        // so the call is dropped silently.
        if (getActivity() == null) {
            return;
        }
        synchronized (LOCK) {
            // Removes any previous loading dialog so that only one is shown.
            removeLoading();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Every loading dialog uses the same tag, the LoadingDialog class name.
            String pdTag = LoadingDialog.class.getName();
            LoadingDialog pd = new LoadingDialog(getActivity());
            pd.setMessage(msg);
            pd.setOnCancelListener(cl);
            // Cancelable is set on both the Dialog and the fragment, because DialogFragment
            // applies its own cancelable flag to the dialog it shows.
            pd.setCancelable(bCancel);
            mLoadingPage = new CancelableDialogFragment();
            // DialogFragment replaces the dialog's own cancel listener with itself
            mLoadingPage.setOnCancelListener(cl);
            mLoadingPage.setDialog(pd);
            mLoadingPage.setCancelable(bCancel);
            ft.add(mLoadingPage, pdTag);
            // commitAllowingStateLoss lets this run after the activity has saved its state instead
            // of throwing; the dialog may then be missing after a restore.
            ft.commitAllowingStateLoss();
        }
    }

    public final void removeLoading() {
        if (getActivity() == null) {
            return;
        }
        synchronized (LOCK) {
            // Any Throwable from the transaction is caught and ignored, so callers never fail
            // here.
            try {
                // Clearing the field after the removal is committed makes a second call a no-op.
                if (mLoadingPage != null) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(mLoadingPage);
                    ft.commitAllowingStateLoss();
                    mLoadingPage = null;
                }
            } catch (Throwable e) {

            }
        }
    }

    protected final CancelableDialogFragment showDialogFragment(Dialog dialog, String tag) {
        // Shows the dialog without a cancel listener.
        return showDialogFragment(dialog, tag, null);
    }

    protected final CancelableDialogFragment showDialogFragment(Dialog dialog, String tag, DialogInterface.OnCancelListener cl) {
        // Any fragment already under the same tag is removed in the same transaction, so repeated
        // calls with one tag replace the dialog instead of stacking it.
        Fragment preFragment = getChildFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (preFragment != null) {
            ft.remove(preFragment);
        }
        CancelableDialogFragment fragment = new CancelableDialogFragment();
        // A null listener is simply not set.
        if (cl != null) {
            fragment.setOnCancelListener(cl);
        }
        fragment.setDialog(dialog);
        ft.add(fragment, tag);
        ft.commitAllowingStateLoss();
        // Returned so the caller can keep a handle on the hosting fragment.
        return fragment;
    }

    /**
     * 显示成功提示框
     */
    public void showSuccessToast(String title, @StringRes int msg) {
        // Resolves the string resource, then uses the String overload.
        showSuccessToast(title, mContext.getString(msg));
    }

    /**
     * 显示成功提示框
     */
    public void showSuccessToast(String title, String msg) {
        // Needs an attached activity, since a null from getActivity() throws here. The layout is
        // inflated without a parent because the toast owns the view.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View success = inflater.inflate(R.layout.sdk7477_toast_success, null);
        TextView tv_title = (TextView) success.findViewById(R.id.sdk7477_toast_success_title);
        tv_title.setText(title);
        TextView tv_msg = (TextView) success.findViewById(R.id.sdk7477_toast_success_msg);
        tv_msg.setText(msg);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Success toasts are short; tip toasts below are long.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(success);
        toast.show();
    }

    public void showTipToast(@StringRes int msg) {
        showTipToast(mContext.getString(msg));
    }

    /**
     * 显示提示框
     */
    public void showTipToast(String msg) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View success = inflater.inflate(R.layout.sdk7477_toast_tip, null);
        TextView tv_title = (TextView) success.findViewById(R.id.sdk7477_toast_tip_title);
        // The tip layout's title is always blanked, so only the message shows.
        tv_title.setText("");
        TextView tv_msg = (TextView) success.findViewById(R.id.sdk7477_toast_tip_msg);
        tv_msg.setText(msg);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(success);
        ToastUtil.show(toast);
    }

    public final void finishActivity() {
        // Does nothing when the fragment is detached.
        FragmentActivity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }

    public final void finishActivity(int resultCode) {
        FragmentActivity act = getActivity();
        if (act != null) {
            // Sets only a result code before finishing; setResult below sets a code and an Intent
            // without finishing.
            act.setResult(resultCode);
            act.finish();
        }
    }

    protected final void setResult(int resultCode, Intent intent) {
        FragmentActivity act = getActivity();
        if (act != null) {
            act.setResult(resultCode, intent);
        }
    }

    // 网络不通
    public void sendNetwork(String method, String tag, String... params) {
        // Checks connectivity with the application context and, when offline, shows the
        // network-exception string and returns.
        boolean noNetwork = NetworkUtil.isNetworkUnavailable(mContext.getApplicationContext());
        if (noNetwork) {
            ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
            return;
        }
    }

    /**
     * Delegates to the shared RetrofitUtils, handing method, params, callback and tag on to
     * executeGet unchanged.
     */
    public void sendGET(String method, Map<String, String> hashMap, RetrofitUtils.RequestResultCallback cb, String tag) {
        mRetrofitUtil.executeGet(method, hashMap, cb, tag);
    }

    /**
     * Empty defaults for RequestResultCallback, so a subclass that passes itself as the callback
     * overrides only what it needs.
     */
    @Override
    public void onRequestSuccess(String flag, Object data) {

    }

    @Override
    public void onRequestFail(String flag, Throwable t) {

    }

    /**
     * 发送post请求
     */
    public void sendPost(String method, Map<String, String> hashMap, RetrofitUtils.RequestResultCallback cb, String tag) {
        mRetrofitUtil.executePost(method, hashMap, cb, tag);
    }

    public void hardwareAccelerate() {
        // Sets the window flag only on API 14 and later; older versions are left unchanged. Needs
        // an attached activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }


    protected void replaceFragment(BaseFragment fragment, String tag) {
        // Uses the activity's fragment manager, not the child one, so the new fragment takes over
        // the sdk7477_fl_container view with a fade transition.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Removes the fragment already shown under the tag; replace then puts the new one into
        // the container.
        Fragment shown = fragmentManager.findFragmentByTag(tag);
        if (shown != null) {
            fragmentTransaction.remove(shown);
        }
        fragmentTransaction.replace(R.id.sdk7477_fl_container, fragment, tag).commitAllowingStateLoss();
    }

    protected UserInfo getUserInfo() {
        // Both getters delegate to static state in SDK7477.
        return SDK7477.getUserInfo();
    }

    protected UserInfo getTourist() {
       return SDK7477.getTourist();
    }
}
