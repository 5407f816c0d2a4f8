package com.torvato.sdk.confuse.ui;

import android.content.Intent;
import android.net.Uri;

/**
 * BaseView.runOnMainThread: 在主线程打开链接
 */
class UiRunnable implements Runnable {
    private final BaseView baseView;
    private final String url;

    UiRunnable(BaseView baseView, String url) {
        this.baseView = baseView;
        this.url = url;
    }

    @Override
    public void run() {
        baseView.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
