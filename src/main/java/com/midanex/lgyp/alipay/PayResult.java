/*
 * Splits a raw payment result string into its resultStatus and result values and ignores other
 * parts such as memo. An empty or null input leaves both fields null.
 */
package com.midanex.lgyp.alipay;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// resultStatus is tested before result because it also starts with "result". In the other
		// order, the status would be stored as result.
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// For "resultStatus={9000}", the prefix "resultStatus={" is 14 characters at index 0 and
		// the last } is at 18, so substring(14, 18) gives 9000.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
