/*
 * Lists news items by name and date, binding to the caller's list as given. Each row is inflated
 * once and reused through a view holder, and the date text is the part of DateUtil's formatted
 * timestamp before the first space.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.data.NewsItem;
import com.obsalio.util.DateUtil;

import java.util.List;

public final class NewsAdapter extends BaseAdapter {

	private List<NewsItem> newsList;
	private Context context;
	private LayoutInflater inflater;

	public NewsAdapter(Context context, List<NewsItem> newsList) {
		this.newsList = newsList;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows then.
		return this.newsList == null ? 0 : this.newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getNews(position);
	}

	public NewsItem getNews(int position) {
		// Null only for a null list; a bad position throws from List.get.
		return this.newsList == null ? null : this.newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		// New rows look up their three views once; recycled rows take them from the tag.
		if (convertView == null) {
			holder = new NewsViewHolder();
			convertView = this.inflater.inflate(R.layout.sdk7477_item_lv_news, parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.sdk7477_news_item_tv_name);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.sdk7477_news_item_tv_date);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.sdk7477_news_item_img_arrow);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		
		// Reads the list directly; getCount keeps the position inside its size.
		NewsItem news = this.newsList.get(position);
		holder.nameView.setText(news.getName());
		// show only the date part of the formatted timestamp
		holder.dateView.setText(TextUtils.isEmpty(news.getTime() + "") ? "1970.01.01" : DateUtil.formatTimestamp(news.getTime()).split(" ")[0]);
		
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to an adapter.
	 */
	static final class NewsViewHolder {
		
		TextView nameView;
		TextView dateView;
		ImageView arrowView;
	}
}
