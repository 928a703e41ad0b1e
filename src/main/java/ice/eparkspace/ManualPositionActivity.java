/*
 * Lets the user pick a location by dragging a Baidu map. It starts centred at zoom 15 on
 * EPS.curLocation, with a marker there, so that field must be non-null when the screen opens.
 * okAddr takes the map centre as the new location and asks the service for its address. The
 * handler stores the address and returns the location to the caller as "ManualPositionResult". The
 * MapView lifecycle calls are forwarded from the activity.
 */
package ice.eparkspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.service.LatLng2StrService;
import ice.eparkspace.utils.EncodingBaiduMap;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.CurLocation;

/**
 * 手动定位: 拖动地图, 以地图中心为当前位置 (MainActivity 在 EPS.curLocation 不为空时打开)
 */
public class ManualPositionActivity extends Activity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	/** 选定的位置 */
	private CurLocation loc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_manual_position, R.string.manual_position);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 以当前位置为中心, 并标出当前位置
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(EPS.curLocation.getLatlng(), 15));
		EncodingBaiduMap.insertMantle(mBaiduMap, EPS.curLocation.getLat(), EPS.curLocation.getLng(), R.drawable.icon_gcoding);

		dialog = new IceLoadingDialog(this);
		handler = new IceHandler(this, dialog) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.ManualPositionEnum.valueOf(msg.what)) {
				case LAT_LNG_TO_ADDR:
					dialog.dismiss();
					// The service's reply object is turned into text with toString and becomes the
					// location's address before the result is sent.
					loc.setAddr(msg.obj.toString());
					Intent data = new Intent();
					data.putExtra("ManualPositionResult", loc);
					setResult(RESULT_OK, data);
					finish();
					break;
				case OTHER:
					if (msg.what == -1) {
						dialog.dismiss();
						IceMsg.showMsg(ManualPositionActivity.this, "网络异常,请重试.");
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 确定位置: 地图中心及其地址
	 */
	public void okAddr(View view) {
		// The camera target is the point under the screen centre, which is what dragging the map
		// changes.
		LatLng target = mBaiduMap.getMapStatus().target;
		loc = new CurLocation(target.latitude, target.longitude);
		LatLng2StrService.instance().latLng2Str("位置编码中,请稍候...", handler, GHF.ManualPositionEnum.LAT_LNG_TO_ADDR.v, loc.getLat(), loc.getLng());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must receive the activity's resume, pause and destroy calls so it can start
		// and stop its own rendering.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
