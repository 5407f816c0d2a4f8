/*
 * Recomputes the day wheel whenever an attached wheel moves, converting wheel indexes to calendar
 * values: year index 90 becomes 1990 and month index 0 becomes month 1.
 */
package com.obsalio.app.fragment;

import com.obsalio.widget.wheel.OnWheelChangedListener;
import com.obsalio.widget.wheel.WheelView;

final class BirthdayWheelListener implements OnWheelChangedListener {

    final UserInfoFragment fragment;

    BirthdayWheelListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 年或月变化时重建日的滚轮，偏移与 BirthdayDismissListener 相同
        fragment.updateDayAdapter(fragment.yearWheel.getCurrentItem() + 1900, fragment.monthWheel.getCurrentItem() + 1);
    }
}
