/*
 * Checks the boolean v flag in a server response. When v is false, it refreshes the key through
 * EPS.getDesKey and, if a handler was given, sends it RECON_OK or RECON_FAULT depending on whether
 * a key is now held.
 */
package ice.eparkspace.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.view.IceHandler;

public class ReConnetService {
	
	private static ReConnetService ins;
	
	public static ReConnetService instance(){
		if (ins == null){
			ins = new ReConnetService();
		}
		return ins;
	}
	
	private void conn(IceHandler handler){
		EPS.getDesKey();
		if (EPS.hasKey()){
			if (handler!=null)handler.sendEmptyMessage(GHF.BaseHandlerEnum.RECON_OK.v);
		}else{
			if (handler!=null)handler.sendEmptyMessage(GHF.BaseHandlerEnum.RECON_FAULT.v);
		}
	}
	
	public boolean checkKey(IceHandler handler,String res){
		JSONObject jo = JSON.parseObject(res);
		// fastjson's getBooleanValue gives false for a missing v, so such a response also triggers
		// a reconnect.
		boolean v = jo.getBooleanValue("v");
		if (!v){
			conn(handler);
		}
		return v;
	}
	
	public boolean checkKey(String res){
		return checkKey(null, res);
	}

}
