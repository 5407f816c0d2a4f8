/*
 * Lists gift bags with an icon, name, card number, card type name and a receive button. Icons load
 * through the shared ImageLoader with one set of options and a listener that fades an image in the
 * first time its URL finishes loading, tracked across the whole process because the record of seen
 * URLs is static. Each bind puts the current GiftbagBean in the button's tag and attaches the
 * listener from setClickListener, so the click handler learns which bag was tapped from the view's
 * tag.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.R;
import com.obsalio.bean.GiftbagBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class GiftbagAdapter extends BaseAdapter {

	private List<GiftbagBean> giftbags;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoadingListener imageListener = new FadeInImageListener();
	private OnClickListener clickListener;

	public GiftbagAdapter(Context context, List<GiftbagBean> giftbags) {
		this.giftbags = giftbags;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// The same default drawable covers loading, an empty URI and failure; results are cached
		// in memory and on disk, and EXIF orientation is applied.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sdk7477_image_default)
				.showImageForEmptyUri(R.drawable.sdk7477_image_default)
				.showImageOnFail(R.drawable.sdk7477_image_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return this.giftbags == null ? 0 : this.giftbags.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getGiftbag(position);
	}

	public GiftbagBean getGiftbag(int position) {
		return this.giftbags == null ? null : this.giftbags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftbagViewHolder holder;
		if (convertView == null) {
			holder = new GiftbagViewHolder();
			convertView = this.inflater.inflate(R.layout.sdk7477_item_lv_giftbag, parent, false);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.sdk7477_gift_item_iv_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.sdk7477_gift_item_tv_name);
			holder.cardNumView = (TextView) convertView
					.findViewById(R.id.sdk7477_gift_item_tv_cardnum);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.sdk7477_gift_item_tv_time);
			holder.operateButton = (Button) convertView
					.findViewById(R.id.sdk7477_gift_item_btn_operat);
			convertView.setTag(holder);
		} else {
			holder = (GiftbagViewHolder) convertView.getTag();
		}
		
		GiftbagBean giftbag = this.giftbags.get(position);
		ImageLoader.getInstance().displayImage(giftbag.getLogo(), holder.iconView, this.displayOptions, this.imageListener);
		holder.nameView.setText(giftbag.getName());
		holder.cardNumView.setText(giftbag.getCardNum());
		holder.timeView.setText(giftbag.getCardTypeName());
		// Both branches set the label, so a recycled button never keeps the previous row's text.
		if (giftbag.isReceived()) {
			holder.operateButton.setText(this.context.getString(R.string.sdk7477_already_receive));
		} else {
			holder.operateButton.setText(this.context.getString(R.string.sdk7477_click_receive));
		}
		// Set on every bind, so a listener given later takes effect as rows are rebound, and a
		// null listener leaves the button without a handler.
		holder.operateButton.setOnClickListener(this.clickListener);
		holder.operateButton.setTag(giftbag);
		
		return convertView;
	}

	private static final class FadeInImageListener extends SimpleImageLoadingListener {
		
		/**
		 * Shared by every adapter and listener instance and never cleared, so once a URL is
		 * recorded it does not fade again while the process lives; the list is wrapped for
		 * synchronized access.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String url, View view, Bitmap loadedBitmap) {
			// A null bitmap skips the fade and is not recorded, so a later successful load of that
			// URL still fades in.
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(url);
				if (firstDisplay) {
					// Fades over 500 ms, then records the URL.
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(url);
				}
			}
		}
	}

	static final class GiftbagViewHolder {
		
		ImageView iconView;
		TextView nameView;
		TextView cardNumView;
		TextView timeView;
		Button operateButton;
	}
}
