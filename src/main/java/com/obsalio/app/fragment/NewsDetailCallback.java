/*
 * Retrofit callback for one news item's detail. On a successful body with ret 0, it fills the
 * owner's detail text and header label and switches the news fragment from list view to detail
 * view.
 */
package com.obsalio.app.fragment;

import android.view.View;

import com.obsalio.bean.MessageBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class NewsDetailCallback implements Callback<ObjectBean<MessageBean>> {

    final NewsFragment owner;

    NewsDetailCallback(NewsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call<ObjectBean<MessageBean>> call, Response<ObjectBean<MessageBean>> response) {
        // Non-successful HTTP responses are dropped with no log and no UI change.
        if (response.isSuccessful()) {
            ObjectBean<MessageBean> obj = response.body();
            if (obj.getRet() == 0) {
                MessageBean mb = obj.data;
                owner.detailText.setText(mb.getContent());
                owner.mTVLabel.setText(mb.getTitle());

                // The header switches to the centred logo and the back button, the reverse of
                // NewsFragment.showNewsList, which the back button restores.
                owner.mImgLogoL.setVisibility(View.GONE);
                owner.mImgLogoC.setVisibility(View.VISIBLE);
                owner.mImgBack.setVisibility(View.VISIBLE);

                owner.newsLayout.setVisibility(View.GONE);
                owner.detailText.setVisibility(View.VISIBLE);

                owner.detailText.setVisibility(View.VISIBLE);
                owner.newsLayout.setVisibility(View.GONE);
            } else {
                owner.logger.warn(obj.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MessageBean>> call, Throwable t) {
        // Network failures are only logged, and the list stays shown.
        owner.logger.error(t.getMessage());
    }
}
