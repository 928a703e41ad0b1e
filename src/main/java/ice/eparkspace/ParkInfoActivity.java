/*
 * Shows one parking space passed in the intent and lets the user rent it. Personal spaces (ptype
 * 1) can be rented by hour, day, week or month. Prices other than hourly wait for the space's
 * rentable length, which arrives later as QUERY_RENT_LONG_TIME_RESULT. The owner's phone is
 * fetched on a background thread. Renting posts the space with the chosen type and length; on
 * success the current order is fetched, CurOrderActivity is opened with it, and this screen
 * closes.
 */
package ice.eparkspace;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ice.eparkspace.app.EPS;
import ice.eparkspace.click.method.ParkMethod;
import ice.eparkspace.global.GHF;
import ice.eparkspace.mylistenter.IceRadioButtonChangedListener;
import ice.eparkspace.myview.IceRadioButtons;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.service.OrderInfoService;
import ice.eparkspace.service.ParkService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.OrderInfoVo;
import ice.eparkspace.vo.ParkVo;
import ice.eparkspace.vo.RentLongTimeVo;
import ice.eparkspace.vo.RentTimeVo;
import ice.eparkspace.vo.SimpleTypeVo;
import ice.eparkspace.vo.UserVo;

/**
 * 车位详情: the space given as ParkInfo, and renting it.
 */
@SuppressLint("HandlerLeak")
public class ParkInfoActivity extends ParkMethod {

	private ParkVo vo;
	private RentLongTimeVo rltVo;
	// 租用方式 1:小时,2:天,3:周,4:月
	private int rentType = 1;
	private TextView tvRentPrice, tvUnit, tvUserTel;
	private EditText etLongTime;
	private IceLoadingDialog dialog;
	private IceHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_park_info, R.string.park_info);
		// The intent must carry a ParkVo under the key ParkInfo; every line below reads vo.
		vo = (ParkVo) getIntent().getSerializableExtra("ParkInfo");

		((TextView) findViewById(R.id.park_name)).setText(vo.getSimpleName());
		((TextView) findViewById(R.id.park_addr)).setText(vo.getPaddress());
		((TextView) findViewById(R.id.park_type)).setText(vo.getTypeCN());
		((TextView) findViewById(R.id.park_price)).setText(vo.getPrice());
		((TextView) findViewById(R.id.park_distance)).setText(vo.getDistanceCN());
		((TextView) findViewById(R.id.park_lat)).setText(String.valueOf(vo.getPlat()));
		((TextView) findViewById(R.id.park_lng)).setText(String.valueOf(vo.getPlng()));
		tvUserTel = (TextView) findViewById(R.id.user_tel);
		tvRentPrice = (TextView) findViewById(R.id.rent_price);
		tvUnit = (TextView) findViewById(R.id.rent_long_time_unit);
		etLongTime = (EditText) findViewById(R.id.rent_long_time);

		// 可租用时间
		LinearLayout llPtime = (LinearLayout) findViewById(R.id.ll_ptime);
		// A null list of rentable times leaves the section empty; otherwise each entry becomes one
		// plain text row.
		if (vo.getArrayRentTimes() != null)
			for (RentTimeVo rt : vo.getArrayRentTimes()) {
				TextView tv = new TextView(this);
				tv.setText(rt.getText());
				llPtime.addView(tv);
			}

		dialog = new IceLoadingDialog(this);
		handler = new IceHandler(this, dialog) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A failure (-1) returns before the code is looked up in ParkInfoEnum, so the
				// switch sees only result codes.
				if (msg.what == -1) {
					dialog.dismiss();
					IceMsg.showMsg(ParkInfoActivity.this, "网络异常,请重试.");
					return;
				}
				switch (GHF.ParkInfoEnum.valueOf(msg.what)) {
				case GET_PARK_USER_RESULT:
					// A null user leaves the phone field unchanged.
					if (msg.obj != null)
						tvUserTel.setText(((UserVo) msg.obj).getMobilePhone());
					break;
				case QUERY_RENT_LONG_TIME_RESULT:
					// Keeping rltVo lets showRentPrice price day, week and month; until it arrives
					// those choices show a blank price.
					rltVo = (RentLongTimeVo) msg.obj;
					showRentPrice();
					break;
				case RENT_PARK_RESULT:
					// arg1 codes are: 1 rented, -1 length rejected, -2 no free space, anything
					// else failure. On success the loading dialog stays open while the order is
					// fetched.
					switch (msg.arg1) {
					case 1:
						// 租用成功后取新订单
						OrderInfoService.instance().getCurOrder(handler, GHF.ParkInfoEnum.GET_CUR_ORDER_RESULT.v);
						break;
					case -1:
						dialog.dismiss();
						IceMsg.showMsg(ParkInfoActivity.this, "租用时长不符合要求,请重试.");
						break;
					case -2:
						dialog.dismiss();
						IceMsg.showMsg(ParkInfoActivity.this, "暂无合适空闲车位,请重试.");
						break;
					default:
						dialog.dismiss();
						IceMsg.showMsg(ParkInfoActivity.this, "租用车位失败,请重试.");
						break;
					}
					break;
				case GET_CUR_ORDER_RESULT:
					dialog.dismiss();
					IceMsg.showMsg(ParkInfoActivity.this, "车位租用成功.");
					Intent intent = new Intent(ParkInfoActivity.this, CurOrderActivity.class);
					intent.putExtra("CurOrder", (OrderInfoVo) msg.obj);
					startActivity(intent);
					// Finishing removes this screen, so going back from the order screen skips it.
					finish();
					break;
				default:
					break;
				}
			}
		};

		// ptype picks the form. 1 shows rent type and length; 2 hides the rent type and rents by
		// the hour; any other value hides both and rents once.
		switch (vo.getPtype()) {
		case 1:// 个人: 按小时、天、周、月
			IceRadioButtons irbRentType = (IceRadioButtons) findViewById(R.id.rent_type);
			irbRentType.setButtons(new SimpleTypeVo[] { new SimpleTypeVo(1, getString(R.string.unit_hour)),
					new SimpleTypeVo(2, getString(R.string.unit_day)), new SimpleTypeVo(3, getString(R.string.unit_week)),
					new SimpleTypeVo(4, getString(R.string.unit_month)) }, rentType);
			irbRentType.setOnRadioButtonChangedListener(new IceRadioButtonChangedListener() {
				@Override
				public void onCheckChanged(SimpleTypeVo typeVo) {
					rentType = typeVo.getId();
					tvUnit.setText(typeVo.getName());
					showRentPrice();
				}
			});
			// Shows the hourly price at once, since rentType starts at 1 and that price needs no
			// rltVo.
			showRentPrice();
			ParkService.instance().queryRentLongTime(handler, GHF.ParkInfoEnum.QUERY_RENT_LONG_TIME_RESULT.v, vo.getPid());
			break;
		case 2:// 智能: 按小时
			findViewById(R.id.ll_rent_type).setVisibility(View.GONE);
			break;
		default:// 分享: 按次
			findViewById(R.id.ll_rent_type).setVisibility(View.GONE);
			findViewById(R.id.ll_rent_long_time).setVisibility(View.GONE);
			break;
		}

		// 车主电话
		new Thread(new Runnable() {
			// getUser runs off the UI thread, and its result, possibly null, returns through the
			// handler as GET_PARK_USER_RESULT.
			public void run() {
				Message msg = handler.obtainMessage(GHF.ParkInfoEnum.GET_PARK_USER_RESULT.v);
				msg.obj = LoginService.instance().getUser(vo.getPuid());
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 按天、周、月的价格要等车位的可租时长 */
	private void showRentPrice() {
		// For example, week (3) with rltVo still null shows "". Hour (1) calls getCost even while
		// rltVo is null.
		tvRentPrice.setText(rentType == 1 || rltVo != null ? vo.getCost(rentType, rltVo) : "");
	}

	public void rent(View view) {
		// A guest is sent to LoginActivity and nothing is rented.
		if (!EPS.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		int len;
		try {
			// For example, "3" gives 3, while "2.5" or blank text gives 0.
			len = Integer.parseInt(etLongTime.getText().toString().trim());
		} catch (NumberFormatException e) {
			// 空的时长交给服务器判为不符合要求
			len = 0;
		}
		vo.setRentType(rentType);
		// A shared space (ptype 3) always rents one unit, whatever the hidden length field holds.
		vo.setRentLongTime(vo.getPtype() == 3 ? 1 : len);
		ParkService.instance().rentPark("租用车位中,请稍候...", handler, GHF.ParkInfoEnum.RENT_PARK_RESULT.v, vo);
	}
}
