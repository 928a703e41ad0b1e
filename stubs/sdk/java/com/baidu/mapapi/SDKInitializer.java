// Stand-in for the Baidu map SDK: initialisation only keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** The context kept by initialize (used to decode drawables), null before it. */
	public static Context getContext() {
		return context;
	}
}
