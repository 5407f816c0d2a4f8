/*
 * Draws a two-image on/off switch sized to the on drawable and handles its own touches. A press
 * inside the drawable area starts tracking, a release within 300 ms flips the state, and a slower
 * release sets it by the half the finger ends on. While touching, the image follows the finger's
 * half; otherwise it follows switchOn. The listener hears only changes made by touch, never
 * setSwitchState.
 */
package com.obsalio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obsalio.api.R;

public class SlipSwitch extends View implements View.OnTouchListener {

	private OnSwitchListener switchListener;
	private boolean touching = false;
	private boolean switchOn = false;
	private long lastDownTime = 0;
	private Drawable onDrawable, offDrawable;
	private float touchX;
	private int switchWidth, switchHeight;
	private Context context;

	public void setSwitchState(boolean onoff) {
		switchOn = onoff;
		invalidate();
	}

	private boolean getSwitchState() {
		return switchOn;
	}

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadDrawables();
		setOnTouchListener(this);
	}

	public SlipSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		loadDrawables();
		setOnTouchListener(this);
	}

	private void loadDrawables() {
		int iconOff = R.drawable.sdk7477_icon_slipswitch_off, iconOn = R.drawable.sdk7477_icon_slipswitch_on;
		offDrawable = getResources().getDrawable(iconOff);
		onDrawable = getResources().getDrawable(iconOn);
		// Both images are drawn at the on image's intrinsic size, which is also the view's
		// measured size.
		switchWidth = onDrawable.getIntrinsicWidth();
		switchHeight = onDrawable.getIntrinsicHeight();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored, so the view is always exactly the drawable's size.
		setMeasuredDimension(switchWidth, switchHeight);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			if (touchX < switchWidth / 2) {
				onDrawable.setBounds(0, 0, switchWidth, switchHeight);
				onDrawable.draw(canvas);
			} else {
				offDrawable.setBounds(0, 0, switchWidth, switchHeight);
				offDrawable.draw(canvas);
			}
		} else {
			if (switchOn) {
				offDrawable.setBounds(0, 0, switchWidth, switchHeight);
				offDrawable.draw(canvas);
			} else {
				onDrawable.setBounds(0, 0, switchWidth, switchHeight);
				onDrawable.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press past the drawable's right or bottom is refused; returning false means the
			// rest of that gesture is not delivered here.
			if (event.getX() > switchWidth || event.getY() > switchHeight)
				return false;
			touching = true;
			lastDownTime = System.currentTimeMillis();
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// A gesture the parent took over is neither a tap nor a drag.
			if (event.getAction() == MotionEvent.ACTION_CANCEL)
				break;
			// Under 300 ms from press to release counts as a tap and flips the state; a press at 0
			// ms and a release at 200 ms toggles it wherever the finger lifts.
			if (System.currentTimeMillis() - lastDownTime < 300) {
				switchOn = !switchOn;
				if (switchListener != null) {
					switchListener.onSwitched(this, switchOn);
				}
				break;
			}
			// A later release turns the switch to the side it is released on.
			boolean releasedOnRight = event.getX() >= switchWidth / 2;
			// With width 100, a release at x 60 turns it on and at x 30 turns it off; the listener
			// is called only when this differs from the current state.
			if (releasedOnRight != switchOn) {
				switchOn = releasedOnRight;
				if (switchListener != null)
					switchListener.onSwitched(this, switchOn);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}



	public void setOnSwitchListener(OnSwitchListener switchListener) {
		this.switchListener = switchListener;
	}

	public interface OnSwitchListener {
		void onSwitched(SlipSwitch v, boolean on);
	}
}
