// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): the result of a command such as the registration.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
	String command;
	long resultCode;

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}
}
