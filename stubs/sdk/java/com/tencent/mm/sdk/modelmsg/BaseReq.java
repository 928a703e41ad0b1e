// Stand-in for the WeChat SDK: the base of a request to WeChat.
package com.tencent.mm.sdk.modelmsg;

public abstract class BaseReq {

	public String transaction;
}
