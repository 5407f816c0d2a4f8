/*
 * News centre screen that shows a message list and one message's detail in the same layout,
 * switching between them by visibility. initContentView builds the views once, resets to list mode
 * and requests the full list. NewsListCallback then fills the adapter. Item clicks go to
 * NewsItemClickListener, and requestNewsDetail's response is shown by NewsDetailCallback. The back
 * icon returns to the list. Fields are package-private because these helper classes read and write
 * them directly.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.adapter.NewsAdapter;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class NewsFragment extends BaseFragment {

    /**
     * Shared with the callbacks: NewsListCallback sets newsAdapter and the list's adapter, while
     * NewsDetailCallback toggles newsLayout and detailText.
     */
    ListView newsList;
    NewsAdapter newsAdapter;
    View newsLayout;
    TextView detailText;

    final Logger logger = Logger.getInstance();

    @Override
    protected void initVariables() {
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_news, container, false);

            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mTVLabel = (TextView) findViewById(R.id.sdk7477_header_label);
            mTVLabel.setVisibility(View.GONE);

            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);

            mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
            mImgBack.setOnClickListener(this);

            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_newscenter));

            newsLayout = findViewById(R.id.sdk7477_news_ll_news);
            newsList = (ListView) findViewById(R.id.sdk7477_news_lv);
            newsList.setOnItemClickListener(itemClickListener);

            detailText = (TextView) findViewById(R.id.sdk7477_news_tv_detail);
        }
        // Runs on every call, so recreating the view always starts in list mode and sends a fresh
        // list request.
        showNewsList();

        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(mContext));
        map.put("uid", getUserInfo().getUid());
        map.put("type", "12");
        map.put("getall", "1");
        map.put("ts", System.currentTimeMillis() + "");
        // The sign is added last, so it is computed over every other parameter already in the map.
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
        mHttpService.getNews(map).enqueue(new NewsListCallback(this));

        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean getBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // In detail mode, back returns to the list without a new request; other clicks go to the
        // base class.
        if (v == mImgBack) {
            showNewsList();
        } else {
            super.onClick(v);
        }
    }

    private void showNewsList() {
        mImgLogoL.setVisibility(View.VISIBLE);
        mImgLogoC.setVisibility(View.GONE);
        mImgBack.setVisibility(View.GONE);

        newsLayout.setVisibility(View.VISIBLE);
        detailText.setVisibility(View.GONE);
    }

    /** Loads the content of one news item; the result is shown by {@link NewsDetailCallback}. */
    void requestNewsDetail(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(mContext));
        map.put("uid", getUserInfo().getUid());
        map.put("id", id);
        map.put("style", "1");
        map.put("ts", System.currentTimeMillis() + "");
        // Added after id and style, so the sign covers them too.
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
        mHttpService.getNewsDetail(map).enqueue(new NewsDetailCallback(this));
    }

    /**
     * msgFinish equals the code that FinishHandlerCallback acts on.
     */
    private final int msgFinish = 1000;
    private final int msgSpare = 1001;
    private final int msgReserved = 1002;
    /**
     * Built at construction, so the handler is bound to the Looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler(new FinishHandlerCallback(this));
    /**
     * Also built at construction, so it exists before initContentView attaches it to the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);

}
