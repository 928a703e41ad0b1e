package ice.eparkspace.service;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.AppVersionVo;

public class VersionService {
	
	private static VersionService ins;
	
	public static VersionService instance(){
		if (ins == null){
			ins = new VersionService();
		}
		return ins;
	}
	
	/**
	 * A null loadText skips the loading indicator. If there is no response or it does not parse,
	 * only CLOSE_DIALOG is sent, and only when a loadText was shown. arg1 is 1 only when the
	 * server's versionCode is strictly greater than the current one.
	 */
	public void getVersion(final String loadText, final IceHandler handler, final int what,final AppVersionVo curVersion){
		if (loadText != null)
			handler.showLoading(loadText);
		new Thread(new Runnable(){
			public void run() {
				String res = new SendUrl().sendUrl(GlobalUrl.getCheckAppVersionUrl());
				if (res!= null){
					AppVersionVo vo = null;
					try {
						vo = JSON.parseObject(res, AppVersionVo.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (vo != null){
						EPS.ServerAppVersion = vo;
						Message msg = handler.obtainMessage(what);
						if (vo.getVersionCode()>curVersion.getVersionCode())
							msg.arg1 = 1;
						else
							msg.arg1 = 0;
						handler.sendMessage(msg);
						return;
					}
				}
				if (loadText != null)
					handler.sendEmptyMessage(GHF.BaseHandlerEnum.CLOSE_DIALOG.v);
			}
			
		}).start();
	}

}
