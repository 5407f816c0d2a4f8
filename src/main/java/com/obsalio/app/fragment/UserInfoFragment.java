/*
 * Shows and edits the current account's profile: nickname, gender, birthday and phone. Every
 * initContentView call requests the profile from memberIndexUrl, and onRequestSuccess fills the
 * fields. The operate button first unlocks the fields; a second press sends them to
 * updateUserInfoUrl, and a successful reply saves the nickname, disables the fields and finishes
 * the activity. The birthday is picked in a popup of three wheels, and BirthdayDismissListener
 * writes it to birthdayText. readOnly, gender and datePopup carry state between these steps, and
 * the package-visible wheel fields let the listener classes read the picked values.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.userdb.UserStore;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.widget.wheel.NumericWheelAdapter;
import com.obsalio.widget.wheel.OnWheelChangedListener;
import com.obsalio.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserInfoFragment extends BaseFragment {

    private EditText nicknameEdit, phoneEdit;
    private Button operateButton;

    private TextView accountText;
    private RadioGroup genderGroup;
    private RadioButton maleButton, femaleButton;
    TextView birthdayText;

    /**
     * 1 for male and 2 for female, sent to the server as text. The radio group's listener keeps it
     * in step with the buttons.
     */
    int gender;

    /**
     * Null whenever no picker is open: onClick builds a popup only in that case, and
     * BirthdayDismissListener clears it on close.
     */
    PopupWindow datePopup;
    WheelView yearWheel, monthWheel, dayWheel;
    /**
     * True means the fields are read-only and the next press of the operate
     * button enters edit mode.
     */
    private boolean readOnly;

    final Logger logger = Logger.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        // Defaults to male, with the fields locked until the operate button is pressed.
        gender = 1;
        readOnly = true;
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated and wired only once and later calls reuse mContentView, but the
        // profile request below still runs on each call.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_userinfo, container, false);

            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mImgLogoL.setVisibility(View.VISIBLE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);

            operateButton = (Button) findViewById(R.id.sdk7477_userinfo_operate);
            operateButton.setOnClickListener(this);

            accountText = (TextView) findViewById(R.id.sdk7477_userinfo_acn);
            accountText.setText(getUserInfo().getUsername());

            nicknameEdit = (EditText) findViewById(R.id.sdk7477_userinfo_nickname);

            genderGroup = (RadioGroup) findViewById(R.id.sdk7477_userinfo_rg);
            genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.sdk7477_userinfo_male) {
                        gender = 1;
                    } else if (checkedId == R.id.sdk7477_userinfo_female) {
                        gender = 2;
                    }
                }
            });

            maleButton = (RadioButton) findViewById(R.id.sdk7477_userinfo_male);
            femaleButton = (RadioButton) findViewById(R.id.sdk7477_userinfo_female);

            birthdayText = (TextView) findViewById(R.id.sdk7477_userinfo_birthday);
            birthdayText.setOnClickListener(this);

            phoneEdit = (EditText) findViewById(R.id.sdk7477_userinfo_phone);

        }

        // The empty tips mean this fetch shows no loading view.
        sendNetwork(ApiConfig.getInstance().memberIndexUrl, "");

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the ids below are handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.sdk7477_userinfo_operate || id == R.id.sdk7477_header_operate) {
            // The first press unlocks the fields and relabels the button Save. The next press,
            // with readOnly false, sends the update, and the fields stay editable until the server
            // answers with ret 0.
            if (readOnly) {
                readOnly = false;
                nicknameEdit.setEnabled(true);
                nicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Moves the cursor to the end of the existing text.
                nicknameEdit.setSelection(nicknameEdit.getText().length());

                phoneEdit.setEnabled(true);
                phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                phoneEdit.setSelection(phoneEdit.getText().length());

                maleButton.setEnabled(true);
                femaleButton.setEnabled(true);
                birthdayText.setEnabled(true);

                operateButton.setText(getString(R.string.sdk7477_save));

            } else {
                // The order matters because sendNetwork reads args as nickname, gender, birthday,
                // phone. The nickname is trimmed, the birthday and phone are sent as typed, and
                // gender is sent as "1" or "2".
                String nickname = nicknameEdit.getText().toString().trim();
                String birthday = birthdayText.getText().toString();
                String phone = phoneEdit.getText().toString();
                sendNetwork(ApiConfig.getInstance().updateUserInfoUrl, this.getString(R.string.sdk7477_please_waiting),
                        nickname, gender + "", birthday, phone);
            }
        } else if (id == R.id.sdk7477_userinfo_birthday) {
            // A tap while the popup is open closes it instead, which runs the dismiss listener and
            // so writes the date.
            if (null == datePopup) {
                Calendar c = Calendar.getInstance();
                // 1900 is the first year on the wheel, and BirthdayDismissListener adds the same
                // 1900 back to the index, so the two values must change together.
                int minYear = 1900;
                int curYear = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1 to get 1 to 12.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.sdk7477_popup_datepicker, new LinearLayout(mContext), false);

                yearWheel = (WheelView) view.findViewById(R.id.sdk7477_datepicker_year);
                yearWheel.setAdapter(new NumericWheelAdapter(minYear, curYear));
                yearWheel.setLabel("年");
                yearWheel.setCyclic(true);
                yearWheel.addChangedListener(wheelListener);

                monthWheel = (WheelView) view.findViewById(R.id.sdk7477_datepicker_month);
                monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
                monthWheel.setLabel("月");
                monthWheel.setCyclic(true);
                monthWheel.addChangedListener(wheelListener);

                dayWheel = (WheelView) view.findViewById(R.id.sdk7477_datepicker_day);
                // Sizes the day wheel for the current month before its item is set, so today's day
                // is within range.
                updateDayAdapter(curYear, month);
                dayWheel.setLabel("日");
                dayWheel.setCyclic(true);

                // The wheels start at today: for 2024-03-07 the indices are 124, 2 and 6.
                yearWheel.setCurrentItem(curYear - minYear);
                monthWheel.setCurrentItem(month - 1);
                dayWheel.setCurrentItem(day - 1);

                datePopup = new PopupWindow(view);
                // The width matches the birthday field; getWidth returns 0 if that view has not
                // been laid out yet.
                datePopup.setWidth(birthdayText.getWidth());
                datePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                datePopup.setBackgroundDrawable(new BitmapDrawable());
                datePopup.setAnimationStyle(R.style.sdk7477_popupwindow_anim);
                datePopup.setOnDismissListener(new BirthdayDismissListener(this));

                LinearLayout linear = (LinearLayout) findViewById(R.id.sdk7477_userinfo_birthday_ll);
                datePopup.setOutsideTouchable(false);
                datePopup.setFocusable(true);
                // Shown below the birthday row, shifted right by 161 pixels.
                datePopup.showAsDropDown(linear, 161, 0);

            } else {
                datePopup.dismiss();
            }
        }
    }

    /**
     * One listener instance is shared by the year and month wheels; the day wheel gets none.
     */
    OnWheelChangedListener wheelListener = new BirthdayWheelListener(this);

    /**
     * Replaces the day wheel's adapter with 1 to the month's length, shown as two digits. Leap
     * years follow the Gregorian rule: 2024 and 2000 give February 29 days and 1900 gives 28.
     * Months 4, 6, 9 and 11, and any value outside 1 to 12, fall to the default of 30.
     */
    void updateDayAdapter(int curYear, int month) {
        int dayCount;
        boolean leapYear = false;
        if ((curYear % 4 == 0 && curYear % 100 != 0) || curYear % 400 == 0) {
            leapYear = true;
        } else {
            leapYear = false;
        }

        switch (month) {
            case 2:
                if (leapYear) {
                    dayCount = 29;
                } else {
                    dayCount = 28;
                }
                break;

            case 1:
            case 3:
            case 5:
            case 10:
            case 12:
            case 7:
            case 8:
                dayCount = 31;
                break;

            default:
                dayCount = 30;
                break;
        }
        dayWheel.setAdapter(new NumericWheelAdapter(1, dayCount, "%02d"));
    }

    @Override
    public void sendNetwork(String Path, String tips, String... args) {
        super.sendNetwork(Path, tips, args);
        if (Util.notEmpty(tips)) {
            showLoading(tips, new UserInfoLoadingListener(this));
        }
        Map<String, String> params = new HashMap<String, String>();
        if (ApiConfig.getInstance().memberIndexUrl.equals(Path)) {
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("username", getUserInfo().getUsername());
            // ts is the current time in milliseconds as text, and it is part of the signed set.
            params.put("ts", System.currentTimeMillis() + "");
            // sign is added last, so it is computed over appid, username and ts.
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));

            sendGET(ApiConfig.getInstance().memberIndexUrl, params, this,
                    ApiConfig.getInstance().memberIndexUrl);

        } else if (ApiConfig.getInstance().updateUserInfoUrl.equals(Path)) {
            params.put("appid", SDK7477.getInstance().getAppId(mContext));
            params.put("username", getUserInfo().getUsername());
            params.put("ts", System.currentTimeMillis() + "");
            // args must hold at least four values, or the indexing throws
            // ArrayIndexOutOfBoundsException.
            params.put("nickname", Util.urlEncode(args[0]));
            params.put("gender", args[1]);
            params.put("birthday", args[2]);
            params.put("phone", args[3]);
            // The URL-encoded nickname is passed to getSign in the excluded list, while the other
            // parameters are passed as usual.
            List<String> excluded = new ArrayList<String>();
            excluded.add("nickname");
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext), excluded));

            sendGET(ApiConfig.getInstance().updateUserInfoUrl, params,
                    this, ApiConfig.getInstance().updateUserInfoUrl);
        }
    }

    @Override
    public void onRequestSuccess(String Path, Object obj) {
        super.onRequestSuccess(Path, obj);
        // The loading view is removed for every path, whether or not one was shown.
        removeLoading();

        if (ApiConfig.getInstance().memberIndexUrl.equals(Path)) {
            // Any exception while reading the reply, such as a failed cast of obj or data, is
            // printed, and the fields keep their values.
            try {
                ObjectBean memberBean = (ObjectBean) obj;
                if (memberBean.getRet() == 0) {
                    birthdayText.setText(((UserInfoBean) memberBean.data).getBirthday());

                    // An empty server nickname falls back to the cached one and nothing is saved.
                    // A non-empty one replaces the cached nickname and is persisted.
                    if (TextUtils.isEmpty(((UserInfoBean) memberBean.data).getNickname())) {
                        nicknameEdit.setText(getUserInfo().getNickname());
                    } else {
                        nicknameEdit.setText(((UserInfoBean) memberBean.data).getNickname());
                        getUserInfo().setNickname(((UserInfoBean) memberBean.data).getNickname());
                        UserStore.getInstance().updateUser(getUserInfo());
                    }

                    // Gender arrives as text: "1" checks male and "2" checks female. Any other
                    // value leaves the radio group as it was, and gender keeps its last value.
                    if ("1".equals((((UserInfoBean) memberBean.data).getGender()))) {
                        maleButton.setChecked(true);
                    } else if ("2".equals((((UserInfoBean) memberBean.data).getGender()))) {
                        femaleButton.setChecked(true);
                    }
                    phoneEdit.setText(((UserInfoBean) memberBean.data).getPhone());

                } else {
                    ToastUtil.show(mContext, memberBean.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ApiConfig.getInstance().updateUserInfoUrl.equals(Path)) {
            try {
                ObjectBean memberBean = (ObjectBean) obj;
                if (memberBean.getRet() == 0) {
                    // The nickname saved locally is the trimmed text in the field, not a value
                    // from the reply.
                    getUserInfo().setNickname(nicknameEdit.getText().toString().trim());
                    UserStore.getInstance().updateUser(getUserInfo());

                    readOnly = true;
                    nicknameEdit.setEnabled(false);
                    phoneEdit.setEnabled(false);
                    genderGroup.setEnabled(false);
                    birthdayText.setEnabled(false);
                    operateButton.setText(getString(R.string.sdk7477_edit));
                    // On success the screen closes after the fields are relocked.
                    finishActivity();
                } else {
                    // A non-zero ret leaves readOnly false and the fields editable, so the next
                    // press saves again.
                    ToastUtil.show(mContext, memberBean.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(String Path, Throwable error) {
        super.onRequestFail(Path, error);
        // Removes the loading view so a failed request does not leave it on screen.
        removeLoading();

        ApiConfig.getInstance();
        ApiConfig.getInstance();
    }

}
