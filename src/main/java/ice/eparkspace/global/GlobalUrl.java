/*
 * Builds request URLs for the backend API, a reverse-geocoding service and an app version check.
 * Ordinary API calls go through encodeUrl, which joins the action code y and its parameters into a
 * query string, AES-encrypts it with the session key held in EPS, and sends it as a= with the key
 * id as x=. Code "000" skips encryption and is the request the code marks as fetching a random
 * key. Every URL ends with r= set from System.nanoTime(), so repeated requests never share a URL.
 */
package ice.eparkspace.global;

import ice.eparkspace.app.EPS;
import ice.eparkspace.utils.AESUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Map;

public class GlobalUrl implements Serializable {

	private static final long serialVersionUID = 5396071792137261010L;

	/*微信APPID*/
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_IMGURL = "http://api.parking-service.example/photos/imageUrl.png";
	public static final String TENECT_IMGURL = "http://api.parking-service.example/photos/app_tecent.png";
	/* API地址前缀 */
	private static final String ApiServerAddr = System.getProperty("eps.server", "http://api.parking-service.example");
	private static final String ApiAppAddr = new StringBuffer(ApiServerAddr).append("/EPL/").toString();
	private static final String ApiAddr = new StringBuffer(ApiAppAddr).append("api_v1.0.epl").toString();
	
	/**
	 * The {0} and {1} placeholders are filled by getUrlDecode with latitude and then longitude, in
	 * that order.
	 */
	private static final String URL_DECODE = System.getProperty("eps.geocoder", "http://api.map.baidu.com") + "/geocoder/v2/?ak=YOUR_BAIDU_AK&location={0},{1}&output=json&pois=0";

	private static final String CheckVersionAddr = new StringBuffer(ApiServerAddr).append("/EPLVersion/android/version.json?r={0}").toString();
	
	public static String getUrlDecode(double lat,double lon){
		// Coordinates are turned into strings first because MessageFormat would otherwise format
		// numbers with locale grouping and rounding, for example 1234.5678 as "1,234.568".
		return MessageFormat.format(URL_DECODE, String.valueOf(lat), String.valueOf(lon));
	}
	
	public static String getCheckAppVersionUrl(){
		// nanoTime is passed as a string so MessageFormat does not insert grouping separators into
		// the long value.
		return MessageFormat.format(CheckVersionAddr,String.valueOf(System.nanoTime()));
	}
	
	public static String encodeUrl(String y){
		return encodeUrl(y,null);
	}
	
	public static String encodeUrl(String y,Map<String,String> param){
		String address = "";
		// AES
		if("000".equals(y)){
			// 获取随机KEY
			StringBuffer sb=new StringBuffer(GlobalUrl.ApiAddr);
			sb.append("?").append("r=").append(System.nanoTime());
			address = sb.toString();
		}else{
			// The key is fetched lazily on first use; if EPS still reports no key afterwards, no
			// URL is built and the empty address is returned.
			if(EPS.desKey==null){
				EPS.getDesKey();
			}
			if(EPS.hasKey()){
				StringBuffer sb=new StringBuffer();
				sb.append("y=").append(y);
				if(param!=null){
					for(String k:param.keySet()){
						// Pairs follow the map's iteration order, e.g. y="101" with {id=5} gives
						// the plaintext "y=101&id=5" before encryption.
						sb.append("&").append(k).append("=").append(param.get(k));
					}
				}
				try {
					String a=AESUtils.encode(sb.toString(), EPS.desKey.getKey());
					// The same buffer is cleared and reused for the final URL once the plaintext
					// has been encrypted.
					sb.delete(0, sb.length());
					sb.append(GlobalUrl.ApiAddr).append("?").append("x=").append(EPS.desKey.getId())
					.append("&").append("a=").append(a)
					.append("&").append("r=").append(System.nanoTime());
					address = sb.toString();
				} catch (Exception e) {
					// If encryption fails the stack trace is printed and the method still returns
					// the empty address, so callers must handle "".
					e.printStackTrace();
				}
			}
		}
		return address;
	}
}
