// Stand-in for the SK planet T store / OneStore in-app payment SDK (com.skplanet.dev.guide.pdu): a
// payment answer as read from its JSON body.
package com.skplanet.dev.guide.pdu;

public class Response {

	public Result result;

	public static class Result {
		public String code;
		public String txid;
		public String receipt;
	}

	@Override
	public String toString() {
		if (result == null) {
			return "Response[result=null]";
		}
		return "Response[code=" + result.code + ", txid=" + result.txid + ", receipt=" + result.receipt + "]";
	}
}
