/*
 * Forwards a Retrofit result to RequestResultCallback, passing the same tag back. A 2xx reply with
 * a non-null body counts as success even when its ret is not 0. Any other reply, or a transport
 * failure, counts as a failure.
 */
package com.obsalio.net.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 把Retrofit回调转给RequestResultCallback，tag原样带回
 */
class BaseCallback<T> implements Callback<T>
{
	final RetrofitUtils owner;
	final RetrofitUtils.RequestResultCallback callback;
	final String requestTag;

	BaseCallback(RetrofitUtils owner, RetrofitUtils.RequestResultCallback callback, String requestTag)
	{
		this.owner = owner;
		this.callback = callback;
		this.requestTag = requestTag;
	}

	@Override
	public void onResponse(Call<T> call, Response<T> response)
	{
		// An empty 2xx body also lands in the failure branch, as an HttpException that keeps the
		// 2xx code.
		if (response.isSuccessful() && response.body() != null)
		{
			callback.onRequestSuccess(requestTag, response.body());
		} else
		{
			callback.onRequestFail(requestTag, new HttpException(response));
		}
	}

	@Override
	public void onFailure(Call<T> call, Throwable t)
	{
		// Only transport or conversion errors are logged; HTTP error replies above are not.
		owner.mLog.error(t.getMessage());
		callback.onRequestFail(requestTag, t);
	}
}
