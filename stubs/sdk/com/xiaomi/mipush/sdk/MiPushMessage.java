// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): a pushed message as the receiver gets it.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
	String content;
	String title;
	String description;

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
