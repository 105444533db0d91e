// Stand-in for the WeChat SDK (com.tencent.mm.sdk.constants): the type of a sign-in request and answer.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_SENDAUTH = 1;

	private ConstantsAPI() {
	}
}
