// Stand-in for the SK planet T store / OneStore in-app payment SDK (com.skplanet.dodo.helper): the
// parameters of one payment request.
package com.skplanet.dodo.helper;

public class PaymentParams {

	private final String appId;
	private final String productId;
	private final String productName;
	private final String bpInfo;
	private final String tid;

	private PaymentParams(Builder builder) {
		appId = builder.appId;
		productId = builder.productId;
		productName = builder.productName;
		bpInfo = builder.bpInfo;
		tid = builder.tid;
	}

	public String getAppId() {
		return appId;
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return "PaymentParams[appId=" + appId + ", productId=" + productId + ", productName=" + productName
				+ ", bpInfo=" + bpInfo + ", tid=" + tid + "]";
	}

	public static class Builder {
		private final String appId;
		private final String productId;
		private String productName;
		private String bpInfo;
		private String tid;

		public Builder(String appId, String productId) {
			this.appId = appId;
			this.productId = productId;
		}

		public Builder addProductName(String productName) {
			this.productName = productName;
			return this;
		}

		public Builder addBpInfo(String bpInfo) {
			this.bpInfo = bpInfo;
			return this;
		}

		public Builder addTid(String tid) {
			this.tid = tid;
			return this;
		}

		public PaymentParams build() {
			return new PaymentParams(this);
		}
	}
}
