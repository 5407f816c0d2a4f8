/*
 * Shows an ID card form, or a fulfilled view when the user already has a card, and binds a name
 * and number through the HTTP service. The boolean under KEY_FMT_EXTRAS marks a forced binding, in
 * which case this class never shows the close button itself; IdCardCallback shows it after a
 * successful bind. On submit the inputs are checked, then bindIdCard signs the request and
 * enqueues it with IdCardCallback, which updates the stored user and swaps the layouts.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.IDCardBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public final class IdCardFragment extends BaseFragment {

    /**
     * These are package-private so IdCardCallback can swap their visibility after a successful
     * bind.
     */
    View idCardEditLayout, fulfilledLayout;

    private TextView idCardText;

    private EditText nameEdit, numberEdit;

    private Button submitButton;

    /**
     * When forced is true, the close button is only made visible by IdCardCallback after success.
     */
    private boolean forced;

    final Logger logger = Logger.getInstance();

    public IdCardFragment() {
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
        Bundle bundle = getArguments();
        if (bundle == null) {
            logger.error("getArguments() is null");
            finishActivity();
            return;
        }
        // getBoolean yields false when the key is missing, so such a bundle means the binding is
        // not forced.
        forced = bundle.getBoolean("KEY_FMT_EXTRAS");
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
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_idcard, container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            // Close button
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            // Hide help button
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            // Set title
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_title_idcard));

            idCardEditLayout = findViewById(R.id.sdk7477_idcard_ll_edit);
            nameEdit = (EditText) findViewById(R.id.sdk7477_idcard_rname);
            numberEdit = (EditText) findViewById(R.id.sdk7477_idcard_num);

            submitButton = (Button) findViewById(R.id.sdk7477_idcard_operat);
            submitButton.setOnClickListener(this);

            fulfilledLayout = findViewById(R.id.sdk7477_idcard_ll_fulfill);
            idCardText = (TextView) findViewById(R.id.sdk7477_idcard_tv_idcard);

        }

        // This runs on every call, not only the first, so a reused view still reflects the user's
        // current card state.
        if (getUserInfo().hasIdCard()) {
            fulfilledLayout.setVisibility(View.VISIBLE);
            idCardEditLayout.setVisibility(View.GONE);

        } else {
            idCardEditLayout.setVisibility(View.VISIBLE);
            fulfilledLayout.setVisibility(View.GONE);

        }

        // When forced, mImgClose is not touched here, so its visibility stays as the layout sets
        // it.
        if (!forced) {
            mImgClose.setVisibility(View.VISIBLE);
        }
        return mContentView;
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * @see com.obsalio.app.fragment.BaseFragment#getBackPressed()
     */
    @Override
    public boolean getBackPressed() {
        // Returns false in every case, whatever forced holds, unlike HtmlFragment, which defers to
        // the base class.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obsalio.app.fragment.BaseFragment#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton) {
            String name = nameEdit.getText().toString();
            String number = numberEdit.getText().toString();

            // When Util.isOpenDVFCM is true for this context and both fields are empty, the two
            // resource strings are sent as name and number instead of stopping with a warning.
            if (Util.isOpenDVFCM(mContext) && TextUtils.isEmpty(name) && TextUtils.isEmpty(number)
                    ) {
                bindIdCard(getString(R.string.sdk7477_idcard_name),
                        getString(R.string.sdk7477_idcard_number));
                return;
            }
            // ID card
            if (TextUtils.isEmpty(name)) {
                showTipToast(getString(R.string.sdk7477_no_realname_warning));
                return;
            }

            if (TextUtils.isEmpty(number)) {
                showTipToast(getString(R.string.sdk7477_no_idcard_warning));
                return;
            }

            bindIdCard(name, number);
        }
    }

    /**
     * Bind id card
     * 
     * @param realname
     * @param idcard
     */
    private void bindIdCard(final String realname, final String idcard) {
        // The sign covers only appid, uid, idcard and ts. realname is added after signing, so it
        // is not part of the signed set.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("uid", getUserInfo().getUid());
        params.put("idcard", idcard);
        // ts is the current time in milliseconds, sent as a decimal string.
        long ts = System.currentTimeMillis();
        params.put("ts", ts + "");
        String appKey = SDK7477.getInstance().getAppKey(mContext);
        String sign = Util.getSign(params, appKey);
        params.put("sign", sign);
        params.put("realname", realname);
        Call<ObjectBean<IDCardBean>> call = mHttpService.bindIDCard(params);
        // The callback gets idcard so that the value stored on success matches the value sent.
        call.enqueue(new IdCardCallback(this, idcard));
    }

}
