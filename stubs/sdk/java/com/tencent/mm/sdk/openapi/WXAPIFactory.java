// Stand-in for the WeChat SDK: WeChat is not installed here, so a request is only kept (the last
// one, for tests to read) and sending it fails.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.BaseReq;

public class WXAPIFactory {

	private static volatile BaseReq lastReq;

	/** The last request any IWXAPI was asked to send, or null. */
	public static BaseReq lastReq() {
		return lastReq;
	}

	public static IWXAPI createWXAPI(Context ctx, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return false;
			}
		};
	}
}
