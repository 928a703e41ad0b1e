/*
 * Shares an invitation to install the app by SMS, QQ and WeChat, and calls the server to record an
 * inviter's phone number and to list the friends the user has invited. The sharing methods run on
 * the caller's thread and build their text from GlobalTypes constants plus the logged-in user's
 * phone number from EPS.user. The two server methods run on new threads and pass the reply through
 * ReConnetService.checkKey. They report to an IceHandler with the caller's what code and may retry
 * after a rejected key if the handler allows a resend.
 */
package ice.eparkspace.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ice.eparkspace.R;
import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.utils.StringFormatUtils;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.MyInviteFriend;

import java.util.HashMap;
import java.util.List;

public class InviteFriendsService {

	private static InviteFriendsService ins;
	public static InviteFriendsService instance(){
		if(ins==null){
			ins = new InviteFriendsService();
		}
		return ins;
	}

	
	/**
	 * 发短信
	 */
	public boolean sendSMS(Context ctx,int model){

		// ACTION_SENDTO with a bare "smsto:" URI opens a messaging app with no recipient filled
		// in; only the sms_body text differs between the two models.
		Intent intent = new Intent(Intent.ACTION_SENDTO);     
		intent.setData(Uri.parse("smsto:"));     
		if(model==-1){
			intent.putExtra("sms_body", GlobalTypes.INVITE_QRCODE_SMS_CONTENT); 
			ctx.startActivity(intent);
		}else if(model==0){
			intent.putExtra("sms_body", GlobalTypes.INVITE_TECENT_SMS_CONTENT);
			ctx.startActivity(intent);
		}else{
			// Any model other than -1 or 0 starts no activity and returns false.
			return false;
		}
		return true;
	}

	/**
	 * Replaced on every shareToQQ call, so it holds the instance created for the most recent
	 * share.
	 */
	private Tencent mTencent;	
	/**
	 * 分享到QQ
	 * @param ctx
	 * @param model
	 */
	public void shareToQQ(Activity ctx,int model) {

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ctx.getApplicationContext());

		final Bundle params = new Bundle();
		params.putString("appName", "有车位YOUR_QQ_APP_ID");
		params.putString("targetUrl", GlobalTypes.APP_DOWNLOAD);
		params.putString("title", GlobalTypes.SHARE_QRCODE_CONTENT);
		params.putString("summary", GlobalTypes.SHARE_QRCODE_CONTENT_INVITE_BEFORE+EPS.user.getMobilePhone()+GlobalTypes.SHARE_QRCODE_CONTENT_INVITE_AFTER); //备注，详情内容
		// Models -1 and 0 each set their own req_type and image; any other model leaves both keys
		// out of the bundle.
		if(model==-1){
			params.putInt("req_type", 6);
			params.putString("imageUrl","http://api.carpark.example/photos/imageUrl.png");
		}else if(model==0){
			params.putInt("req_type", 1);
			params.putString("imageUrl","http://api.carpark.example/photos/share_logo.png");
		}

		// The listener only prints the outcome, and no result is passed back to the caller.
		mTencent.shareToQQ(ctx, params, new IUiListener() {

			@Override
			public void onError(UiError error) {
				System.out.println("出错了");
			}
			@Override
			public void onComplete(Object response) {
				System.out.println("完成");
			}
			@Override
			public void onCancel() {
				System.out.println("取消");
			}
		});
	}


	/**
	 * 分享到微信（shareOrder为1时分享到朋友圈，否则分享给好友）
	 * @param ctx
	 * @param model
	 * @param shareOrder
	 */
	public void shareToWXAPIF(Context ctx,int model,int shareOrder) {  

		IWXAPI wxapi = WXAPIFactory.createWXAPI(ctx, "YOUR_WX_APP_ID", false); 
		wxapi.registerApp("YOUR_WX_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();  
		webpage.webpageUrl = GlobalTypes.APP_DOWNLOAD;  

		WXMediaMessage msg = new WXMediaMessage(webpage);  
		msg.title = GlobalTypes.SHARE_QRCODE_CONTENT;  
		msg.description = GlobalTypes.SHARE_QRCODE_CONTENT_INVITE_BEFORE+EPS.user.getMobilePhone()+GlobalTypes.SHARE_QRCODE_CONTENT_INVITE_AFTER; 

		// For a timeline share, the webpage object is replaced by a text object whose text joins
		// the title, the description and the download link. The title and description set above
		// stay on the message.
		if(shareOrder==1){
			WXTextObject wxtext = new WXTextObject();
			wxtext.text = msg.title+","+msg.description+GlobalTypes.APP_DOWNLOAD;
			msg.mediaObject = wxtext;  
		}

		Bitmap bmp=null;
		// Model -1 and the default both use main_screenshot; only model 0 switches to the other
		// drawable.
		int resId = R.drawable.main_screenshot;
		if(model==-1){
			resId=R.drawable.main_screenshot;
		}else if(model==0){
			resId = R.drawable.easycw_tecent;
		}

		Bitmap thumbBmp=null;
		// The resource is decoded and scaled to a 150 by 150 thumbnail, and the full bitmap is
		// recycled once the copy exists. If any step throws, the share still goes out without a
		// thumbnail.
		try{
			bmp = BitmapFactory.decodeResource(ctx.getResources(), resId);
			thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);  
			bmp.recycle();  
			msg.setThumbImage(thumbBmp);  
		}catch(Exception e){
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();  
		req.transaction = buildTransaction("webpage");  
		req.message = msg;  
		// shareOrder 1 targets the timeline and any other value targets a single chat, matching
		// the text-object choice above.
		if(shareOrder==1){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;  
		}else{
			req.scene = SendMessageToWX.Req.WXSceneSession;  
		}

		wxapi.sendReq(req);  
	}    



	/**
	 * 分享文本到微信
	 * @param context
	 */
	public void sendToWXAPIFFriends(Context context) {
		String description = "share our application";
		IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		//初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = description;

		//用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.mediaObject = textObj;
		//发送文本类型的消息时，不需要设置缩略图
		msg.description = description;

		//构造一个Req  
		SendMessageToWX.Req req = new SendMessageToWX.Req();  
		// No scene is set on this request, so it goes out with whatever scene the Req object holds
		// by default.
		req.transaction = String.valueOf(System.currentTimeMillis());  
		req.message = msg;

		//调用api接口发送数据到微信
		api.sendReq(req);  
	}


	/**
	 * Returns the type followed by the current milliseconds, so "webpage" at 1234 ms gives
	 * "webpage1234"; a null type gives only the millisecond string.
	 */
	private String buildTransaction(final String type) {  
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	} 



	/**
	 * 输入邀请人的手机号，确定
	 * @param loadText  加载提示文字（未使用）
	 * @param handler
	 * @param what
	 * @param phoneNum  当前邀请人用户输入手机号
	 */
	public void enterInvite(final String loadText,final IceHandler handler,final int what,final String phoneNum){
		// loadText is only passed along to the retry, and no loading indicator is shown in this
		// method.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				StringFormatUtils sfu = StringFormatUtils.instance();
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("userid", sfu.encode(EPS.user.getUserid()));
				params.put("tel", sfu.encode(phoneNum));
				String strUrl = GlobalUrl.encodeUrl("010", params);
				SendUrl su = new SendUrl();
				String retVal = su.sendUrl(strUrl);
				if(retVal!=null){
					EPS.pl(retVal);
					if(ReConnetService.instance().checkKey(handler, retVal)){
						String z = JSON.parseObject(retVal).getString("z");
						if(z!=null){
							Message smsg = handler.obtainMessage(what);
							// Each known code from "-3" to "2" is copied into arg1 as the matching
							// number. Any other string leaves arg1 as obtainMessage set it, and
							// the message is still sent.
							if("0".equals(z)){
								smsg.arg1 = 0;
							}else if("1".equals(z)){
								smsg.arg1 = 1;
							}else if("2".equals(z)){
								smsg.arg1 = 2;
							}else if("-1".equals(z)){
								smsg.arg1 = -1;
							}else if("-2".equals(z)){
								smsg.arg1 = -2;
							}else if("-3".equals(z)){
								smsg.arg1 = -3;
							}
							handler.sendMessage(smsg);
							return;
						}
					}else{
						if(handler.hasReSend()){
							handler.setSentNum(1);
							enterInvite(loadText, handler, what, phoneNum);
						}
						return;
					}
				}
				handler.sendEmptyMessage(-1);
			}
		});
		t.start();
	}


	/**
	 * 我的邀请好友
	 * @param loadText
	 * @param handler
	 * @param what
	 */
	public void queryMyIInviteFriends(final String loadText,final IceHandler handler,final int what){
		// The loading indicator is shown on the calling thread before the worker starts; the
		// failure path below sends CLOSE_DIALOG.
		handler.showLoading(loadText);
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				StringFormatUtils sfu = StringFormatUtils.instance();
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("userid", sfu.encode(EPS.user.getUserid()));
				String strUrl = GlobalUrl.encodeUrl("061", params);
				SendUrl su = new SendUrl();
				String retVal = su.sendUrl(strUrl);
				if(retVal!=null){
					EPS.pl(retVal);
					if(ReConnetService.instance().checkKey(handler, retVal)){
						String z = JSON.parseObject(retVal).getString("z");
						// A reply that passes checkKey always produces a message. It carries arg1
						// 1 and the List in obj when "z" parses, and otherwise arg1 0 with no obj.
						Message smsg = handler.obtainMessage(what);
						smsg.arg1 = 0;
						if(z!=null){
							List<MyInviteFriend> mifs = JSON.parseArray(z,MyInviteFriend.class);
							if(mifs!=null){
								smsg.obj = mifs;
								smsg.arg1 = 1;
							}
						}
						handler.sendMessage(smsg);
						return;							
					}else{
						if(handler.hasReSend()){
							handler.setSentNum(1);
							// The retry calls showLoading again, so it runs on the handler's
							// thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									queryMyIInviteFriends(loadText, handler, what);
								}
							});
							return;
						}
					}
				}
				// Reached for a null reply, or for a rejected key when no resend is allowed.
				// Unlike CarInfoService, this failure path sends CLOSE_DIALOG rather than -1.
				handler.sendEmptyMessage(GHF.BaseHandlerEnum.CLOSE_DIALOG.v);
			}
		});
		t.start();		
	}



}
