package com.obsalio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a news row loads that item's text.
 */
final class NewsItemClickListener implements AdapterView.OnItemClickListener {

    final NewsFragment owner;

    NewsItemClickListener(NewsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The AdapterView id argument is ignored. The news id comes from the item newsAdapter
        // holds at this position.
        owner.requestNewsDetail(owner.newsAdapter.getNews(position).getId());
    }
}
