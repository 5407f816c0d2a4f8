package com.torvato.sdk.confuse.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torvato.open.main.OpenImageUtils;

/**
 * BaseView.loadImage: 图片加载完成后设置到ImageView
 */
class ImageLoadCallback implements OpenImageUtils.BitmapCallback {
    private final ImageView imageView;

    ImageLoadCallback(BaseView baseView, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
