package com.obsalio.widget;

import android.view.View;

import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the red dot on the news item when the server has unread messages.
 */
class NewsRequestCallback implements Callback<ObjectBean<MsgListBean>> {
    final View newsDot;

    NewsRequestCallback(FloatView floatView) {
        this(floatView.mImgNews);
    }

    NewsRequestCallback(View newsDot) {
        this.newsDot = newsDot;
    }

    @Override
    public void onResponse(Call<ObjectBean<MsgListBean>> call, Response<ObjectBean<MsgListBean>> response) {
        ObjectBean<MsgListBean> obj = response.body();
        if (response.isSuccessful() && obj != null && obj.getRet() == 0 && obj.data.getUnread() > 0) {
            newsDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MsgListBean>> call, Throwable t) {
        Logger.getInstance().error(t.getMessage());
    }
}
