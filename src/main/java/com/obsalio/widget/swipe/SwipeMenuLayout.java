package com.obsalio.widget.swipe;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list row: the adapter's view, with the menu buttons laid out just past its right edge. The row
 * is opened by scrolling it left by the menu's width.
 */
final class SwipeMenuLayout extends ViewGroup implements View.OnClickListener {

	final View contentView;
	final SwipeMenu menu;
	private final SwipeMenuListView listView;
	private int menuWidth;
	int position;

	SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuListView listView) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menu = menu;
		this.listView = listView;
		addView(contentView);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItem(i);
			TextView button = new TextView(getContext());
			button.setText(item.getTitle());
			button.setTextColor(item.getTitleColor());
			button.setBackground(item.getBackground());
			button.setGravity(Gravity.CENTER);
			button.setTag(i);
			button.setOnClickListener(this);
			addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
	}

	@Override
	public void onClick(View v) {
		listView.onMenuClick(this, (Integer) v.getTag());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = contentView.getLayoutParams();
		contentView.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
		int height = contentView.getMeasuredHeight();
		for (int i = 1; i < getChildCount(); i++) {
			View button = getChildAt(i);
			button.measure(MeasureSpec.makeMeasureSpec(button.getLayoutParams().width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(contentView.getMeasuredWidth(), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = contentView.getMeasuredWidth();
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		int left = width;
		for (int i = 1; i < getChildCount(); i++) {
			View button = getChildAt(i);
			button.layout(left, 0, left + button.getMeasuredWidth(), button.getMeasuredHeight());
			left += button.getMeasuredWidth();
		}
	}

	int getMenuWidth() {
		return menuWidth;
	}

	/** Opens the row by x pixels, kept between closed and fully open. */
	void swipeTo(float x) {
		scrollTo((int) Math.max(0, Math.min(x, menuWidth)), 0);
	}

	/** On release the row opens fully if more than half open, otherwise it closes. */
	void settle() {
		scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
	}

	boolean isOpen() {
		return getScrollX() > 0;
	}

	void close() {
		scrollTo(0, 0);
	}
}
