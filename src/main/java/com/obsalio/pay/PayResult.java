/*
 * Pulls resultStatus and result out of the raw map once, at construction. A missing key leaves
 * that field null, and a null map throws.
 */
package com.obsalio.pay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的解析
 */
final class PayResult {
	private final String resultStatus;

	private final String result;

	PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	/** 9000 为支付成功 */
	final String getResultStatus() {
		return resultStatus;
	}

	final String getResultInfo() {
		return result;
	}
}
