/*
 * Runs four car-related server calls (fetch one car, list the user's cars, add a car, choose the
 * current car), each on its own new thread. Every call encodes its parameters, builds a URL from a
 * request code with GlobalUrl.encodeUrl, sends it, and passes the reply to
 * ReConnetService.checkKey. On success the parsed result goes to the caller's IceHandler as a
 * message with the caller's what code. A rejected key may repeat the same call if the handler
 * allows a resend; any other failure sends -1.
 */
package ice.eparkspace.service;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.utils.StringFormatUtils;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.CarInfoVo;

import java.util.HashMap;
import java.util.List;

public class CarInfoService {

	private static CarInfoService ins;
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static CarInfoService instance(){
		if(ins==null){
			ins = new CarInfoService();
		}
		return ins;
	}
	
	/**
	 * 获取车辆信息
	 * @param handler
	 * @param what
	 * @param carid
	 */
	public void getCarInfo(final IceHandler handler,final int what,final long carid){
		// The network round trip runs off the caller's thread, so results reach the caller only
		// through the handler's message queue.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringFormatUtils sfu = StringFormatUtils.instance();
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("carid", sfu.encode(carid));
				String url = GlobalUrl.encodeUrl("044", params);
				SendUrl su = new SendUrl();
				String retVal = su.sendUrl(url);
				if(retVal!=null){
					EPS.pl(retVal);
					// When checkKey rejects the reply, the else branch handles a retry instead of
					// falling through to the -1 error message.
					if(ReConnetService.instance().checkKey(handler, retVal)){
						// The payload sits under the "z" key of the reply; a missing key falls
						// through to the -1 message.
						String z = JSON.parseObject(retVal).getString("z");
						if(z!=null){
							CarInfoVo cif = null;
							// A payload that fails to parse is logged and leaves cif null, so the
							// -1 message is sent instead.
							try{
								cif = JSON.parseObject(z,CarInfoVo.class);
							}catch(JSONException e){
								e.printStackTrace();
							}
							if(cif != null){
								Message smsg = handler.obtainMessage(what);
								smsg.obj = cif;
								handler.sendMessage(smsg);
								return;
							}
						}
					}else{
						// If the handler still allows a resend, the sent count is set to 1 and the
						// whole request is issued again on a new thread; otherwise the method
						// returns without sending the handler any message.
						if(handler.hasReSend()){
							handler.setSentNum(1);
							getCarInfo(handler, what, carid);
						}
						return;
					}
				}
				// Reached when the reply is null, has no "z", or does not parse into a result.
				handler.sendEmptyMessage(-1);
			}
		});
		t.start();	
	}
	
	/**
	 * 获取车辆信息集合
	 * @param handler
	 * @param what
	 */
	public void getCarinfos(final IceHandler handler,final int what){
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringFormatUtils sfu = StringFormatUtils.instance();
				HashMap<String,String> params = new HashMap<String, String>();
				// Reads the logged-in user's id from EPS.user, so a user must be set before this
				// is called.
				params.put("userid", sfu.encode(EPS.user.getUserid()));
				String url = GlobalUrl.encodeUrl("045", params);
				SendUrl su = new SendUrl();
				String retVal = su.sendUrl(url);
				if(retVal!=null){
					EPS.pl(retVal);
					if(ReConnetService.instance().checkKey(handler, retVal)){
						String z = JSON.parseObject(retVal).getString("z");
						if(z!=null){
							List<CarInfoVo> cifs = null;
							try{
								// The payload is a JSON array, and the message obj becomes the
								// parsed List of CarInfoVo.
								cifs = JSON.parseArray(z,CarInfoVo.class);
							}catch(JSONException e){
								e.printStackTrace();
							}
							if(cifs != null){
								Message smsg2 = handler.obtainMessage(what);
								smsg2.obj = cifs;
								handler.sendMessage(smsg2);
								return;
							}
						}
					}else{
						if(handler.hasReSend()){
							handler.setSentNum(1);
							getCarinfos(handler,what);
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
	 * 添加车辆
	 * @param handler
	 * @param what
	 * @param carCode
	 * @param carBrand
	 */
	public void addCar(final IceHandler handler,final int what,final String carCode,final String carBrand) {
		Thread t = new Thread(new Runnable() {			
			@Override
			public void run() {
				StringFormatUtils sfu = StringFormatUtils.instance();
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("cuid", sfu.encode(EPS.user.getUserid()));
				params.put("carcode", sfu.encode(carCode));
				params.put("carbrand", sfu.encode(carBrand));			
				String url = GlobalUrl.encodeUrl("041", params);
				SendUrl su = new SendUrl();
				String retVal = su.sendUrl(url);
				if(retVal!=null){
					EPS.pl(retVal);
					if(ReConnetService.instance().checkKey(handler, retVal)){
						String z = JSON.parseObject(retVal).getString("z");
						if(z!=null){
							Message smsg = handler.obtainMessage(what);
							// Only the exact string "0" gives arg1 0; any other non-null payload,
							// such as "1" or "ok", gives arg1 1.
							if("0".equals(z)){
								smsg.arg1 = 0;
							}else{
								smsg.arg1 = 1;
							}
							handler.sendMessage(smsg);
							return;
						}
					}else{
						if(handler.hasReSend()){
							handler.setSentNum(1);
							addCar(handler, what, carCode, carBrand);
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
	 * 设置当前车辆
	 * @param handler
	 * @param what
	 * @param carid
	 */
	public void setCurCar(final IceHandler handler,final int what,final long carid){
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				StringFormatUtils sfu = StringFormatUtils.instance();
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("carid", sfu.encode(carid));
				params.put("userid", sfu.encode(EPS.user.getUserid()));
				String url = GlobalUrl.encodeUrl("046", params);
				SendUrl su = new SendUrl();
				String retVal = su.sendUrl(url);
				if(retVal != null){
					EPS.pl(retVal);
					if(ReConnetService.instance().checkKey(handler, retVal)){
						String z = JSON.parseObject(retVal).getString("z");
						if(z != null){
							Message smsg = handler.obtainMessage(what);
							// Only "1" counts as success here. EPS.user's car id is updated before
							// the message goes out, so the handler already sees the new current
							// car. Any other value, such as "0", gives arg1 0 and leaves the user
							// unchanged.
							if("1".equals(z)){
								EPS.user.setCarid(carid);
								smsg.arg1 = 1;
							}else{
								smsg.arg1 = 0;
							}
							handler.sendMessage(smsg);
							return;
						}
					}else{
						if(handler.hasReSend()){
							handler.setSentNum(1);
							setCurCar(handler, what, carid);
						}
						return;
					}
				}
				handler.sendEmptyMessage(-1);
			}
		});
		t.start();
	}
	
	
}
