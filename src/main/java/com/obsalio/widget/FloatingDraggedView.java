/*
 * Hosts a draggable floating button with a pop-out menu inside a full-size FrameLayout. The menu
 * layout is inflated when a child is added, ViewDragHelper moves it within the bounds, and on
 * release it slides to the nearer left or right edge. Its position is kept in preferences by
 * savePosition and re-applied by restorePosition on each idle layout pass, so it survives
 * relayouts and reattachment. A Timer armed by drags, taps and showFloatingView posts a hide
 * message every three seconds to mTimerHandler. The side flag mIsRight is shared by the drag
 * callback, restorePosition and refreshFloatMenu, which mirrors the icon and button margins.
 */
package com.obsalio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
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

public class FloatingDraggedView extends FrameLayout {
    /* float view */
    View mFloatView;
    /**
     * Created in init from every constructor, before any layout or touch event uses it.
     */
    ViewDragHelper mDragHelper;
    /**
     * True when the float view belongs at the right edge; set at every drag end and by
     * restorePosition, and handed to refreshFloatMenu.
     */
    boolean mIsRight;
    /**
     * Set true by timerForHide whenever the hide countdown is re-armed.
     */
    boolean mCanHide;

    final Logger mLog = Logger.getInstance();

    /**
     * Message code the timer task posts to mTimerHandler.
     */
    static final int HANDLER_TYPE_HIDE_LOGO = 100;

    public static final String TAG = "FloatingDraggedView";

    Context mContext;
    //call for new record
    ImageView mImgNews;

    public FloatingDraggedView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FloatingDraggedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public FloatingDraggedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Each call to this two-argument addView also inflates the float menu, adds it on top and
        // binds its views; the menu goes through super so it does not re-enter this override and
        // inflate again.
        super.addView(child, params);
        //create Float Menu
        View floatMenu = LayoutInflater.from(mContext).inflate(R.layout.sdk7477_widget_floatmenu, null);
        super.addView(floatMenu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        //initialize views
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stores where the float view sits before it leaves the window, so restorePosition can put
        // it back when it is laid out again.
        savePosition();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-applies the saved position on every layout pass while no drag or settle is moving the
        // view, otherwise a relayout would move the float view back to its layout position.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) restorePosition();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewDragHelper decides whether a gesture becomes a drag; once this returns true the
        // children stop getting that gesture and it arrives in onTouchEvent.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returns true for every event so the rest of the gesture keeps coming here for the
        // helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a slide started by smoothSlideViewTo by one frame; invalidate asks for another
        // frame until settling reports done.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    void init() {
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the float menu root can be dragged; any other child stays put.
                return child == mFloatView;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps top between 0 and parent height minus float height; a parent of 1920 and a
                // float view of 120 give a top of at most 1800.
                if (top > getMeasuredHeight() - mFloatView.getMeasuredHeight()) {
                    top = getMeasuredHeight() - mFloatView.getMeasuredHeight();
                } else if (top < 0) {
                    top = 0;
                }
                return top;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                /* toggle float menu */
                refreshFloatMenu(left != 0);
                /* check if alpha timer should be refresh */
                timerForHide();
                // Horizontal movement is not clamped; every step also re-sides the menu, with any
                // left other than 0 counting as right, and restarts the three-second hide
                // countdown.
                return left;
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // Runs when a drag is released and again when the slide to the edge finishes,
                // since both end in STATE_IDLE.
                if (state == ViewDragHelper.STATE_IDLE) {
                    /* snap to the nearer edge */
                    int left = getMeasuredWidth() - mFloatView.getMeasuredWidth();
                    mIsRight = true;
                    // The cut is half the parent width: with width 1080 it is 540, so a left of
                    // 400 snaps to 0 and a left of 700 snaps to 1080 minus the float width.
                    if (mFloatView.getLeft() < getMeasuredWidth() / 2) {
                        left = 0;
                        mIsRight = false;
                    }

                    refreshFloatMenu(mIsRight);
                    // Only starts the slide; computeScroll carries it on frame by frame.
                    mDragHelper.smoothSlideViewTo(mFloatView, left, mFloatView.getTop());
                    // Idle again once it has settled: keep where it stopped for the next layouts.
                    savePosition();
                    invalidate();
                }
            }

        });
    }

    private FrameLayout mFlFloatLogo;
    ImageView mIvFloatLogo;
    LinearLayout mLlFloatMenu;
    void initView() {
        // The float menu root is found in this container's tree once addView has inflated it, and
        // it starts hidden until showFloatingView.
        mFloatView = findViewById(R.id.sdk7477_floatmenu_root);
        mFloatView.setVisibility(View.GONE);
        // A tap on the float view restarts the hide countdown.
        mFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timerForHide();
            }
        });
        mFlFloatLogo = findViewById(R.id.sdk7477_floatmenu_fl_icon);
        mFlFloatLogo.setVisibility(View.VISIBLE);
        mIvFloatLogo = findViewById(R.id.sdk7477_floatmenu_img_icon);
        mLlFloatMenu = findViewById(R.id.sdk7477_floatmenu_ll);
        mLlFloatMenu.setVisibility(View.GONE);
        mUserCenter = findViewById(R.id.sdk7477_floatmenu_usercenter);
        mUserCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu button hides its own badge image before opening its page; every badge
                // starts hidden.
                mImgUC.setVisibility(View.GONE);
                SDK7477.gotoUserCenter(mContext);
            }
        });
        mImgUC = findViewById(R.id.sdk7477_floatmenu_usercenter_rp);
        mImgUC.setVisibility(View.GONE);
        mGiftbag = findViewById(R.id.sdk7477_floatmenu_giftbag);
        mGiftbag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgGB.setVisibility(View.GONE);
                SDK7477.gotoGiftBag(mContext);
            }
        });
        mImgGB = findViewById(R.id.sdk7477_floatmenu_giftbag_rp);
        mImgGB.setVisibility(View.GONE);
        mHelp = findViewById(R.id.sdk7477_floatmenu_help);
        mHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgHelp.setVisibility(View.GONE);
                SDK7477.gotoHelp(mContext);
            }
        });
        mImgHelp = findViewById(R.id.sdk7477_floatmenu_help_rp);
        mImgHelp.setVisibility(View.GONE);
        mNews = findViewById(R.id.sdk7477_floatmenu_news);
        mNews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgNews.setVisibility(View.GONE);
                SDK7477.gotoNews(mContext);
            }
        });
        mImgNews = findViewById(R.id.sdk7477_floatmenu_news_rp);
        mImgNews.setVisibility(View.GONE);

        // The timer is created here, so timerForHide works only after initView has run and before
        // destroy clears the timer.
        mTimer = new Timer();
    }

    public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
    public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";
    void savePosition() {
        // getX and getY include any translation; both are stored as floats under the two keys
        // above.
        float x = mFloatView.getX();
        float y = mFloatView.getY();
        PrefsUtil.putFloat(mContext, KEY_FLOATING_X, x);
        PrefsUtil.putFloat(mContext, KEY_FLOATING_Y, y);
    }

    public void restorePosition() {
        float x = PrefsUtil.getFloat(mContext, KEY_FLOATING_X);
        float y = PrefsUtil.getFloat(mContext, KEY_FLOATING_Y);
        /* default x: right edge, y: two thirds of the height */
        if(x == -1 && y == -1) {
            // When both keys read back as -1 this default is used; width 1080, height 1920 and a
            // 120 square float view give x 960 and y 1280.
            x = getMeasuredWidth() - mFloatView.getMeasuredWidth();
            y = getMeasuredHeight()  * 2 / 3;
        }
        /* check x is right ? */
        mIsRight = x != 0;
        // Any stored x other than 0 is treated as the right edge and replaced by width minus float
        // width, so the view lands flush against one side even if the width changed since it was
        // saved.
        float left = x;
        if(mIsRight) {
            left = getMeasuredWidth() - mFloatView.getMeasuredWidth();
        }
        /* top direction */
        float top = y;
        // Only the bottom is clamped, to height minus float height, so a position saved on a
        // taller screen still shows the whole view.
        if(top > getMeasuredHeight() - mFloatView.getMeasuredHeight()) {
            top = getMeasuredHeight() - mFloatView.getMeasuredHeight();
        }

        if(mLlFloatMenu.getVisibility() == View.VISIBLE && mIsRight) {
            left = getMeasuredWidth() - mFloatView.getMeasuredWidth();
        }

        // Places the view with layout directly rather than through layout params, which is why
        // onLayout has to call this again after each pass.
        mFloatView.layout((int)left, (int)top, (int)left+mFloatView.getMeasuredWidth(), (int)top+mFloatView.getMeasuredHeight());
    }

    private TextView mUserCenter;
    private ImageView mImgUC;
    private TextView mGiftbag;
    private ImageView mImgGB;
    private TextView mHelp;
    private ImageView mImgHelp;
    private TextView mNews;
    /**
     * Mirrors the menu for the side: the icon frame goes to END or START, and the 44dp margin
     * moves from the help button's right to the user center button's left, with the other margins
     * at 4dp; at density 2.0 these are 88 and 8 pixels.
     */
    final void refreshFloatMenu(boolean isRight) {
        if (isRight) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mFlFloatLogo.getLayoutParams();
            flp.gravity = Gravity.END;
            mFlFloatLogo.setLayoutParams(flp);

            // Dip values become pixels through the display density and are truncated to int.
            int leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mUserCenter.getLayoutParams();
            lp.rightMargin = leftMargin;
            lp.leftMargin = leftMargin;
            mUserCenter.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams)mHelp.getLayoutParams();
            lp.rightMargin = rightMargin;
            lp.leftMargin = leftMargin;
            mHelp.setLayoutParams(lp);
        } else {
            /* left */
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mFlFloatLogo.getLayoutParams();
            flp.gravity = Gravity.START;
            mFlFloatLogo.setLayoutParams(flp);
            /* margin */
            int leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            int rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
            /* center and help */
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mUserCenter.getLayoutParams();
            lp.leftMargin = rightMargin;
            lp.rightMargin = leftMargin;
            mUserCenter.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams)mHelp.getLayoutParams();
            lp.leftMargin = leftMargin;
            lp.rightMargin = leftMargin;
            mHelp.setLayoutParams(lp);
        }
    }

    private Timer mTimer;
    //TimerTask
    private TimerTask mTimerTask;
    /**
     * Re-arms the hide countdown: any pending task is cancelled and a new one fires after 3000 ms
     * and then every 3000 ms.
     */
    final void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                // A cancelled TimerTask cannot be scheduled again, so a fresh one is built on each
                // call.
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts a message and leaves
                // the views to the handler.
                Message msg = new Message();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    private void removeTimerTask() {
        if (mTimer != null) {
            // A cancelled Timer drops all its tasks and takes no new ones; it is nulled, and
            // pending hide messages are removed as well.
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built during construction, so it delivers hide messages on the thread that created this
     * view.
     */
    final Handler mTimerHandler = new Handler(new DraggedViewTimerCallback(this));

    public void showFloatingView() {
        // Returns early before the menu is inflated or when it is already shown; otherwise it
        // resets the icon to full opacity and starts the hide countdown.
        if (mFloatView == null) {
            return;
        }
        if (mFloatView.getVisibility() == View.VISIBLE) {
            return;
        }
        //show logo
        mIvFloatLogo.setImageResource(R.drawable.sdk7477_floatmenu_icon);
        mIvFloatLogo.setAlpha(1.0f);
        //show
        mFloatView.setVisibility(View.VISIBLE);
        /* check time to hide */
        timerForHide();
    }

    public void hideFloatingView() {
        // Does nothing before inflation or when the view is already gone.
        if (mFloatView == null) {
            return;
        }
        if (mFloatView.getVisibility() == View.GONE) {
            return;
        }
        //hide
        mFloatView.setVisibility(View.GONE);
    }

    public void destroy() {
        // Stops the hide timer for good; initView has to run again before timerForHide can be
        // used.
        removeTimerTask();
    }

    final void requestUserInfo() {
        // Builds the request parameters, with ts as the current time in milliseconds, signs them
        // with the app key and sends the request asynchronously to NewsCallback.
        HttpService server = RetrofitUtils.getInstance().getHttpServer();
        UserInfo userInfo = SDK7477.getUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("uid", userInfo.getUid());
        final int typeUserStats = 12;
        params.put("type", "" + typeUserStats);
        params.put("getall", "1");
        final long ts = System.currentTimeMillis();
        params.put("ts", "" + ts);
        // The sign is computed over every parameter put so far and only then added, so it is not
        // part of its own input.
        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
        params.put("sign", sign);
        server.getNews(params).enqueue(new NewsCallback(this));
    }
}
