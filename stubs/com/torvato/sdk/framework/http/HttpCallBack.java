// Stand-in for the aggregation framework's HttpCallBack: result of a framework server request.
package com.torvato.sdk.framework.http;

public interface HttpCallBack {
	void onSuccess(String data);

	void onFail(int code, String errMsg);
}
