/*
 * Turns a latitude and longitude into an address on a worker thread. The URL comes from
 * GlobalUrl.getUrlDecode, and the reply must carry "status" equal to "0" and a "result" object
 * holding "addressComponent". That component is mapped onto BaiduAddressInfo and sent to the
 * handler as obj.
 */
package ice.eparkspace.service;

import android.os.Message;

import com.alibaba.fastjson.JSON;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.utils.vo.BaiduAddressInfo;
import ice.eparkspace.view.IceHandler;

/**
 * 坐标转换成详细地址
 */
public class LatLng2StrService {

	private static LatLng2StrService ins;
	public static LatLng2StrService instance(){
		if(ins==null){
			ins = new LatLng2StrService();
		}
		return ins;
	}
	
	/**
	 * 把经纬度转换成详细地址
	 * @param loading
	 * @param handler
	 * @param what
	 * @param lat
	 * @param lng
	 */
	public void latLng2Str(final String loading,final IceHandler handler,final int what,final double lat,final double lng){
		// Shown on the calling thread before the request thread starts.
		handler.showLoading(loading);
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String strUrl = GlobalUrl.getUrlDecode(lat, lng);
				SendUrl su = new SendUrl();
				String retVal = su.sendUrl(strUrl);			
				if(retVal!=null){
					EPS.pl(retVal);
					String status = JSON.parseObject(retVal).getString("status");
					if("0".equals(status)){
						String result = JSON.parseObject(retVal).getString("result");
						if(result!=null){
							String addressComponent = JSON.parseObject(result).getString("addressComponent");
							if(addressComponent != null){
								BaiduAddressInfo bai = JSON.parseObject(addressComponent,BaiduAddressInfo.class);
								if(bai!=null){
									Message smsg = handler.obtainMessage(what);
									smsg.obj = bai;
									handler.sendMessage(smsg);							
									return;
								}
							}
						}
					}
				}
				// A missing reply, a status other than "0", a missing key or a null mapping all
				// end here with -1.
				handler.sendEmptyMessage(-1);
			}
		});
		t.start();
	}
}
