/*
 * Drives the app's main screen: a Baidu map, or a list, of free parking spaces around the current
 * or panned-to point, with a left menu drawer showing the signed-in user and a settings drawer
 * holding the search range and park-type filters. Location fixes and the results of service calls
 * all arrive as messages on one handler, whose switch updates the map, markers, list adapter and
 * user panel. Map panning, location fixes and closing the settings drawer each end in refreshPark,
 * which queries parks with the current range and type string. The result replaces the park list
 * that both the markers and the list rows index into. The showMenu flag blocks map-driven
 * refreshes and mode switches while the menu is open, and mapPaused tracks which of the map view's
 * onPause or onResume was called last.
 */
package ice.eparkspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.tencent.stat.StatService;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GHF.MainEnum;
import ice.eparkspace.global.GlobalActivityResultFlag;
import ice.eparkspace.global.GlobalActivityResultFlag.MainActivityEnum;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.myview.IceCheckBox;
import ice.eparkspace.myview.IceRadioGroup;
import ice.eparkspace.service.LatLng2StrService;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.service.OrderInfoService;
import ice.eparkspace.service.ParkService;
import ice.eparkspace.sliding.MultiDirectionSlidingDrawer;
import ice.eparkspace.utils.vo.BaiduAddressInfo;
import ice.eparkspace.view.IceAlertDialog;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.vo.CurLocation;
import ice.eparkspace.vo.OrderInfoVo;
import ice.eparkspace.vo.ParkVo;
import ice.eparkspace.vo.PayInfo;
import ice.eparkspace.vo.SimpleTypeVo;
import ice.eparkspace.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

/**
 * HandlerLeak is suppressed because the handler built in onCreate is an anonymous inner subclass
 * that holds a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements OnMarkerClickListener {

	/**
	 * Static reference to the live instance, set in onCreate and cleared in onDestroy, so getThis
	 * returns null outside that window.
	 */
	private static MainActivity thisObj;
	/**
	 * Left menu drawer; while it is open the settings drawer is locked and hidden, and the map and
	 * location client are paused (see menuOpened).
	 */
	private MultiDirectionSlidingDrawer menuDrawer;
	/**
	 * Settings drawer with the range radios and type check boxes; an upward fling on the gesture
	 * view toggles it, and closing it saves the filters and refreshes parks.
	 */
	private MultiDirectionSlidingDrawer setDrawer;
	/**
	 * Title strip whose background colour and width switch between the show and hide resources as
	 * the menu drawer opens and closes.
	 */
	private View menuTitleDrawer;
	private GestureDetector detector;

	private LocationClient mLocationClient;
	private MyLocationListener myLocationListener;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView locAddr;
	/**
	 * Latest park query result; marker extras and list row ids store indexes into this list, so it
	 * is replaced together with the markers and the adapter, as QUERY_FREE_PARK_RESULT does.
	 */
	private List<ParkVo> parks;

	public static MainActivity getThis() {
		return thisObj;
	}

	private ListModelAdaper listModelAdaper;
	private IceCheckBox icbPersonPark;
	private IceCheckBox icbIntelligentPark;
	private IceCheckBox icbSharePark;
	private IceCheckBox icbMyPark;
	private RelativeLayout rlMapModel;
	private ListView listView;
	private ImageView ivModel;
	private ImageView ivGetLocation;
	/**
	 * Either "map" or "list"; changeModel flips it and havePark reads it.
	 */
	private String listModel = "map";
	/**
	 * Becomes true once a fix with an address arrives; while false, each fix recenters the map,
	 * and getLocation clears it to recenter again.
	 */
	private boolean toLoc = false;
	/**
	 * True while the menu drawer is open; map pans then skip the park refresh, and changeModel,
	 * havePark, rentalPark and manualPosition do nothing.
	 */
	private boolean showMenu = false;
	/**
	 * Records whether mMapView.onPause was called last, so the delayed PAUSE_MAP message does not
	 * pause the map a second time.
	 */
	private boolean mapPaused = false;
	/**
	 * Cleared on each new park result; changeModel uses it to notify the adapter only once per
	 * result when switching to list mode.
	 */
	private boolean listModelLoaded = false;
	private IceRadioGroup irgSearchRange;
	/**
	 * Radius passed to getFreeParks; onCreate overwrites this initial value from preferences, and
	 * only 250, 500, 1000 or 5000 map to a radio index.
	 */
	private int searchRange = 500;
	private IceLoadingDialog dialog;
	private IceHandler handler;
	private SharedPreferences sp;
	/**
	 * Comma-separated park type codes 1 to 4 taken from the check boxes, such as "1,3"; "-1" is
	 * the stored default and checks all four boxes.
	 */
	private String searchType="-1";
	private TextView userName, userTel, userBalance, userScore;
	private ImageView userImg;
	/**
	 * Markers now on the map, one per park in parks at the same index; removed and rebuilt on each
	 * park result.
	 */
	private List<Marker> mkList;
	/**
	 * Time of the last back press that showed the exit hint, used for the two-second double-press
	 * exit in onKeyDown.
	 */
	private long offsetTime;

	/**
	 * Builds the screen in order: SDK and layout, drawers and gestures, map and location client,
	 * user panel, filters restored from preferences, the message handler, and finally a stub user
	 * from the saved key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatService.trackCustomEvent(this, "onCreate", "");

		EPS.checkUpdate();
		// The Baidu SDK must be initialized before setContentView inflates the MapView inside
		// activity_main.
		SDKInitializer.initialize(getApplicationContext());
		// The custom title feature has to be requested before setContentView, and setFeatureInt
		// can only be applied after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_title_main);
		thisObj = this;
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// Saved filters replace the field initializers: the range falls back to 1000 and the type
		// to "-1" when nothing was stored.
		searchRange=sp.getInt("eparkUserSetSearchRange", 1000);
		searchType=sp.getString("eparkUserSetSearchType", "-1");

		menuDrawer = (MultiDirectionSlidingDrawer) this
				.findViewById(R.id.menu_drawer);
		menuDrawer.setActiveity(this, "ice.eparkspace.MainActivity",
				menuDrawer.getId());
		menuTitleDrawer = findViewById(R.id.title_drawer);
		detector = new GestureDetector(this, new OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return (true);
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return (false);
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// 上滑切换设置抽屉
				final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 200;
				// An upward fling toggles the settings drawer: the start must sit more than 100 px
				// below the end and the vertical speed must exceed 200; for example, 600 to 450 at
				// 800 px/s qualifies.
				if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE
						&& Math.abs(velocityY) > FLING_MIN_VELOCITY) {
					setDrawer.animateToggle();
					return true;
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		detector.setIsLongpressEnabled(true);

		setDrawer = (MultiDirectionSlidingDrawer) this
				.findViewById(R.id.set_drawer);
		setDrawer.setActiveity(this, "ice.eparkspace.MainActivity",
				setDrawer.getId());
		View vGesture = this.findViewById(R.id.v_gesture);
		vGesture.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the gesture view goes through the detector, and its return value
				// decides whether the view consumes the event.
				return detector.onTouchEvent(event);
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());

		// 设置定位的相关配置
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 高精度
		option.setCoorType("bd09ll");// 百度经纬度坐标系
		// Requests a fix every 5000 ms; the listener stops the client at the first fix that
		// carries an address.
		option.setScanSpan(5000);
		// The address is required because the listener and the handler both treat a non-null
		// address string as the sign that positioning is complete.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);

		myLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myLocationListener);
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// Location starts only after the map has loaded, so the handler's first recenter
				// works on a ready map.
				mLocationClient.start();
			}
		});
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Pan or zoom has ended; with the menu open this is ignored. Otherwise the new
				// center becomes the park search point and is reverse-geocoded, and the address
				// comes back as LAT_LNG_TO_ADDR.
				if (!showMenu) {
					CurLocation loc = new CurLocation(status.target.latitude,
							status.target.longitude);
					refreshPark(loc);

					LatLng2StrService.instance().latLng2Str("位置编码中,请稍候...",
							handler,
							MainEnum.LAT_LNG_TO_ADDR.v, loc.getLat(),
							loc.getLng());
				}
			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});

		// Hides the built-in zoom buttons by finding the first ZoomControls child of the map view.
		for (int i = 0; i < mMapView.getChildCount(); i++) {
			View view = mMapView.getChildAt(i);
			if (view instanceof ZoomControls) {
				view.setVisibility(View.GONE);
				break;
			}
		}

		locAddr = (TextView) findViewById(R.id.loc_addr);

		userName = (TextView) findViewById(R.id.user_name);
		userImg = (ImageView) findViewById(R.id.user_img);
		userTel = (TextView) findViewById(R.id.user_tel);
		userBalance = (TextView) findViewById(R.id.user_balance);
		userScore = (TextView) findViewById(R.id.user_score);

		// The menu panel is filled only if already logged in; otherwise it keeps the layout text
		// until QUERY_USER_INFO_RESULT arrives.
		if (EPS.isLogin()) {
			userInfo2Screen();
		}

		// model:list
		listView = (ListView) findViewById(R.id.list_view_main);
		rlMapModel = (RelativeLayout) findViewById(R.id.rl_map_model);
		ivModel = (ImageView) findViewById(R.id.titleRightIcon);
		ivGetLocation = (ImageView) findViewById(R.id.get_location);

		listModelAdaper = new ListModelAdaper();
		listView.setAdapter(listModelAdaper);

		icbPersonPark = (IceCheckBox) findViewById(R.id.person_park);
		icbIntelligentPark = (IceCheckBox) findViewById(R.id.intelligent_park);
		icbSharePark = (IceCheckBox) findViewById(R.id.share_park);
		icbMyPark = (IceCheckBox) findViewById(R.id.my_park);
		
		// "-1" checks all four boxes; otherwise a box is checked when its digit appears in the
		// saved string, so "2,4" checks only icbIntelligentPark and icbMyPark.
		if("-1".equals(searchType)){
			icbPersonPark.setChecked(true);
			icbIntelligentPark.setChecked(true);
			icbSharePark.setChecked(true);
			icbMyPark.setChecked(true);
		}else{
			if(searchType.indexOf("1")!=-1){
				icbPersonPark.setChecked(true);
			}
			if(searchType.indexOf("2")!=-1){
				icbIntelligentPark.setChecked(true);
			}
			if(searchType.indexOf("3")!=-1){
				icbSharePark.setChecked(true);
			}
			if(searchType.indexOf("4")!=-1){
				icbMyPark.setChecked(true);
			}
		}

		irgSearchRange = (IceRadioGroup) findViewById(R.id.search_range);
		// Converts the saved range into a radio index; any value not listed selects index 1.
		int idx;
		switch (searchRange) {
		case 250:
			idx = 0;
			break;
		case 500:
			idx = 1;
			break;
		case 1000:
			idx = 2;
			break;
		case 5000:
			idx = 3;
			break;
		default:
			idx = 1;
		}
		irgSearchRange.setRadios(GlobalTypes.SEARCH_RANGE_TYPES, idx);

		// 加载等待
		dialog = new IceLoadingDialog(this);

		// Every asynchronous result and location fix is dispatched here on the main thread by its
		// MainEnum code; super.handleMessage runs before the switch.
		handler = new IceHandler(this, dialog) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (MainEnum.valueOf(msg.what)) {
				case QUERY_USER_INFO:
					// queryUsering marks a user query as in flight so onResume does not start
					// another; QUERY_USER_INFO_RESULT clears it.
					EPS.queryUsering = true;
					LoginService.instance().getUser("获取用户信息中,请稍候...",
							handler, MainEnum.QUERY_USER_INFO_RESULT.v);
					break;
				case GET_LOCATION_RESULT:
					BDLocation bdLocation = (BDLocation) msg.obj;
					// Shows the blue location dot with accuracy and direction taken from the fix.
					mBaiduMap.setMyLocationEnabled(true);
					// 构造定位数据
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(bdLocation.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(bdLocation.getDirection())
							.latitude(bdLocation.getLatitude())
							.longitude(bdLocation.getLongitude()).build();
					// 设置定位数据
					mBaiduMap.setMyLocationData(locData);
					// Recenters at zoom 15 only until an address-bearing fix has set toLoc, so
					// later fixes do not pull the map away from where the user panned.
					if (!toLoc) {
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLngZoom(new LatLng(
										bdLocation.getLatitude(), bdLocation
												.getLongitude()), 15);
						mBaiduMap.animateMapStatus(u);
					}
					// A fix without an address leaves toLoc, the stored address and the label
					// unchanged.
					if (bdLocation.getAddrStr() != null) {
						toLoc = true;
						EPS.curLocation.setAddr(bdLocation.getAddrStr());
						locAddr.setText(bdLocation.getAddrStr());
					}
					break;
				case QUERY_USER_INFO_RESULT:

					EPS.queryUsering = false;
					//未填写邀请人信息时提示录入
					if(EPS.user.getInvite()==0&&EPS.user.getCreatLongTime()<=604800){
						new IceAlertDialog(MainActivity.this).init("您还未填写邀请人的信息,填写即可获取20积分,同时邀请人也可获取相应的积分,是否要去填写呢?", true).
						setNeutralButton("确定查看", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										InviteActivity.class);
								startActivity(intent);
							}
						}).show();
					}
					userInfo2Screen();
					// Only users with a positive car id get the current-order check and the
					// message service; messayServiceStarted stops the service from being started
					// again while the flag stays set.
					if(EPS.user.getCarid()>0l){
						OrderInfoService.instance().getCurOrder(handler, GHF.MainEnum.HINT_HAVE_CUR_ORDER.v);
						if(!EPS.messayServiceStarted){
							EPS.messayServiceStarted=true;
				    		Intent intent = new Intent();
				    		intent.setAction("ice.eparkspace.app.service.messageService");
				    		startService(intent);
				    	}
					}
					dialog.dismiss();
					break;
				case QUERY_FREE_PARK_RESULT:
					// The new list replaces the old one, so the old markers, whose stored
					// positions index the previous list, are removed before new ones are added.
					parks = (List<ParkVo>) msg.obj;
					listModelLoaded = false;
					listModelAdaper.notifyDataSetChanged();
					if (mkList != null)
						for (Marker mk : mkList) {
							mk.remove();
						}
					mkList = new ArrayList<Marker>();
					// One inflated info view is reused for all parks: its texts and background are
					// set per park, then fromView snapshots it into a bitmap, so each marker keeps
					// its own image.
					View view = LayoutInflater.from(MainActivity.this)
							.inflate(R.layout.layout_map_model_park_info_item,
									null);
					LinearLayout llParkInfo = (LinearLayout) view
							.findViewById(R.id.ll_parkinfo);
					TextView tvParkName = (TextView) view
							.findViewById(R.id.park_name);
					TextView tvParkType = (TextView) view
							.findViewById(R.id.park_type);
					TextView tvParkDistance = (TextView) view
							.findViewById(R.id.park_distance);
					for (int position = 0; position < parks.size(); position++) {
						ParkVo vo = parks.get(position);
						
							// Parks owned by the logged-in user get the my-park background;
							// otherwise ptype 1, 2 or 3 selects the background.
							if (EPS.isLogin()&&EPS.user.getUserid()==vo.getPuid()) {//我的
								llParkInfo
								.setBackgroundResource(R.drawable.shape_park_info_oval_type_my);
							} else {
								switch (vo.getPtype()) {
								case 1:
									llParkInfo
											.setBackgroundResource(R.drawable.shape_park_info_oval_type_1);
									break;
								case 2:
									llParkInfo
											.setBackgroundResource(R.drawable.shape_park_info_oval_type_2);
									break;
								case 3:
									llParkInfo
											.setBackgroundResource(R.drawable.shape_park_info_oval_type_3);
									break;
								}
							}

						// Shows the abbreviation, or the address when the abbreviation is null.
						tvParkName
								.setText(vo.getAbbreviation() == null ? vo
										.getPaddress() : vo.getAbbreviation());
						tvParkType.setText(vo.getTypeSimpleCN());
						tvParkDistance.setText(vo.getDistanceCN());
						// 生成一个BitmapDescriptor对象
						EPS.pl("from latlng" + vo.getPlat() + ","
								+ vo.getPlng());
						BitmapDescriptor bitmap = BitmapDescriptorFactory
								.fromView(view);
						LatLng latlng = new LatLng(vo.getPlat(), vo.getPlng());
						OverlayOptions option = new MarkerOptions()
								.position(latlng).icon(bitmap).zIndex(999);
						Marker marker = (Marker) mBaiduMap.addOverlay(option);
						// The list index goes into the marker's extra bundle so onMarkerClick can
						// find the park again.
						Bundle bundle = new Bundle();
						bundle.putInt("MainParkPostion", position);
						marker.setExtraInfo(bundle);
						mkList.add(marker);
					}
					break;
				case AUTO_RENTAL_PARK_FINISH:
					// arg1 carries the rental outcome: 1 success, 0 failure, -1 unacceptable
					// duration, -2 no suitable free park; other values show no message.
					switch (msg.arg1) {
					case 1:
						IceMsg.showMsg(MainActivity.this, "车位租用成功.");
						//租用后跳转到当前订单
						skipToCurOrder(null);
						refreshPark();
						break;
					case 0:
						IceMsg.showMsg(MainActivity.this, "租用车位失败,请重试.");
						break;
					case -1:
						IceMsg.showMsg(MainActivity.this, "租用时长不符合要求,请重试.");
						break;
					case -2:
						IceMsg.showMsg(MainActivity.this, "暂无合适空闲车位,请重试.");
						break;
					}
					dialog.dismiss();
					break;
				case HINT_HAVE_CUR_ORDER:
					// arg1 of 1 means an unfinished order exists, with the order in obj;
					// haveCurOrder is updated either way.
					if (msg.arg1 == 1) {
						EPS.haveCurOrder = true;
						final OrderInfoVo ovo = (OrderInfoVo) msg.obj;
						new IceAlertDialog(MainActivity.this).init(
								"当前有未完成订单,是否查看当前订单?", true)
								.setNeutralButton("确定查看",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												skipToCurOrder(ovo);
											}
										}).show();
					} else {
						EPS.haveCurOrder = false;
					}
					break;
				case SHOW_PARK_MODEL_CHANGED:
					listModelAdaper.notifyDataSetChanged();
					break;
				case RECHARGE_FINISH:
					// A successful payment, arg1 1, is credited through changeBalance with the
					// PayInfo's price and description; CHANGE_BALANCE_FINISH then queries the user
					// again.
					if (msg.arg1 == 1) {
						PayInfo info = (PayInfo) msg.obj;
						if (info != null)
							LoginService.instance().changeBalance("充值入账中,请稍候...",
									handler, MainEnum.CHANGE_BALANCE_FINISH.v,
									info.getPrice(), info.getDescription());
					}
					break;
				case REFRESH_PARK:
					refreshPark();
					break;
				case MANUAL_POSITION:
					// Centers the map at zoom 15 on the point picked in ManualPositionActivity.
					CurLocation loc = (CurLocation) msg.obj;
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngZoom(new LatLng(loc.getLat(), loc
									.getLng()), 15);
					mBaiduMap.animateMapStatus(u);
					break;
				case CHANGE_BALANCE_FINISH:
					// Re-reads the user after a balance change so the menu panel shows the new
					// balance.
					handler.sendEmptyMessage(GHF.MainEnum.QUERY_USER_INFO.v);
					dialog.dismiss();
					break;
				case LAT_LNG_TO_ADDR:
					BaiduAddressInfo info = (BaiduAddressInfo) msg.obj;
					locAddr.setText(info.toString());
					dialog.dismiss();
					break;
				case PAUSE_MAP:
					// Posted by onResume while the menu is open; the flag check avoids a second
					// onPause.
					if (!mapPaused) {
						mMapView.onPause();
						mapPaused = true;
					}
					break;
				}

			}

		};

		// A non-empty saved key seeds EPS.user with only that key; the full user is filled in
		// later by a user query.
		String userKey = sp.getString("eparkUserKey", "");
		EPS.pl("epark_user_key:" + userKey);
		if (!"".equals(userKey)) {
			EPS.user = new UserVo();
			EPS.user.setUserKey(userKey);
		}

	}

	/**
	 * Drawer callback; roomId is the id of the drawer that opened or closed. Each drawer locks the
	 * other while open. Closing the settings drawer saves the filters and refreshes parks. Opening
	 * the menu drawer pauses the map and location and sets showMenu, and closing it undoes that.
	 */
	public void menuOpened(boolean opended, int roomId) {
		if (!opended) {// 关闭后
			if (roomId == setDrawer.getId()) {
				SimpleTypeVo vo = (SimpleTypeVo) irgSearchRange
						.getCheckedItem();
				// With no range radio checked, nothing is saved and no refresh is sent.
				if (vo != null) {
					searchRange = vo.getId();
					StringBuffer type = new StringBuffer();
					if (icbPersonPark.isChecked()) {
						type.append("1,");
					}
					if (icbIntelligentPark.isChecked()) {
						type.append("2,");
					}
					if (icbSharePark.isChecked()) {
						type.append("3,");
					}
					if (icbMyPark.isChecked()) {
						type.append("4,");
					}
					// Drops the trailing comma, so "1,3," becomes "1,3"; with no boxes checked the
					// type string stays empty.
					if (type.length() > 0)
						type.delete(type.length() - 1, type.length());
					searchType = type.toString();

					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("eparkUserSetSearchRange", searchRange);
					edit.putString("eparkUserSetSearchType", searchType);
					// commit writes synchronously, so the saved filters are in place before the
					// refresh message is handled.
					edit.commit();

					handler.sendEmptyMessage(GHF.MainEnum.REFRESH_PARK.v);
				}
			}
			if (roomId == menuDrawer.getId()) {
				setDrawer.unlock();
				setDrawer.setVisibility(View.VISIBLE);
				menuTitleDrawer.setBackgroundColor(getResources().getColor(
						R.color.menu_title_hide));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.menu_hide_size),
						LinearLayout.LayoutParams.MATCH_PARENT);
				menuTitleDrawer.setLayoutParams(layoutParams);
			}
			if (roomId == setDrawer.getId()) {
				menuDrawer.unlock();
			}
			if (roomId == menuDrawer.getId()) {
				mMapView.onResume();
				mapPaused = false;
				// Restarting the client gets a new fix, which refreshes parks again and stops the
				// client once an address arrives.
				mLocationClient.start();
				showMenu = false;
			}
		} else {
			// 开启后
			if (roomId == menuDrawer.getId()) {
				setDrawer.lock();
				setDrawer.setVisibility(View.GONE);
				menuTitleDrawer.setBackgroundColor(getResources().getColor(
						R.color.menu_title_show));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(int) getResources().getDimension(
								R.dimen.menu_show_size),
						LinearLayout.LayoutParams.MATCH_PARENT);
				menuTitleDrawer.setLayoutParams(layoutParams);
			}
			if (roomId == setDrawer.getId()) {
				menuDrawer.lock();
			}
			if (roomId == menuDrawer.getId()) {
				mMapView.onPause();
				mapPaused = true;
				mLocationClient.stop();
				showMenu = true;
			}
		}
	}

	public void toggleMenu(View view) {
		menuDrawer.animateOpen();
	}

	public void curOrder(View view) {
		if(EPS.isLogin()){
			skipToCurOrder(null);
		}else{
			toLogin(view);
		}
	}

	/**
	 * Opens the current order screen for a result that onActivityResult handles under CurOrder; a
	 * null vo omits the CurOrder extra.
	 */
	public void skipToCurOrder(OrderInfoVo vo) {
		Intent intent = new Intent();
		if (vo != null)
			intent.putExtra("CurOrder", vo);
		intent.setClass(MainActivity.this, CurOrderActivity.class);
		startActivityForResult(intent,
				GlobalActivityResultFlag.MainActivityEnum.CurOrder.val);
	}

	/**
	 * Switches between map and list display and does nothing while the menu is open; the map view
	 * stays paused while hidden in list mode.
	 */
	public void changeModel(View view) {
		if (!showMenu) {
			if ("map".equals(listModel)) {
				mMapView.onPause();
				mapPaused = true;
				rlMapModel.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				ivModel.setImageResource(R.drawable.map_model);
				// The adapter is refreshed by message only the first time list mode is shown for a
				// given park result.
				if (!listModelLoaded) {
					handler.sendEmptyMessage(GHF.MainEnum.SHOW_PARK_MODEL_CHANGED.v);
					listModelLoaded = true;
				}
				listModel = "list";
			} else {
				mMapView.onResume();
				mapPaused = false;
				listView.setVisibility(View.GONE);
				rlMapModel.setVisibility(View.VISIBLE);
				ivModel.setImageResource(R.drawable.list_model);
				listModel = "map";
			}
		}

	}

	/**
	 * Logged-in users are moved to list mode if needed and asked to pick a park; others are sent
	 * to toLogin.
	 */
	public void havePark(View view) {
		if (!showMenu) {
			if(EPS.isLogin()){
			if ("map".equals(listModel)) {
				changeModel(view);
			}
			IceMsg.showMsg(this, "请选择要租用的车位.");
			}else{
				toLogin(view);
			}
		}
	}

	public void myPark(View view) {
		if (EPS.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, MyParkActivity.class);
			startActivity(intent);
		}else{
			toLogin(view);
		}
	}

	public void rentalPark(View view) {
		if (!showMenu) {
			if (EPS.isLogin()) {
				Intent intent = new Intent();
				intent.setClass(this, RentalParkActiity.class);
				startActivity(intent);
			}else{
				toLogin(view);
			}
		}
	}

	/**
	 * Called from a list row: reads the row's hidden park_id text, which getView set to the row
	 * position, and opens that park's details.
	 */
	public void showParkInfo(View view) {
		TextView tv = (TextView) view.findViewById(R.id.park_id);
		if (tv != null) {
			int position = Integer.parseInt(tv.getText().toString());
			ParkVo pk = parks.get(position);
			if (pk != null) {
				skip2ParkInfo(pk);
			}
		}
	}

	public void skip2ParkInfo(ParkVo vo) {
		Intent intent = new Intent();
		intent.putExtra("ParkInfo", vo);
		intent.setClass(this, ParkInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Signed-in users go to UserActivity and everyone else to LoginActivity.
	 */
	public void toLogin(View view) {

		if (!EPS.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, UserActivity.class);
			startActivity(intent);
		}
	}

	// 登录用户信息赋值到左侧栏
	private void userInfo2Screen() {
		// Expects EPS.user to be filled in; balance and score text are formatted by the user
		// object using the string resources.
		userName.setText(EPS.user.getUname());
		userImg.setImageResource(R.drawable.login_vip);
		userTel.setText(EPS.user.getMobilePhone());
		userBalance.setText(EPS.user.getBalanceCN(getResources().getString(
				R.string.balance)));
		userScore.setText(EPS.user.getScoreCN(getResources().getString(
				R.string.score)));
	}

	public void showPark(View view) {
		TextView tv = (TextView) view.findViewById(R.id.park_id);
		// Shows the row's stored index in a message.
		IceMsg.showMsg(this, "索引：" + tv.getText().toString());
	}

	/**
	 * Does nothing while the client is running; otherwise clears toLoc so the next fix recenters
	 * the map, shows the loading icon and starts the client. The listener restores the icon when a
	 * fix with an address arrives.
	 */
	public void getLocation(View view) {
		if (!mLocationClient.isStarted()) {
			toLoc = false;
			ivGetLocation.setBackgroundResource(R.drawable.shape_btn_oval_bg_gray);
			ivGetLocation.setImageResource(R.drawable.large_loading);
			mLocationClient.start();
		}
	}

	/**
	 * First step of recharging: the chosen amount index lives in the static
	 * GlobalTypes.RECHARGE_TYPE_WHICH, reset to 0 each time. The positive button is labelled
	 * cancel and does nothing; the negative button confirms and passes the amount to
	 * choicePayType.
	 */
	public void recharge(View view) {
		if (EPS.isLogin()) {
			GlobalTypes.RECHARGE_TYPE_WHICH = 0;
			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle("请选择充值金额")
					.setSingleChoiceItems(GlobalTypes.RECHARGE_TYPES,
							GlobalTypes.RECHARGE_TYPE_WHICH,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									GlobalTypes.RECHARGE_TYPE_WHICH = which;
								}
							})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SimpleTypeVo vo = GlobalTypes.RECHARGE_TYPES[GlobalTypes.RECHARGE_TYPE_WHICH];
									choicePayType(vo);
								}
							}).show();
		}else{
			toLogin(view);
		}
	}

	/**
	 * Only pay type id 0 has an action: it starts Pay4AlipayActivity for a result, with a PayInfo
	 * whose price is the amount's id. The outcome returns through onActivityResult under Recharge
	 * and then through RECHARGE_FINISH.
	 */
	private void choicePayType(final SimpleTypeVo rechargeTypeVo) {
		GlobalTypes.PAY_TYPE_WHICH = 0;
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle("请选择付款方式")
				.setSingleChoiceItems(GlobalTypes.PAY_TYPES,
						GlobalTypes.PAY_TYPE_WHICH,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								GlobalTypes.PAY_TYPE_WHICH = which;
							}
						})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SimpleTypeVo vo = GlobalTypes.PAY_TYPES[GlobalTypes.PAY_TYPE_WHICH];
						if (vo.getId() == 0) {// 支付宝
							Intent intent = new Intent();
							PayInfo payInfo = new PayInfo();
							payInfo.setPrice(rechargeTypeVo.getId());
							payInfo.setName("帐号充值");
							payInfo.setDescription("有车位帐号充值：充值"
									+ rechargeTypeVo.toString());
							intent.putExtra("PayInfo", payInfo);
							intent.setClass(MainActivity.this,
									Pay4AlipayActivity.class);
							startActivityForResult(
									intent,
									GlobalActivityResultFlag.MainActivityEnum.Recharge.val);
						}
					}
				}).show();
	}

	public void historyOrders(View view) {
		if (EPS.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, HistoryOrderActivity.class);
			startActivity(intent);
		}else{
			toLogin(view);
		}
	}

	/**
	 * Needs a closed menu and a known current location; the picked point comes back as
	 * ManualPositionResult under ManualPosition.
	 */
	public void manualPosition(View view) {
		if (!showMenu && EPS.curLocation != null) {
			Intent intent = new Intent();
			intent.setClass(this, ManualPositionActivity.class);
			startActivityForResult(
					intent,
					GlobalActivityResultFlag.MainActivityEnum.ManualPosition.val);
		}
	}

	public void myMsg(View view) {
		if (EPS.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, MyMessageActivity.class);
			startActivity(intent);
		}else{
			toLogin(view);
		}
	}
	
	public void paymentDetails(View view) {
		if (EPS.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, PaymentDetailsActivity.class);
			startActivity(intent);
		}else{
			toLogin(view);
		}
	}
	
	public void myScore(View view) {
		if (EPS.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, MyScoreActivity.class);
			startActivity(intent);
		}else{
			toLogin(view);
		}
	}
	
	public void more(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MoreActivity.class);
		startActivity(intent);
	}
	
	public void inviteFriends(View view) {
		if (EPS.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, InviteFriendsActivity.class);
			startActivity(intent);
		}else{
			toLogin(view);
		}
	}

	/**
	 * Receives fixes from the location client. A fix with non-negative direction goes to the
	 * handler for display. A fix with an address also becomes EPS.curLocation, restores the
	 * location button, refreshes parks and stops the client, so positioning ends at the first fix
	 * that carries an address.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation.getDirection() >= 0) {
				Message msg = handler.obtainMessage(GHF.MainEnum.GET_LOCATION_RESULT.v);
				msg.obj = bdLocation;
				handler.sendMessage(msg);
			}
			if (bdLocation.getAddrStr() != null) {
				EPS.curLocation = new CurLocation(bdLocation.getLatitude(),
						bdLocation.getLongitude(), bdLocation.getRadius(),
						bdLocation.getDirection(), bdLocation.getCity());
				ivGetLocation.setBackgroundResource(R.drawable.shape_btn_oval_bg_white);
				ivGetLocation.setImageResource(R.drawable.get_location);
				refreshPark();
				mLocationClient.stop();
			}
			EPS.pl(bdLocation.getAddrStr() + ",dir:"
					+ bdLocation.getDirection() + ","
					+ bdLocation.getLatitude() + "," + bdLocation.getLongitude()
					+ "," + bdLocation.getRadius());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is destroyed with the activity, and the static reference is dropped so
		// getThis no longer returns it.
		mMapView.onDestroy();
		thisObj = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		mapPaused = false;
		
		// If the menu drawer was open, PAUSE_MAP re-pauses the map 500 ms after the resume above,
		// because the menu still covers it.
		if(showMenu){
			Thread tpause=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(GHF.MainEnum.PAUSE_MAP.v);

			}
			});
			tpause.start();
		}
		
		StatService.onResume(this);
		// Starts a user query only when none is in flight and hasQueryUser returns true.
		if (!EPS.queryUsering && EPS.hasQueryUser()) {
			handler.sendEmptyMessage(GHF.MainEnum.QUERY_USER_INFO.v);
		}
		// clearable asks for the menu panel to be reset to the logged-out state once; the flag is
		// cleared after use.
		if (EPS.clearable) {
			userName.setText(R.string.no_login);
			userImg.setImageResource(R.drawable.nologin_vip);
			userTel.setText("");
			userBalance.setText("");
			userScore.setText("");
			EPS.clearable = false;
		}
		// curCarUpdate and userUpdate each request one refresh and are cleared once acted on.
		if(EPS.curCarUpdate){
			OrderInfoService.instance().getCurOrder(handler, GHF.MainEnum.HINT_HAVE_CUR_ORDER.v);
			EPS.curCarUpdate=false;
		}
		if(EPS.userUpdate){
			handler.sendEmptyMessage(GHF.MainEnum.QUERY_USER_INFO.v);
			EPS.userUpdate=false;
		}
	}

	public void refreshPark(){
		refreshPark(null);
	}
	
	/**
	 * Queries free parks around loc, or around EPS.curLocation when loc is null, using the current
	 * range and type. Nothing is sent until a fix has set EPS.curLocation, even if loc is given.
	 * Results arrive as QUERY_FREE_PARK_RESULT.
	 */
	public void refreshPark(CurLocation loc) {
		if (EPS.curLocation != null) {
			if(loc==null)
				loc = EPS.curLocation;
			ParkService
					.instance()
					.getFreeParks(handler, MainEnum.QUERY_FREE_PARK_RESULT.v,
							loc, searchRange, searchType);
		}
	}

	public void showCircum(View view) {
		Intent intent = new Intent();
		intent.setClass(this, CircumInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		mapPaused = true;
		StatService.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the client here ends the periodic fixes while the screen is not visible;
		// getLocation or closing the menu starts it again.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// A press more than 2000 ms after the last hint only shows the hint and is consumed; a
			// second press within 2000 ms falls through to the default back handling. For example,
			// presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the hint twice.
			if (System.currentTimeMillis() - offsetTime > 2000) {
				Toast.makeText(this, "再按一次退程序出", Toast.LENGTH_SHORT).show();
				offsetTime = System.currentTimeMillis();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes come from MainActivityEnum; results that need UI work are forwarded to the
		// handler as messages.
		switch (MainActivityEnum.valueOf(requestCode)) {
		case CurOrder:
			if (resultCode == Activity.RESULT_OK) {
				String res = data.getStringExtra("CurOrderResult");
				// A "cancel" result means the current order was cancelled, so haveCurOrder is
				// cleared.
				if ("cancel".equals(res))
					EPS.haveCurOrder = false;

			}
			break;
		case Recharge:
			if(resultCode == Activity.RESULT_OK){
				// PayResult defaults to -1 when missing, and RECHARGE_FINISH treats any value
				// other than 1 as no payment.
				int res = data.getIntExtra("PayResult", -1);
				PayInfo info = (PayInfo) data.getSerializableExtra("PayInfo");
				Message msg = handler.obtainMessage(GHF.MainEnum.RECHARGE_FINISH.v);
				msg.arg1 = res;
				msg.obj = info;
				handler.sendMessage(msg);
			}
			break;
		case ManualPosition:
			if(resultCode == Activity.RESULT_OK){
				CurLocation loc = (CurLocation) data.getSerializableExtra("ManualPositionResult");
				Message msg = handler.obtainMessage(GHF.MainEnum.MANUAL_POSITION.v);
				msg.obj = loc;
				handler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker mark) {
		// Markers without the position key yield -1 and are ignored; returning false leaves the
		// map's default marker click handling in place.
		int position = mark.getExtraInfo().getInt("MainParkPostion", -1);
		if (position >= 0) {
			ParkVo pv = parks.get(position);
			if (pv != null)
				skip2ParkInfo(pv);
		}
		return false;
	}

	/**
	 * List-mode adapter over the shared parks field. Each getView inflates a fresh row, and the
	 * row's hidden park_id holds the position that showParkInfo reads back.
	 */
	private class ListModelAdaper extends BaseAdapter {
		private LayoutInflater inflater;

		public ListModelAdaper() {
			super();
			inflater = LayoutInflater.from(MainActivity.this);
		}

		@Override
		public int getCount() {
			return parks == null ? 0 : parks.size();
		}

		@Override
		public Object getItem(int position) {
			return parks == null ? null : parks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup root) {
			if (parks != null) {
				ParkVo vo = parks.get(position);
				View view = inflater.inflate(R.layout.layout_list_model_item,
						null);
				TextView name = (TextView) view.findViewById(R.id.park_name);
				// Shows the abbreviation, or the address when the abbreviation is null.
				if (vo.getAbbreviation() != null) {
					name.setText(vo.getAbbreviation());
				} else {
					name.setText(vo.getPaddress());
				}
				TextView addr = (TextView) view.findViewById(R.id.park_addr);
				addr.setText(vo.getPaddress());
				TextView distance = (TextView) view
						.findViewById(R.id.park_distance);
				distance.setText(vo.getDistanceCN());
				TextView parkId = (TextView) view.findViewById(R.id.park_id);
				parkId.setText(String.valueOf(position));
				TextView cost = (TextView) view.findViewById(R.id.cost);
				TextView type = (TextView) view.findViewById(R.id.park_type);
				// ptype 1 and 2 show a per-hour price and ptype 3 a flat price; other types leave
				// the type and cost at the layout's defaults.
				switch (vo.getPtype()) {
				case 1:
					type.setText("个人");
					cost.setText(vo.getCostHour()
							+ " "
							+ getResources().getString(
									R.string.unit_yuan_p_hour));
					break;
				case 2:
					type.setText("智能");
					cost.setText(vo.getCostHour()
							+ " "
							+ getResources().getString(
									R.string.unit_yuan_p_hour));
					break;
				case 3:
					cost.setText(vo.getCostHour()
							+ " "
							+ getResources().getString(R.string.unit_yuan));
					type.setText("分享");
					break;
				}
				return view;
			}
			// Reached only while parks is null, when getCount reports 0 rows.
			return convertView;
		}
	}

}
