/*
 * When the date popup closes, this writes the date picked on the three wheels into the birthday
 * text and clears the popup reference, so the next tap builds a new popup.
 */
package com.obsalio.app.fragment;

import android.widget.PopupWindow;

final class BirthdayDismissListener implements PopupWindow.OnDismissListener {

    final UserInfoFragment fragment;

    BirthdayDismissListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // The indices are zero-based offsets: year 124, month 2 and day 6 give "2024-3-7", with no
        // padding.
        int year = fragment.yearWheel.getCurrentItem() + 1900;
        int month = fragment.monthWheel.getCurrentItem() + 1;
        int day = fragment.dayWheel.getCurrentItem() + 1;
        fragment.birthdayText.setText(year + "-" + month + "-" + day);
        fragment.datePopup = null;
    }
}
