/*
 * Opens the Baidu Map app on a place search around the device's current location, using the tapped
 * category label as the search term. When the app is missing or no location is known, it hands the
 * tap to the inherited navigation method instead.
 */
package ice.eparkspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ice.eparkspace.app.EPS;
import ice.eparkspace.click.method.ParkMethod;
import ice.eparkspace.view.IceTitleManager;

import java.net.URISyntaxException;

/**
 * 周边: 在百度地图中搜索当前位置附近的加油站、停车场等
 */
public class CircumInfoActivity extends ParkMethod {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_circum_info, R.string.circum_info);
	}

	/**
	 * 搜索周边: 点击的类别名称为搜索词, 当前位置周边5公里
	 */
	public void searchCircum(View view) {
		// 未安装百度地图或未定位时, navigation给出同样的提示
		if (!isInstalled("com.baidu.BaiduMap") || EPS.curLocation == null) {
			navigation(view);
			return;
		}
		// The query holds the label text, "lat,lng" from EPS.curLocation and a fixed 5000-metre
		// radius, and it is parsed as an intent URI that targets the Baidu Map package.
		StringBuffer sb = new StringBuffer("intent://map/place/search?query=");
		sb.append(((TextView) view).getText());
		sb.append("&location=").append(EPS.curLocation.getLat()).append(",").append(EPS.curLocation.getLng());
		sb.append("&radius=5000&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
		try {
			startActivity(Intent.parseUri(sb.toString(), Intent.URI_INTENT_SCHEME));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
