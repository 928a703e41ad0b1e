/*
 * Holds the app's global state as static fields shared by every screen and service: the session
 * key fetched from the server, the logged-in user, current location, version info, status flags
 * and the unread messages that MessageService collects. onCreate reads the debug flag from
 * manifest meta-data, starts statistics tracking and builds the handler behind the update check.
 * checkUpdate posts to that handler, so it only works once onCreate has run. The handler reads the
 * installed version, asks VersionService for the server version with TIP_UPDATE as the reply code,
 * and on a positive reply shows a system-level dialog that opens MoreActivity.
 */
package ice.eparkspace.app;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import ice.eparkspace.MoreActivity;
import ice.eparkspace.app.service.MessageService;
import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalUrl;
import ice.eparkspace.service.VersionService;
import ice.eparkspace.utils.SendUrl;
import ice.eparkspace.view.IceAlertDialog;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.AppVersionVo;
import ice.eparkspace.vo.CurLocation;
import ice.eparkspace.vo.DesKeyVo;
import ice.eparkspace.vo.MessageVo;
import ice.eparkspace.vo.UserVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 全局数据
 */
public class EPS extends Application implements Serializable {

	private static final long serialVersionUID = -7968049976516572275L;
	
	private static final String LOGTAG = "epark";
	
	/**
	 * pl logs only when this is true; onCreate sets it from the APP_DEBUG meta-data entry, so it
	 * stays false when that entry can't be read.
	 */
	private static boolean debug = false;
	
	/**
	 * Unread messages appended by MessageService as polls return; MessageService.clear replaces it
	 * with a new empty list rather than emptying this one.
	 */
	public static List<MessageVo> newMsgList = new ArrayList<MessageVo>();
	
	public static DesKeyVo desKey;
	public static AppVersionVo curAppVersion;
	public static AppVersionVo ServerAppVersion;
	
	public static void pl(String msg){
		if(debug){
    		Log.d(LOGTAG, msg);
    	}
	}	
	
	/**
	 * 从服务器获取访问所需的密钥
	 * @return 密钥，获取失败时为null
	 */
	public static DesKeyVo getDesKey(){
		String res = new SendUrl().sendUrl(GlobalUrl.encodeUrl("000"));
		if(res!=null){
			Log.d("getDesKey", "res received");
			// The reply is JSON whose z field holds two comma-separated parts, e.g. "a,b" gives
			// DesKeyVo("a","b"); a missing reply or z field leaves desKey null, so hasKey then
			// reports false.
			String z = JSON.parseObject(res).getString("z");
			if(z!=null){
				String[] keys = z.split(",");
				desKey = new DesKeyVo(keys[0],keys[1]);
			}else{
				desKey = null;
			}					
		}else{
			Log.d("getDesKey", "res is null");
			desKey = null;
		}	
		return desKey;
	}
	public static boolean hasKey(){
		return desKey!=null;
	}
	public static boolean hasQueryUser(){
		// True only while a user is logged in and that user's details have not been queried yet.
		return user!=null && !user.isQueryed();
	}
	public static boolean isLogin(){
		return user!=null;
	}
	public static void clear(){
		user = null;
		queryUsering = false;
		clearable = true;
		haveCurOrder = false;
		
		// Also drops the service's last seen message and unread list, so the next login's first
		// poll starts with an empty time.
		MessageService.clear();
	}

	public static boolean queryUsering   = false;
	public static boolean haveCurOrder   = false;
	public static boolean clearable      = false;
	public static boolean curCarUpdate   = false;
	public static boolean userUpdate     = false;
	public static UserVo user ;
	public static CurLocation curLocation;
	
	public static boolean messayServiceStarted = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// getAppMateData understands only the boolean type; a null result keeps the default of
		// false.
		Boolean b = (Boolean)getAppMateData("APP_DEBUG","Boolean");
		if(b!=null)
			debug = b;
		
		StatConfig.setDebugEnable(false);
		//自定义自动异常捕获，可以开启此设置
        StatConfig.setAutoExceptionCaught(true);

		//基本统计API  
		StatService.trackCustomEvent(this, "onCreate", "");
		
		handler = new IceHandler(this){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message codes map to GHF.AppEnum values; codes with no case here are ignored.
				switch(GHF.AppEnum.valueOf(msg.what)){
				case TIP_UPDATE:{
					// Only arg1 == 1 shows the prompt; any other reply to the version check shows
					// nothing.
					if(msg.arg1==1){
						AlertDialog ad = new IceAlertDialog(EPS.this)
						.setMessage("发现新版本,确定跳转至版本更新界面？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(EPS.this, MoreActivity.class);
								// Needed because the activity is started from the application
								// context, which has no task of its own.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								EPS.this.startActivity(intent);
							}
						}).create();
						// The dialog is built on the application context rather than an activity,
						// so it is given the system alert window type in order to be shown.
						ad.getWindow().setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						ad.show();
						}
					}
				break;
				// Reads the installed version and hands it to VersionService, which answers this
				// same handler with TIP_UPDATE; if the lookup failed, null is passed on.
				case GET_CUR_VERSION:{
					curAppVersion = getCurVersion();
					VersionService.instance().getVersion(null,handler,GHF.AppEnum.TIP_UPDATE.v,curAppVersion);
					}
				break;
				default:
					break;
				}
				
			}
		};
	}
	/**
	 * Assigned in onCreate; checkUpdate posts to it.
	 */
	private static IceHandler handler;
 
	/**
	 * Returns the installed versionCode and versionName, or null if the package lookup throws.
	 */
	private AppVersionVo getCurVersion(){
		AppVersionVo appVersion = null;
		try {			
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			appVersion = new AppVersionVo();
			appVersion.setVersionCode(packInfo.versionCode);
			appVersion.setVersionName(packInfo.versionName);			
		} catch (Exception e) {
			e.printStackTrace();
			appVersion = null;
		}
		return appVersion;
	}
	

	/**
	 * Only type "boolean" in any letter case is read, where a missing key gives false from
	 * Bundle.getBoolean; other types, or any exception such as a manifest with no meta-data, give
	 * null.
	 */
	private Object getAppMateData(String name,String type){
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			if(type!=null){
				if("boolean".equals(type.toLowerCase(Locale.getDefault()))){
					return appInfo.metaData.getBoolean(name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void checkUpdate(){
		handler.sendEmptyMessage(GHF.AppEnum.GET_CUR_VERSION.v);
	}
}
