/*
 * A three-second countdown that ticks once per second and writes the remaining seconds into the
 * owner's tvCountdown. When it finishes, it calls enterAsTourist with the owner's uid.
 */
package com.obsalio.app.fragment;

import android.os.CountDownTimer;

final class LoginCountDownTimer extends CountDownTimer {
    final AutoLoginFragment owner;

    LoginCountDownTimer(AutoLoginFragment owner) {
        super(3000, 1000);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down: 2998 ms left shows "(2)".
        owner.tvCountdown.setText("(" + millisUntilFinished / 1000 + ")");
    }

    @Override
    public void onFinish() {
        owner.logger.info("3S CountDownTimer Finish");
        owner.enterAsTourist(owner.uid);
    }
}
