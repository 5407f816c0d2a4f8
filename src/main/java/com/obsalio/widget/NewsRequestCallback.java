package com.obsalio.widget;

import android.view.View;

import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the red dot on the news item when the server has unread messages.
 */
final class NewsRequestCallback implements Callback<ObjectBean<MsgListBean>> {
    final FloatView floatView;

    NewsRequestCallback(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onResponse(Call<ObjectBean<MsgListBean>> call, Response<ObjectBean<MsgListBean>> response) {
        ObjectBean<MsgListBean> obj = response.body();
        if (response.isSuccessful() && obj != null && obj.getRet() == 0 && obj.data.getUnread() > 0) {
            floatView.mImgNews.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MsgListBean>> call, Throwable t) {
        floatView.mLog.error(t.getMessage());
    }
}
