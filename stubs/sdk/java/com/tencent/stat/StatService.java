// Stand-in for the Tencent statistics SDK (MTA): nothing is counted or sent.
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void trackCustomEvent(Context ctx, String event, String... args) {
	}

	public static void onResume(Context ctx) {
	}

	public static void onPause(Context ctx) {
	}
}
