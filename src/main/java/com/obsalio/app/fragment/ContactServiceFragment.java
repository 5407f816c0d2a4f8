/*
 * Builds a contact-support screen whose rows each react to a tap. The phone row asks for
 * confirmation in a MessageDialog. Its OK handler, CallPhoneDialogListener, dials at once when no
 * runtime permission is needed, dials when CALL_PHONE is already granted, and otherwise requests
 * CALL_PHONE with code 1. Two rows copy a contact string to the clipboard. The version label
 * counts taps in clickCount, which onResume resets, and opens a diagnostics dialog on the tenth
 * tap. A permission result comes back through onRequestPermissionsResult, which dials only when
 * the first result is granted.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.MessageDialog;
import com.obsalio.util.ClipboardUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.PackageUtil;
import com.obsalio.util.ToastUtil;

public final class ContactServiceFragment extends BaseFragment {

    private final int mode = 1;
    
    private TextView callPhoneText;
    private TextView qqText;
    private TextView wechatText;
    private TextView timeText;
    private TextView versionText;

    private LinearLayout callPhoneLayout;
    private LinearLayout qqLayout;
    private LinearLayout wechatLayout;
    private LinearLayout timeLayout;

    /**
     * Counts taps on versionText since the last resume or the last diagnostics dialog; it fires at
     * exactly 10 and is then set back to 0, so every tenth tap in one visible period opens the
     * dialog.
     */
    private int clickCount = 0;

    final Logger logger = Logger.getInstance();

    public ContactServiceFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /* (non-Javadoc)
     * @see com.obsalio.app.fragment.BaseFragment#initVariables()
     */
    @Override
    protected void initVariables() {
    }

    /* (non-Javadoc)
     * @see com.obsalio.app.fragment.BaseFragment#initContentView
     * (android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    protected View initContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and looks up views; later calls return the same view, so
        // listeners are registered once.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_help,
                    container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_floatmenu_contactcustomerservice));

            // The fragment itself is the listener for every row, and onClick tells them apart by
            // comparing view identity.
            callPhoneText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_callphone);
            callPhoneLayout = (LinearLayout) findViewById(R.id.sdk7477_cusmser_ll_callphone);
            callPhoneLayout.setOnClickListener(this);
            
            qqText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_qq);
            qqLayout = (LinearLayout) findViewById(R.id.sdk7477_cusmser_ll_qq);
            qqLayout.setOnClickListener(this);

            wechatText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_wechat);
            wechatLayout = (LinearLayout) findViewById(R.id.sdk7477_cusmser_ll_wechat);
            wechatLayout.setOnClickListener(this);
            
            timeText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_time);
            timeLayout = (LinearLayout) findViewById(R.id.sdk7477_cusmser_ll_time);
            timeLayout.setOnClickListener(this);
            
            versionText = (TextView) findViewById(R.id.sdk7477_cusmser_tv_version);
            // The label is the localized prefix followed directly by the SDK version name; no
            // separator is added here.
            versionText.setText(getString(R.string.sdk7477_newest_version) + SDK7477.VERSION_NAME);
            versionText.setOnClickListener(this);
        }
        return mContentView;
    }

    /* (non-Javadoc)
     * @see com.obsalio.app.fragment.BaseFragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resetting here means the ten taps must all happen while the screen stays visible;
        // leaving and coming back starts the count over.
        clickCount = 0;
    }

    /* (non-Javadoc)
     * @see com.obsalio.app.fragment.BaseFragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see com.obsalio.app.fragment.BaseFragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /* (non-Javadoc)
     * @see com.obsalio.app.fragment.BaseFragment#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The base handler sees every click first; the branches below only match the views this
        // class registered.
        super.onClick(v);
        if (v == callPhoneLayout) {
            final MessageDialog tipsDialog = new MessageDialog(mContext);
            tipsDialog.setTitle(mContext.getString(R.string.sdk7477_tips));
            tipsDialog.setMessage(mContext.getString(R.string.sdk7477_call_phone));
            // OK goes to CallPhoneDialogListener, which dismisses the dialog and then dials or
            // requests CALL_PHONE with code 1; that result returns to onRequestPermissionsResult
            // below.
            tipsDialog.setOkListener(new CallPhoneDialogListener(this));
            tipsDialog.setCancelListener(new CancelCallListener(this));
            tipsDialog.show();
        }else if (v == qqLayout) {
            String text = qqText.getText().toString();
            ClipboardUtil.copyToClipboard(mContext, text);
            ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
            // The log line reads the clipboard back after the copy, so it shows what actually
            // landed there.
            logger.info(ClipboardUtil.getClipboardText(mContext));
        } else if (v == wechatLayout) {
            // Unlike the row above, the copied value comes from a string resource, not from the
            // displayed TextView.
            String text = getString(R.string.sdk7477_wechat_id);
            ClipboardUtil.copyToClipboard(mContext, text);
            ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
            logger.info(ClipboardUtil.getClipboardText(mContext));
        } else if (v == timeLayout) {
            
            // A tap on the time row only logs its text; nothing is copied.
            String text = timeText.getText().toString();
            logger.info(text);
        }else if (v == versionText) {
            clickCount ++;
            // Ten taps on the version text show the app and SDK diagnostics
            if(clickCount == 10) {
                final MessageDialog tipsDialog = new MessageDialog(mContext);
                tipsDialog.setTitle(mContext.getString(R.string.sdk7477_tips));
                ApplicationInfo applicationInfo = mContext.getApplicationInfo();
                int labelRes = applicationInfo.labelRes;
                // A labelRes of 0 means the label is not a resource, so the literal
                // nonLocalizedLabel is used; otherwise the resource id is resolved through the
                // context.
                String appName = labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString()
                        : mContext.getString(labelRes);
                StringBuilder content = new StringBuilder();
                content.append("App Name: ").append(appName).append("\n");
                content.append("App PackageName: ").append(mContext.getPackageName()).append("\n");
                // getSignature can yield null, and in that case the fingerprint line is left empty
                // instead of hashing anything.
                Signature signature = PackageUtil.getSignature(mContext, mContext.getPackageName());
                content.append("App Certificate fingerprint MD5: ")
                    .append(signature == null ? "" : PackageUtil.getMd5Fingerprint(signature.toByteArray())).append("\n");
                content.append("App Version Code: ").append(PackageUtil.getVersionCode(mContext)).append("\n");
                content.append("App Version Name: ").append(PackageUtil.getVersionName(mContext)).append("\n");
                content.append("7477SDK Version Code: ").append(SDK7477.VERSION_CODE).append("\n");
                content.append("7477SDK Version Name: ").append(SDK7477.VERSION_NAME).append("\n");
                content.append("7477SDK Debug Status: ").append(SDK7477.getDebug()).append("\n");
                content.append("7477SDK AppId: ").append(SDK7477.getInstance().getAppId(mContext)).append("\n");
                // This line always prints a fixed mask and never the key itself.
                content.append("7477SDK AppKey: ").append("***").append("\n");
                content.append("7477SDK TgKey: ").append(SDK7477.getInstance().getTGKey(mContext)).append("\n");
                content.append("7477SDK ServerId: ").append(SDK7477.getInstance().getServerId()).append("\n");
                content.append("7477SDK Channel: ").append(SDK7477.getInstance().getChannel(mContext));
                tipsDialog.setMessage(content.toString());
                tipsDialog.setOkText(getString(android.R.string.ok));
                tipsDialog.setCancelTextRes(R.string.sdk7477_copy);
                // The cancel button is relabeled with the copy string, and its click goes to
                // CopyInfoListener, which receives this dialog.
                tipsDialog.setCancelListener(new CopyInfoListener(this, tipsDialog));
                tipsDialog.setCancelable(true);
                // Unlike the phone dialog, which calls show directly, this one goes through
                // showDialogFragment under the tag TipsDialog.
                showDialogFragment(tipsDialog, "TipsDialog");
                clickCount = 0;
            }
        }
    }
    
    /**
     * This method is package-private so CallPhoneDialogListener can call it. It dials whatever
     * callPhoneText shows using ACTION_CALL, which places the call directly and therefore needs
     * CALL_PHONE granted.
     */
    final void dialPhone() {
        String phone = callPhoneText.getText().toString();
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the request code CallPhoneDialogListener uses for CALL_PHONE.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                }else {
                    logger.warn("not permission call_phone");
                }
                break;
            default:
                break;
        }
    }
}
