/*
 * Shows the account-safety menu with two entries, each opening SDKActivity at a different
 * position. The layout is inflated once and then reused. Both entries and the header close and
 * help images use this fragment as their click listener, and onClick passes every click to the
 * base class first.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.util.Logger;

/** 账号安全-绑定和实名 */
public final class SafetyFragment extends BaseFragment {
	private final Logger logger = Logger.getInstance();
	private TextView bindPhoneView;
	private TextView idCardView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected View initContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflation and wiring happen only on the first call; later calls return the same view.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_safety,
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
			mTVTitle.setText(getString(R.string.sdk7477_personal_safety));

			// 绑定手机
			bindPhoneView = (TextView) mContentView
					.findViewById(R.id.sdk7477_safety_bindphone);
			bindPhoneView.setOnClickListener(this);

			// 实名认证
			idCardView = (TextView) mContentView
					.findViewById(R.id.sdk7477_safety_idcard);
			idCardView.setOnClickListener(this);
		}

		return mContentView;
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
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Phone binding opens SDKActivity at BINDPHONE, non-cancelable, with no extra bundle.
		if (v == bindPhoneView) {
			Intent intent = new Intent(mContext, SDKActivity.class);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.BINDPHONE);
			mContext.startActivity(intent);
		} else if (v == idCardView) {
			// The ID-card entry opens the IDCARD position, non-cancelable, and also passes
			// KEY_FMT_EXTRAS as false in a bundle.
			Intent intent = new Intent(mContext, SDKActivity.class);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.IDCARD);

			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_FMT_EXTRAS", false);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
}
