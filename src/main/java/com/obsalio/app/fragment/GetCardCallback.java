/*
 * Receives the Retrofit reply to a gift card request sent by GiftbagFragment and writes the card
 * number, or the server's message in red, into that fragment's card field.
 */
package com.obsalio.app.fragment;

import com.obsalio.api.R;
import com.obsalio.bean.GetCardBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取礼包卡号回调
 * @ClassName GetCardCallback.java
 */
final class GetCardCallback implements Callback<ObjectBean<GetCardBean>> {
    final GiftbagFragment fragment;

    GetCardCallback(GiftbagFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<GetCardBean>> call, Response<ObjectBean<GetCardBean>> response) {
        // A reply that is not successful is ignored, so the field keeps the text the fragment set
        // before the request.
        if(response.isSuccessful()) {
            ObjectBean<GetCardBean> result = response.body();
            // Both a ret of 0 and non-null data are needed; otherwise the msg is shown in red and
            // logged as a warning.
            if(result.getRet() == 0&&result.data!=null) {
                // 设置
                fragment.detailCardId.setTextColor(fragment.getColor(R.color.sdk7477_edit_label));
                fragment.detailCardId.setText(result.data.getCardNum());
            } else {
                // 提示
                fragment.detailCardId.setTextColor(fragment.getColor(R.color.sdk7477_red));
                fragment.detailCardId.setText(result.getMsg());
                fragment.logger.warn(result.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<GetCardBean>> call, Throwable t) {
        // A network failure is only logged, and the card field is left unchanged.
        fragment.logger.error(t.getMessage());
    }
    
}
