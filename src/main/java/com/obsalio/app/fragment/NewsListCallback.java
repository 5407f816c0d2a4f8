/*
 * Retrofit callback for the news list. On a successful body with ret 0, it wraps each MessageBean
 * in a NewsItem and installs a new NewsAdapter on the owner's list.
 */
package com.obsalio.app.fragment;

import com.obsalio.app.adapter.NewsAdapter;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.data.NewsItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class NewsListCallback implements Callback<ObjectBean<MsgListBean>> {

    final NewsFragment owner;

    NewsListCallback(NewsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<ObjectBean<MsgListBean>> call, Response<ObjectBean<MsgListBean>> response) {
        // Unsuccessful responses are ignored; a ret other than 0 only logs the server message.
        if (response.isSuccessful()) {
            ObjectBean<MsgListBean> obj = response.body();
            if (obj.getRet() == 0) {
                // A fresh list and adapter are built for each response, replacing whatever the
                // list showed before.
                ArrayList<NewsItem> newsList = new ArrayList<>();
                for (MessageBean mb : obj.data.getList()) {
                    newsList.add(new NewsItem(mb));
                }
                owner.newsAdapter = new NewsAdapter(owner.mContext, newsList);
                owner.newsList.setAdapter(owner.newsAdapter);
            } else {
                owner.logger.warn(obj.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MsgListBean>> call, Throwable t) {
        owner.logger.error(t.getMessage());
    }
}
