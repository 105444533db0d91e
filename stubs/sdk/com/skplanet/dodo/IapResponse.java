// Stand-in for the SK planet T store / OneStore in-app payment SDK (com.skplanet.dodo): the body of
// a payment answer.
package com.skplanet.dodo;

public class IapResponse {

	private final String content;

	IapResponse(String content) {
		this.content = content;
	}

	public int getContentLength() {
		return content == null ? 0 : content.length();
	}

	public String getContentToString() {
		return content;
	}
}
