/*
 * Extends WebView with its scrolling shut off: overScrollBy reports no overscroll, scrollTo and
 * computeScroll do nothing, and move events are consumed with only a redraw, so the page cannot be
 * dragged while taps still reach WebView.
 */
package com.obsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class H5View extends WebView {
    public H5View(Context context) {
        super(context);
    }

    public H5View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrolling is disabled
    }

    @Override
    public void computeScroll() {
        // scrolling is disabled
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Move events never reach WebView here; the view only redraws.
                postInvalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
