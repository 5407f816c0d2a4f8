/*
 * Checks that a BaseView subclass which builds its layout in code, with no XML, can show an image
 * loaded from a URL. AdView creates a LinearLayout holding one ImageView whose id and default
 * drawable are looked up by resource name, and initView finds that view again by the same id name.
 * The test sets the root view as content, loads a 4x3 PNG from the test server's port and polls
 * until the bitmap arrives.
 */
package com.torvato.sdk.confuse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalio.SdkTestBase;

import org.junit.Test;

public class BaseViewTest extends SdkTestBase {
	/** A view built in code, as the framework's own views are. */
	static class AdView extends BaseView {
		ImageView image;

		AdView(Activity activity) {
			super(activity, "ad");
		}

		@Override
		protected View createRootView() {
			LinearLayout root = new LinearLayout(getActivity());
			ImageView view = new ImageView(getActivity());
			// initView looks up this same id name, so the two names must stay equal or findView
			// returns nothing.
			view.setId(getResourceId("sdk7477_exit_img_ad", "id"));
			view.setImageResource(getResourceId("sdk7477_image_default", "drawable"));
			root.addView(view);
			return root;
		}

		@Override
		protected void initView() {
			image = (ImageView) findView(getResourceId("sdk7477_exit_img_ad", "id"));
		}
	}

	@Test
	public void aViewBuiltInCodeShowsTheImageServedByTheStandIn() {
		Activity activity = gameActivity();
		AdView view = new AdView(activity);
		activity.setContentView(view.getRootView());
		assertNotNull(view.image);
		view.loadImage(view.image, "https://127.0.0.1:" + server.getPort() + "/image/4x3.png");
		// Loading runs in the background, so this polls until the width is 4 and then checks the
		// height of 3.
		waitFor(() -> bitmap(view.image).getWidth() == 4);
		assertEquals(3, bitmap(view.image).getHeight());
	}

	static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
