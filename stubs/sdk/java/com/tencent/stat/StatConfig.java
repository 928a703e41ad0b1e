// Stand-in for the Tencent statistics SDK (MTA): its settings, ignored.
package com.tencent.stat;

public class StatConfig {

	public static void setDebugEnable(boolean enable) {
	}

	public static void setAutoExceptionCaught(boolean caught) {
	}
}
