// Stand-in for the aggregation framework's OpenImageUtils: loads a bitmap from a URL on a background thread and
// hands it to the callback on the Activity's UI thread (nothing is handed over when loading fails).
package com.torvato.open.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class OpenImageUtils {
	private final Activity activity;

	public interface BitmapCallback {
		void onBitmap(Bitmap bitmap);
	}

	public OpenImageUtils(Activity activity) {
		this.activity = activity;
	}

	public void loadBitmap(final String url, final BitmapCallback callback) {
		new Thread(() -> {
			try (InputStream in = new URL(url).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					activity.runOnUiThread(() -> callback.onBitmap(bitmap));
				}
			} catch (Exception e) {
				Log.i("OpenImageUtils", "cannot load " + url + ": " + e);
			}
		}).start();
	}
}
