/*
 * Click handlers for a parking-spot screen, each given the view holding the spot's details.
 * callTel calls the number in its user_tel field; navigation builds a driving-route intent from
 * the current location in EPS to the spot's coordinates when the map app is installed, and
 * otherwise offers to open that app's store page. isInstalled scans the installed package list for
 * an exact package name.
 */
package ice.eparkspace.click.method;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import ice.eparkspace.R;
import ice.eparkspace.app.EPS;
import ice.eparkspace.view.IceAlertDialog;
import ice.eparkspace.view.IceMsg;

import java.util.List;

public class ParkMethod extends Activity{
	//停车点函数
	public void callTel(View view){
		// The number is read from the clicked view's subtree; empty text does nothing, and
		// ACTION_CALL places the call directly instead of opening the dialer.
		TextView tv = (TextView) view.findViewById(R.id.user_tel);
		 String tel = tv.getText().toString();
		 if(!"".equals(tel)){
			 Intent phoneIntent = new Intent(Intent.ACTION_CALL,  
				      Uri.parse("tel:" + tel));
			 startActivity(phoneIntent);
		 }
	}
	public void navigation(View view){
		try {
			if(isInstalled("com.baidu.BaiduMap")){
				String msg = "";
				// Without a current location there is no route origin, so only a message asking
				// the user to locate first is shown.
				if(EPS.curLocation==null){
					msg = "无法获取到您的位置,";
				}
				if(!"".equals(msg)){
					msg = msg + "请定位后使用.";
					IceMsg.showMsg(this, msg);
				}else{
					TextView  tvLat = (TextView)view.findViewById(R.id.park_lat);
					TextView  tvLng = (TextView)view.findViewById(R.id.park_lng);
					String lat = tvLat.getText().toString();
					String lng = tvLng.getText().toString();
					// If either coordinate is empty, navigation is skipped without any message.
					if(!("").equals(lat) && !("").equals(lng)){ 
						// E.g. current location 30.1,120.2 and spot 30.3,120.4 give
						// origin=latlng:30.1,120.2 and destination=latlng:30.3,120.4 in driving
						// mode; parsing with URI_INTENT_SCHEME turns the part after #Intent into
						// the scheme and target package.
						StringBuffer sb = new StringBuffer("intent://map/direction?origin=latlng:");
						sb.append(EPS.curLocation.getLat()).append(",").append(EPS.curLocation.getLng());
						sb.append("|name:我的位置&destination=latlng:");
						sb.append(lat).append(",").append(lng);
						sb.append("|name:车位位置&mode=driving&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						Intent intent = Intent.parseUri(sb.toString(), Intent.URI_INTENT_SCHEME);
						startActivity(intent);
					}
				}
			}
			else{
				new IceAlertDialog(this).init("此功能需要安装百度地图,您的手机尚未安装百度地图,点击确定下载百度地图.", true).setCancelable(true).setPositiveButton("确定下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A market URI opens the map app's page in the store app.
						Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				}).show();
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URI or no activity to handle the intent, is only
			// printed.
			e.printStackTrace();
		}		
	}
	protected boolean isInstalled(String packname){
		boolean installed = false;
		PackageManager packageManager = this.getPackageManager();
		List<PackageInfo> ps = packageManager.getInstalledPackages(0);		
		// Linear scan of every installed package; the match is exact and case-sensitive.
		for(PackageInfo pi:ps){
			if(pi.packageName.equals(packname)){
				installed = true;
				break;
			}
		}
		return installed;
	}
}
