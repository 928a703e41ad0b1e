// Stand-in for the QQ (Tencent open) SDK: QQ is not installed here, so a share fails at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context ctx) {
		return new Tencent(appId);
	}

	/** Answers the listener's onError: QQ is not installed. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ is not installed", "app " + appId + " cannot share to QQ"));
	}
}
