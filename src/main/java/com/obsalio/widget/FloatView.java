/*
 * Shows a draggable floating logo in a window attached to the host Activity, which opens a menu
 * whose entries start SDKActivity pages. The constructor inflates the layout, reads the saved
 * position from preferences and adds the view to the WindowManager. Touches move the window; on
 * release it snaps to the left or right edge, lays out the menu for that side, saves the position
 * and schedules a repeating HideTimerTask every 3 seconds. Any touch cancels that task first.
 * destroy() must be the last call: it removes the window, stops the Timer and clears the context.
 */
package com.obsalio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.HttpService;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.Logger;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗
 */
public class FloatView extends FrameLayout implements
		View.OnClickListener, View.OnTouchListener {

	final Logger mLog = Logger.getInstance();

	public static final String TAG = "FloatView";

	/**
	 * Preference keys for the window's x and y, written by savePosition and read back in the
	 * constructor.
	 */
	public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
	public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";

	WindowManager mWindowManager;
	WindowManager.LayoutParams mWmParams;
	Context mContext;
	// 是否可以隐藏
	boolean mCanHide; 
	
	/**
	 * Screen size in pixels, refreshed on configuration changes; half the width decides which edge
	 * the logo snaps to.
	 */
	private int mScreenWidth, mScreenHeight;
	
	// root view
	private View mRootView; 
	// main logo icon
	private FrameLayout mFlFloatLogo; 
	ImageView mIvFloatLogo;   
	// menu items
	LinearLayout mLlFloatMenu; 
	private TextView mTVPerson, mTVGiftbag,mTVHelp,mTVNews; 
	private ImageView mImgUC, mImgGB,mImgHelp;
	ImageView mImgNews;
	private View mVStart, mVEnd;
	private TimerTask mTimerTask;


	// 是否显示加载视图
	boolean mShowLoader = true; 
	// 用户是否正在拖动热区
	private boolean mDraging; 
	// 热区是否靠近右边
	boolean mIsRight; 
	/**
	 * Finger offset inside the view at ACTION_DOWN, subtracted from raw screen coordinates so the
	 * window keeps the grab point under the finger.
	 */
	private float mTouchStartX; 
	private float mTouchStartY; 

	/**
	 * Message types 100 and 101 for this handler are cleared in destroy().
	 */
	final Handler mTimerHandler;
	static final int HANDLER_TYPE_HIDE_LOGO = 100;
	static final int HANDLER_TYPE_CANCEL_ANIM = 101;
	/**
	 * 定时器
	 */
	private Timer mTimer;

	/**
	 * The activity's decor-view window token parents the attached-dialog window, so it must be
	 * non-null when this runs.
	 */
	public FloatView(Activity context) {
		super(context);
		mTimerHandler = new Handler(new TimerHandlerCallback(this));
		mLog.debug(this);
		mContext = context;
		addView(createView());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		//WindowManager
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		//LayoutParams
		mWmParams = new WindowManager.LayoutParams();
		mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		mWmParams.token = context.getWindow().getDecorView().getWindowToken();
		// 以下属性在Layout_params中常见
		mWmParams.format = PixelFormat.RGBA_8888; // 背景透明
		mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  // 不能获得按键焦点
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 窗口外的触摸交给后面的窗口
		mWmParams.gravity = Gravity.START | Gravity.TOP;// 调整悬浮窗口至左上角

		// 以屏幕左上角为原点，设置X-Y坐标
		int x = PrefsUtil.getInt(mContext, KEY_FLOATING_X, 0);
		int y = PrefsUtil.getInt(mContext, KEY_FLOATING_Y, mScreenHeight / 2);
		mWmParams.x = x;
		mWmParams.y = y;
		// A right-docked save stores the screen width as x, so any nonzero x restores right-side
		// docking.
		if(x != 0){
			mIsRight = true;
		}
		// 设置悬浮窗口长宽数据 
		mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The view is on screen from here on; destroy() is what removes it.
		mWindowManager.addView(this, mWmParams);
		mTimer = new Timer();
	}

	/**
	 * Finds the menu views, starts the menu and every red-dot badge hidden, and routes all touches
	 * and clicks on the root view to this class.
	 */
	private View createView() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.sdk7477_widget_floatmenu, null);
		mRootView.setVisibility(View.VISIBLE);
		mFlFloatLogo = mRootView.findViewById(R.id.sdk7477_floatmenu_fl_icon);
		mFlFloatLogo.setVisibility(View.VISIBLE);
		mIvFloatLogo = mRootView.findViewById(R.id.sdk7477_floatmenu_img_icon);
		mIvFloatLogo.setVisibility(View.VISIBLE);

		mLlFloatMenu = mRootView.findViewById(R.id.sdk7477_floatmenu_ll);
		mLlFloatMenu.setVisibility(View.GONE);

		mTVPerson = mRootView.findViewById(R.id.sdk7477_floatmenu_usercenter);
		mTVPerson.setOnClickListener(this);
		mImgUC = mRootView.findViewById(R.id.sdk7477_floatmenu_usercenter_rp);
		mImgUC.setVisibility(View.GONE);

		mTVGiftbag = mRootView.findViewById(R.id.sdk7477_floatmenu_giftbag);
		mTVGiftbag.setOnClickListener(this);
		mImgGB = mRootView.findViewById(R.id.sdk7477_floatmenu_giftbag_rp);
		mImgGB.setVisibility(View.GONE);

		mTVHelp = mRootView.findViewById(R.id.sdk7477_floatmenu_help);
		mTVHelp.setOnClickListener(this);
		mImgHelp = mRootView.findViewById(R.id.sdk7477_floatmenu_help_rp);
		mImgHelp.setVisibility(View.GONE);
		
		mTVNews = mRootView.findViewById(R.id.sdk7477_floatmenu_news);
		mTVNews.setOnClickListener(this);
		mImgNews = mRootView.findViewById(R.id.sdk7477_floatmenu_news_rp);
		mImgNews.setVisibility(View.GONE);
		
		mVStart = mRootView.findViewById(R.id.sdk7477_floatmenu_margin_start);
		mVEnd = mRootView.findViewById(R.id.sdk7477_floatmenu_margin_end);
		mVStart.setVisibility(View.VISIBLE);
		mVEnd.setVisibility(View.VISIBLE);

		mRootView.setOnTouchListener(this);
		mRootView.setOnClickListener(this);

		// 预先测量根视图
		mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		//隐藏或显示菜单
		if (v == mRootView) {
			// onTouch returns false, so a click still reaches here after a drag; mDraging stays
			// true from the drag until the next ACTION_DOWN, which blocks the menu toggle.
			if(mDraging){ return; }
			if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
				mLlFloatMenu.setVisibility(View.GONE);
			} else {
				mLlFloatMenu.setVisibility(View.VISIBLE);
				// Requests the user's news on every menu open, not on close.
				requestUserInfo();
			}
		//显示我的页面
		} else if (v == mTVPerson) {
			Intent intent = new Intent(mContext,SDKActivity.class);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.USERCENTER);
			mContext.startActivity(intent);
		//显示礼包页面
		} else if (v == mTVGiftbag) {
			Intent intent = new Intent();
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.GIFTBAG);
			intent.setClass(mContext, SDKActivity.class);
			mContext.startActivity(intent);
		//显示帮助页面
		}else if(v == mTVHelp){
			Intent intent = new Intent(mContext,SDKActivity.class);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.HELP);
			mContext.startActivity(intent);
		//显示新闻页面
		}else if(v == mTVNews){
			Intent intent = new Intent(mContext,SDKActivity.class);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.NEWS);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Builds the handler on the main looper, so this can be called from a worker thread.
	 */
	private void showToastShort(String text){
		Handler h = new FloatToastHandler(this, Looper.getMainLooper(), text);
		h.sendEmptyMessage(1);
	}

	/**
	 * Always returns false so the root view's click listener still fires and onClick can toggle
	 * the menu.
	 */
	@Override
	public boolean onTouch(View v, final MotionEvent rawEvent) {
		// Cancels the pending hide task for the whole gesture; ACTION_UP schedules a new one.
		removeTimerTask();
		int rawX = (int) rawEvent.getRawX(); // 相对于手机屏幕的x坐标
		int rawY = (int) rawEvent.getRawY();
		switch (rawEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			// Clears drag mode on every new press so a plain tap can toggle the menu.
			mTouchStartX = rawEvent.getX(); // 相对于控件本身的x坐标
			mTouchStartY = rawEvent.getY();
			mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon); // 设置图片
			mWmParams.alpha = 1.0f;
			mWindowManager.updateViewLayout(this, mWmParams);
			// 禁止移动
			mDraging = false;
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			// Example: pressed at getX 20, a move to 22 (2 px) is ignored and a move to 25 (5 px)
			// starts a drag; once dragging, every move updates the window.
			float x = rawEvent.getX();
			float y = rawEvent.getY();
			//移动距离大于3像素，认为是拖动操作
			if (mDraging || Math.abs(mTouchStartX - x) > 3 || Math.abs(mTouchStartY - y) > 3) {
				//允许移动
				mDraging = true;
			}else{
				break;
			}
			// Example: raw x 500 with a 20 px grab offset puts the window's left at 480.
			mWmParams.x = (int) (rawX - mTouchStartX);
			mWmParams.y = (int) (rawY - mTouchStartY);
			mWindowManager.updateViewLayout(this, mWmParams);
			//隐藏菜单和提示
			mLlFloatMenu.setVisibility(View.GONE);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			int position = mWmParams.x;
			// Example on a 1080 px wide screen: a release at x 600 (≥ 540) snaps to x 1080 and
			// right docking; a release at 300 snaps to 0 and left docking.
			if (position >= mScreenWidth / 2) {
				mWmParams.x = mScreenWidth;
				mIsRight = true;
			} else if (mWmParams.x < mScreenWidth / 2) {
				mIsRight = false;
				mWmParams.x = 0;
			}
			mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
			refreshFloatMenu(mIsRight);
			// Saves the snapped coordinates, not the raw drop point.
			savePosition();
			timerForHide();
			mWindowManager.updateViewLayout(this, mWmParams);
			// Reset so the next gesture's move test starts from that gesture's own ACTION_DOWN
			// values.
			mTouchStartX = mTouchStartY = 0;
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Fills the metrics from the display so the new width is used after rotation.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		int x = mWmParams.x;
		int y = mWmParams.y;
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT: {// 竖屏
			// A right-docked logo is pinned to the new screen width; a left-docked one keeps x and
			// y. Both orientations take the same path.
			if (mIsRight) {
				mWmParams.x = mScreenWidth;
				mWmParams.y = y;
			} else {
				mWmParams.x = x;
				mWmParams.y = y;
			}
			break;
		}
		case Configuration.ORIENTATION_LANDSCAPE: {// 横屏
			if (mIsRight) {
				mWmParams.x = mScreenWidth;
				mWmParams.y = y;
			} else {
				mWmParams.x = x;
				mWmParams.y = y;
			}
			break;
		}
		}
		mWindowManager.updateViewLayout(this, mWmParams);
	}

	/**
	 * 刷新
	 */
	final void refreshFloatMenu(boolean showRight) {
		// The two spacers around the menu swap widths by side: right-docked gives start 4 dp and
		// end 44 dp, left-docked the reverse. At density 2.0 that is 8 px and 88 px (truncated to
		// int).
		int marginStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
						getResources().getDisplayMetrics());
		int marginEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
						getResources().getDisplayMetrics());
		// The logo and its frame move to the end side when right-docked and to the start side
		// otherwise.
		if (showRight) { // 靠近右边
			FrameLayout.LayoutParams parOfImage = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
			parOfImage.gravity = Gravity.END;
			mIvFloatLogo.setLayoutParams(parOfImage);
			FrameLayout.LayoutParams parOfimgCover = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
			parOfimgCover.gravity = Gravity.END;
			mFlFloatLogo.setLayoutParams(parOfimgCover);
			LinearLayout.LayoutParams parOfStart = (LinearLayout.LayoutParams) mVStart.getLayoutParams();
			parOfStart.width = marginStart;
			mVStart.setLayoutParams(parOfStart);
			LinearLayout.LayoutParams parOfEnd = (LinearLayout.LayoutParams) mVEnd.getLayoutParams();
			parOfEnd.width = marginEnd;
			mVEnd.setLayoutParams(parOfEnd);
		} else {
			FrameLayout.LayoutParams parOfImage = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
			parOfImage.setMargins(0, 0, 0, 0);
			parOfImage.gravity = Gravity.START;
			mIvFloatLogo.setLayoutParams(parOfImage);
			FrameLayout.LayoutParams parOfimgCover = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
			parOfimgCover.gravity = Gravity.START;
			mFlFloatLogo.setLayoutParams(parOfimgCover);
			LinearLayout.LayoutParams parOfStart = (LinearLayout.LayoutParams) mVStart.getLayoutParams();
			parOfStart.width = marginEnd;
			mVStart.setLayoutParams(parOfStart);
			LinearLayout.LayoutParams parOfEnd = (LinearLayout.LayoutParams) mVEnd.getLayoutParams();
			parOfEnd.width = marginStart;
			mVEnd.setLayoutParams(parOfEnd);
		}
	}

	/**
	 * Writes both coordinates each time; called after each snap on release.
	 */
	void savePosition() {// 保存图标位置
		int x = mWmParams.x;
		int y = mWmParams.y;
		PrefsUtil.putInt(mContext, KEY_FLOATING_X, x);
		PrefsUtil.putInt(mContext, KEY_FLOATING_Y, y);
	}

	/** =====================================定时任务====================================== **/
	// 时间常量
	private static final long TIME_HIDE_INTERVAL = 3000L;

	/**
	 * Sets mCanHide just before the check, so the schedule always runs here.
	 */
	private void timerForHide() {
		mCanHide = true;
		// Cancels any earlier task so only one hide task is pending at a time.
		if (mTimerTask != null) {
			try {
				mTimerTask.cancel();
				mTimerTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A new task is made each time because a cancelled TimerTask cannot be scheduled again.
		mTimerTask = new HideTimerTask(this);
		if (mCanHide) {
			// First run after 3000 ms, then again every 3000 ms until cancelled.
			mTimer.schedule(mTimerTask, TIME_HIDE_INTERVAL, TIME_HIDE_INTERVAL);
		}
	}

	/**
	 * Stops the repeating hide task without touching the Timer, which stays usable.
	 */
	private void removeTimerTask() {
		if (null != mTimerTask) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	/** =====================================定时任务====================================== **/

	private void removeFloatView() {
		try {
			// removeViewImmediate throws if the view is not attached, so the call is wrapped and
			// any failure only logged.
			mWindowManager.removeViewImmediate(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示热区
	 */
	public void show() {
		mLog.debug(this);
		this.setVisibility(View.VISIBLE);
		mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
		// Restores full opacity, then restarts the 3-second hide timer.
		mWmParams.alpha = 1.0f;
		mWindowManager.updateViewLayout(this, mWmParams);
		timerForHide();
	}

	/**
	 * 隐藏热区
	 */
	public void hide() {
		mLog.debug(this);
		// Only hides the view; the window and any scheduled hide task stay in place.
		mDraging = false; // 禁止移动
		this.setVisibility(View.GONE);
	}

	/**
	 * 销毁热区
	 */
	public void destroy() {
		// Removes the window first, then cancels the Timer, which drops every task still scheduled
		// on it.
		removeFloatView();
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
		try {
			mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
			mTimerHandler.removeMessages(HANDLER_TYPE_CANCEL_ANIM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both are nulled, so no other method of this view can be used after destroy().
		mWindowManager = null;
		mContext = null;
	}

	/**================请求是否有新消息================**/
	private void requestUserInfo(){
		HttpService server = RetrofitUtils.getInstance().getHttpServer();
		UserInfo userInfo = SDK7477.getUserInfo();
		Map<String,String> map = new HashMap<>();
		// The request carries the app id, the current user's uid, type 12 and getall 1.
		map.put("appid", SDK7477.getInstance().getAppId(mContext));
		map.put("uid", userInfo.getUid());
		map.put("type", "12");
		map.put("getall", "1");
		// The timestamp goes into the map before signing, so it is part of the signed fields; sign
		// itself is added last and is not included in its own input.
		map.put("ts", System.currentTimeMillis()+"");
		map.put("sign", Util.getSign(map,SDK7477.getInstance().getAppKey(mContext)));
		// Runs asynchronously; the reply goes to a NewsRequestCallback that holds this view.
		server.getNews(map).enqueue(new NewsRequestCallback(this));
	}
}
