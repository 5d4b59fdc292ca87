/*
 * Splits an Alipay result string on semicolons and keeps the braced values of resultStatus and
 * result. Other fields, such as memo, are ignored, and a field that is absent leaves its getter
 * returning null.
 */
package com.calvinia.www.alipay.sdk.pay;

/**
 * 支付结果，解析形如 resultStatus={9000};memo={};result={...} 的字符串
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Returns the text between "key={" and the last "}". For example, "resultStatus={9000}"
		// gives "9000".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
