/*
 * Login-method chooser screen: initVariables reads an active-mode flag from the arguments, plus an
 * entry mode and three enable flags from preferences. initContentView then applies these to the
 * views each time it runs. The entry mode picks one of three hint texts, and the flags show or
 * hide the tourist, phone and account buttons. Active mode retitles the screen, hides the tourist
 * button and shows close. Tourist opens an auto-login screen when a network is reachable; phone
 * and account open ActiveFragment or LoginFragment, depending on active mode, with a by-name flag.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.util.Logger;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.ToastUtil;

public final class LoginSetFragment extends BaseFragment {

    /**
     * Labels and hint texts; the phone and account labels are retitled in active mode.
     */
    private TextView touristText;
    private TextView phoneText;
    private TextView accountText;
    private TextView rcText0;
    private TextView rcText1;
    private TextView rcText2;

    private View touristButton;
    private View phoneButton;
    private View accountButton;

    private View titleLineLeft;
    private View titleLineRight;

    /**
     * Set from the KEY_FMT_EXTRAS argument and left false when arguments are missing. It decides
     * the titles, close-button visibility and which fragment the phone and account buttons open.
     */
    private boolean activeMode;
    /**
     * Stored entry mode; it chooses which of rcText0 to rcText2 is visible.
     */
    private int enterMode;
    private boolean touristLogin;
    private boolean phoneLogin;
    private boolean unameLogin;

    private final Logger logger = Logger.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        Bundle args = getArguments();
        // Missing arguments are only logged; the screen then runs in normal, non-active mode.
        if(null == args) {
            logger.info("getArguments() is null");
        } else {
            this.activeMode = args.getBoolean("KEY_FMT_EXTRAS");
        }
        // Defaults to 3 when nothing is stored. Mode 3 shows the same hint as mode 1.
        enterMode = PrefsUtil.getInt(mContext, "7477_enterMode", 3);
        // Each flag reads as true when unset, so its button shows until a value is stored.
        touristLogin = PrefsUtil.getBoolean(mContext, "7477_loginTourist");
        phoneLogin = PrefsUtil.getBoolean(mContext, "7477_loginPhone");
        unameLogin = PrefsUtil.getBoolean(mContext, "7477_loginUname");
        logger.info(activeMode + "," + enterMode + "," + touristLogin + "," + phoneLogin + "," + unameLogin);
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and looked up only once. The visibility and text logic below runs on
        // every call, so it always reflects the values read in initVariables.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_loginset, container, false);

            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoC.setVisibility(View.VISIBLE);

            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);

            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            // The help icon gets a listener but is hidden, so it cannot be clicked on this screen.
            mImgHelp.setVisibility(View.GONE);

            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);

            titleLineLeft = findViewById(R.id.sdk7477_title_line_left);
            titleLineRight = findViewById(R.id.sdk7477_title_line_right);
            // Both title lines are hidden so only the title text shows.
            titleLineLeft.setVisibility(View.GONE);
            titleLineRight.setVisibility(View.GONE);

            touristButton = findViewById(R.id.sdk7477_loginset_btn_0);
            touristButton.setOnClickListener(this);
            phoneButton = findViewById(R.id.sdk7477_loginset_btn_1);
            phoneButton.setOnClickListener(this);
            accountButton = findViewById(R.id.sdk7477_loginset_btn_2);
            accountButton.setOnClickListener(this);

            touristText = (TextView) findViewById(R.id.sdk7477_loginset_tv_0);
            phoneText = (TextView) findViewById(R.id.sdk7477_loginset_tv_1);
            accountText = (TextView) findViewById(R.id.sdk7477_loginset_tv_2);
            rcText0 = (TextView) findViewById(R.id.sdk7477_loginset_tv_rc0);
            rcText1 = (TextView) findViewById(R.id.sdk7477_loginset_tv_rc1);
            rcText2 = (TextView) findViewById(R.id.sdk7477_loginset_tv_rc2);

        }

        // Mode 0 shows the rc0 hint and mode 2 the rc2 hint. Modes 1 and 3 show rc1. Any other value
        // leaves the rc texts as they are in the layout.
        switch(enterMode) {
            case 0:
                rcText0.setVisibility(View.VISIBLE);
                rcText1.setVisibility(View.GONE);
                rcText2.setVisibility(View.GONE);
                break;
            case 1:
                showRcText1();
                break;
            case 2:
                rcText2.setVisibility(View.VISIBLE);
                rcText0.setVisibility(View.GONE);
                rcText1.setVisibility(View.GONE);
                break;
            case 3:
                showRcText1();
                break;
        }
        // Each stored flag controls its own button; with all three false, no login button is
        // shown.
        if(touristLogin) {
            touristButton.setVisibility(View.VISIBLE);
        } else {
            touristButton.setVisibility(View.GONE);
        }
        if(phoneLogin) {
            phoneButton.setVisibility(View.VISIBLE);
        } else {
            phoneButton.setVisibility(View.GONE);
        }
        if(unameLogin) {
            accountButton.setVisibility(View.VISIBLE);
        } else {
            accountButton.setVisibility(View.GONE);
        }

        if (activeMode) {
            mTVTitle.setText(getString(R.string.sdk7477_active_mode_title));
            phoneText.setText(getString(R.string.sdk7477_active_phone_title));
            accountText.setText(getString(R.string.sdk7477_active_account_title));
            // Runs after the touristLogin check, so active mode hides the tourist button even when
            // its flag is true.
            touristButton.setVisibility(View.GONE);
            mImgClose.setVisibility(View.VISIBLE);
        } else {
            mTVTitle.setText(getString(R.string.sdk7477_title_login_mode));
            mImgClose.setVisibility(View.GONE);
        }

        return mContentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the branches below add handling only for the
        // three login buttons.
        super.onClick(v);
        if (v == touristButton) {
            // Counts as offline when there is no context, no active network, or the active network
            // reports itself unavailable.
            boolean networkAvailable = false;
            Context context = getContext();
            if (context != null) {
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (networkInfo != null) {
                    networkAvailable = networkInfo.isAvailable();
                }
            }
            if (networkAvailable) {
                AutoLoginFragment loginFragment = new AutoLoginFragment();
                Bundle args = new Bundle();
                // The auto-login screen receives the int 2 under the shared extras key and
                // replaces this fragment under the tag LoginAutoFragment.
                args.putInt("KEY_FMT_EXTRAS", 2);
                loginFragment.setArguments(args);
                this.replaceFragment(loginFragment, "LoginAutoFragment");
            } else {
                // Without a network only a toast is shown, and the screen stays in place.
                ToastUtil.show(this.getContext(), "无网络链接");
            }
        } else if (v == phoneButton) {
            // Phone passes false as the by-name flag and account passes true; active mode decides
            // which fragment opens.
            if(activeMode) {
                startActiveFragment(false);
            } else {
                startLoginFragment(false);
            }
        } else if (v == accountButton) {
            if(activeMode) {
                startActiveFragment(true);
            } else {
                startLoginFragment(true);
            }
        }
    }

    /**
     * Opens ActiveFragment with the by-name flag under KEY_FMT_EXTRAS, replacing this fragment.
     */
    private void startActiveFragment(boolean isLoginByName){
        Bundle args = new Bundle();
        args.putBoolean("KEY_FMT_EXTRAS", isLoginByName);
        ActiveFragment activeFragment = new ActiveFragment();
        activeFragment.setArguments(args);
        this.replaceFragment(activeFragment, "ActiveFragment");
    }
    /**
     * Same as startActiveFragment, but opens LoginFragment under the tag LoginFragment.
     */
    private void startLoginFragment(boolean isLoginByName) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_FMT_EXTRAS", isLoginByName);
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(args);
        this.replaceFragment(loginFragment, "LoginFragment");
    }

    /**
     * Shared by entry modes 1 and 3: shows rcText1 and hides the other two hints.
     */
    private void showRcText1() {
        rcText1.setVisibility(View.VISIBLE);
        rcText0.setVisibility(View.GONE);
        rcText2.setVisibility(View.GONE);
    }
}
