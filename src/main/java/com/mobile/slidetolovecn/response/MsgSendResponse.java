/*
 * Reports the outcome of sending a message. need_gift and need_item are primitive flags that
 * default to false when never set, while errmsg stays null unless set.
 */
package com.mobile.slidetolovecn.response;

public class MsgSendResponse {
	private boolean need_gift;
	private boolean need_item;
	private String errmsg;

	public boolean isNeed_gift() {
		return need_gift;
	}

	public void setNeed_gift(boolean need_gift) {
		this.need_gift = need_gift;
	}

	public boolean isNeed_item() {
		return need_item;
	}

	public void setNeed_item(boolean need_item) {
		this.need_item = need_item;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
