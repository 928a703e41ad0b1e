/*
 * Shows the user's current order in two tabs. Tab -1 shows the order the user placed, with cancel,
 * pay and finish buttons. The other tab lists orders other people placed on the user's own spaces.
 * Every server call goes through a singleton service with a result code from GHF.CurOrderEnum, and
 * the answer comes back to the single IceHandler. That handler updates the shared vo or parkOrders
 * fields and redraws the screen. The order comes from the "CurOrder" intent extra when it is
 * present, and otherwise from the server.
 */
package ice.eparkspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ice.eparkspace.app.EPS;
import ice.eparkspace.click.method.ParkMethod;
import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.mylistenter.IceRadioButtonChangedListener;
import ice.eparkspace.myview.IceRadioButtons;
import ice.eparkspace.service.OrderInfoService;
import ice.eparkspace.service.ParkService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.OrderInfoVo;
import ice.eparkspace.vo.ParkOrderVo;
import ice.eparkspace.vo.ParkVo;
import ice.eparkspace.vo.RentLongTimeVo;
import ice.eparkspace.vo.SimpleTypeVo;

import java.util.List;

/**
 * 当前订单: tabs 我租别人的 (my order: cancel, pay, finish) and 别人租我的 (the orders on my spaces).
 */
@SuppressLint("HandlerLeak")
public class CurOrderActivity extends ParkMethod {

	/**
	 * The order placed by the user. It is null when there is none, and showOrder then shows the
	 * empty tip.
	 */
	private OrderInfoVo vo;
	/**
	 * Rows for the "others rent mine" tab. The adapter reads them, and they stay null until the
	 * first answer arrives.
	 */
	private List<ParkOrderVo> parkOrders;
	private View llCurOrder, tvEmptyTip;
	private ListView lvCurParkOrder;
	private ParkOrderAdapter adapter;
	private IceLoadingDialog dialog;
	private IceHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_cur_order, R.string.cur_order);
		llCurOrder = findViewById(R.id.ll_cur_order);
		tvEmptyTip = findViewById(R.id.tv_empty_curorder_tip);
		lvCurParkOrder = (ListView) findViewById(R.id.lv_cur_park_order);
		adapter = new ParkOrderAdapter();
		lvCurParkOrder.setAdapter(adapter);

		IceRadioButtons irbType = (IceRadioButtons) findViewById(R.id.irb_cur_order_type);
		irbType.setButtons(GlobalTypes.CUR_ORDER_TYPE, -1);
		irbType.setOnRadioButtonChangedListener(new IceRadioButtonChangedListener() {
			@Override
			public void onCheckChanged(SimpleTypeVo typeVo) {
				// Id -1 is the "my order" tab, which reuses the loaded vo. Any other id refetches
				// the orders on the user's own spaces each time the tab is chosen.
				if (typeVo.getId() == -1) {
					lvCurParkOrder.setVisibility(View.GONE);
					showOrder();
				} else {
					llCurOrder.setVisibility(View.GONE);
					tvEmptyTip.setVisibility(View.GONE);
					OrderInfoService.instance().getCurParkOrders("获取订单中,请稍候...", handler,
							GHF.CurOrderEnum.GET_CUR_PARK_ORDERS_RESULT.v);
				}
			}
		});

		dialog = new IceLoadingDialog(this);
		// The handler is built after the tab listener, but the listener only reads it when a tab
		// is tapped later.
		handler = new IceHandler(this, dialog) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// What -1 means a network failure, so it is tested before valueOf maps the code to
				// an enum constant.
				if (msg.what == -1) {
					dialog.dismiss();
					IceMsg.showMsg(CurOrderActivity.this, "网络异常,请重试.");
					return;
				}
				switch (GHF.CurOrderEnum.valueOf(msg.what)) {
				case GET_CUR_ORDER_RESULT:
					vo = (OrderInfoVo) msg.obj;
					showOrder();
					break;
				// This answers the rent-long-time query that showOrder sends, so vo is already set
				// when it arrives.
				case QUERY_RENT_LONG_TIME_RESULT:
					((TextView) findViewById(R.id.tv_cost)).setText(vo.getPark().getCost(vo, (RentLongTimeVo) msg.obj));
					break;
				case CANCEL_ORDER_RESULT:
					dialog.dismiss();
					if (msg.arg1 == 1) {
						IceMsg.showMsg(CurOrderActivity.this, "订单已取消.");
						Intent intent = new Intent();
						// The caller gets RESULT_OK with CurOrderResult "cancel" so it can tell a
						// cancel apart from a plain back press.
						intent.putExtra("CurOrderResult", "cancel");
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						IceMsg.showMsg(CurOrderActivity.this, "取消订单失败,请重试.");
					}
					break;
				case PAY_ORDER_RESULT:
					dialog.dismiss();
					switch (msg.arg1) {
					case 1:
						IceMsg.showMsg(CurOrderActivity.this, "付款成功.");
						// Marking the order as paid locally makes showOrder swap the cancel and
						// pay buttons for the finish button, without another fetch.
						vo.setIstate(1);
						showOrder();
						// 主界面重新查询余额
						EPS.userUpdate = true;
						break;
					case -1:
						IceMsg.showMsg(CurOrderActivity.this, "余额不足,请充值后再付款.");
						break;
					default:
						IceMsg.showMsg(CurOrderActivity.this, "付款失败,请重试.");
						break;
					}
					break;
				case FINISH_ORDER_RESULT:
					dialog.dismiss();
					if (msg.arg1 == 1) {
						IceMsg.showMsg(CurOrderActivity.this, "订单已完成.");
						// The finished order is no longer current, so the shared flag is cleared
						// before the screen closes.
						EPS.haveCurOrder = false;
						finish();
					} else {
						IceMsg.showMsg(CurOrderActivity.this, "完成订单失败,请重试.");
					}
					break;
				case GET_CUR_PARK_ORDERS_RESULT:
					dialog.dismiss();
					parkOrders = (List<ParkOrderVo>) msg.obj;
					adapter.notifyDataSetChanged();
					// Arg1 1 means there are rows. Any other value hides the list and shows the
					// empty tip instead.
					lvCurParkOrder.setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.GONE);
					tvEmptyTip.setVisibility(msg.arg1 == 1 ? View.GONE : View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};

		// An order passed in by the caller skips the network fetch.
		vo = (OrderInfoVo) getIntent().getSerializableExtra("CurOrder");
		if (vo != null)
			showOrder();
		else
			OrderInfoService.instance().getCurOrder(handler, GHF.CurOrderEnum.GET_CUR_ORDER_RESULT.v);
	}

	/** 我的当前订单: 已下单可取消、付款,已付款可完成 */
	private void showOrder() {
		// Both visibilities are set before the null return, so a missing order leaves only the
		// empty tip on screen.
		tvEmptyTip.setVisibility(vo == null ? View.VISIBLE : View.GONE);
		llCurOrder.setVisibility(vo == null ? View.GONE : View.VISIBLE);
		if (vo == null)
			return;
		ParkVo park = vo.getPark();
		((TextView) findViewById(R.id.park_name)).setText(park.getSimpleName());
		((TextView) findViewById(R.id.park_addr)).setText(park.getPaddress());
		((TextView) findViewById(R.id.park_type)).setText(park.getTypeCN());
		((TextView) findViewById(R.id.rent_type)).setText(park.getRentTypeCN(vo));
		((TextView) findViewById(R.id.tv_rent_long_time)).setText(park.getRentLongTimeCN(vo));
		((TextView) findViewById(R.id.tv_order_state)).setText(vo.getIstate() == 1 ? "已付款" : "已下单");
		((TextView) findViewById(R.id.user_tel)).setText(vo.getParkUser().getMobilePhone());
		((TextView) findViewById(R.id.park_lat)).setText(String.valueOf(park.getPlat()));
		((TextView) findViewById(R.id.park_lng)).setText(String.valueOf(park.getPlng()));
		// 个人车位按天、周、月的费用要用车位的可租时长
		if (park.getPtype() == 1 && vo.getRenttype() > 1)
			ParkService.instance().queryRentLongTime(handler, GHF.CurOrderEnum.QUERY_RENT_LONG_TIME_RESULT.v, park.getPid());
		else
			((TextView) findViewById(R.id.tv_cost)).setText(park.getCost(vo, null));
		boolean paid = vo.getIstate() == 1;
		findViewById(R.id.btn_cancel_order).setVisibility(paid ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_pay).setVisibility(paid ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_finish_order).setVisibility(paid ? View.VISIBLE : View.GONE);
	}

	public void cancelOrder(View view) {
		// The static selection is reset to 0 so that the first reason is preselected. Picking the
		// third item stores 2, and OK then sends CANCEL_ORDER_TYPES[2].getName() as the reason.
		GlobalTypes.CANCEL_ORDER_TYPE_WHICH = 0;
		new AlertDialog.Builder(this)
				.setTitle("请选择取消原因")
				.setSingleChoiceItems(GlobalTypes.CANCEL_ORDER_TYPES,
						GlobalTypes.CANCEL_ORDER_TYPE_WHICH,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								GlobalTypes.CANCEL_ORDER_TYPE_WHICH = which;
							}
						})
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SimpleTypeVo reason = GlobalTypes.CANCEL_ORDER_TYPES[GlobalTypes.CANCEL_ORDER_TYPE_WHICH];
						OrderInfoService.instance().cancelOrder("取消订单中,请稍候...", handler,
								GHF.CurOrderEnum.CANCEL_ORDER_RESULT.v, vo.getIid(), reason.getName());
					}
				}).show();
	}

	public void pay(View view) {
		// This relies on vo being loaded, since the pay button is only visible while an unpaid
		// order is shown.
		OrderInfoService.instance().payOrder("付款中,请稍候...", handler, GHF.CurOrderEnum.PAY_ORDER_RESULT.v, vo.getIid());
	}

	public void finishOrder(View view) {
		OrderInfoService.instance().finishOrder("完成订单中,请稍候...", handler, GHF.CurOrderEnum.FINISH_ORDER_RESULT.v,
				vo.getIid());
	}

	/** 别人租我的: ParkOrderVo rows */
	private class ParkOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the ListView can be drawn before the first
			// answer arrives.
			return parkOrders == null ? 0 : parkOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return parkOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup root) {
			ParkOrderVo po = parkOrders.get(position);
			// A fresh row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(CurOrderActivity.this).inflate(R.layout.layout_list_order_item, null);
			((TextView) view.findViewById(R.id.order_name)).setText(po.getRentName());
			((TextView) view.findViewById(R.id.order_state)).setText(po.getStateCN());
			((TextView) view.findViewById(R.id.order_carcode)).setText(po.getCarCode());
			((TextView) view.findViewById(R.id.order_long_time)).setText("时长 " + po.getRentTimeLong());
			((TextView) view.findViewById(R.id.order_money)).setText(po.getMoney() + " 元");
			((TextView) view.findViewById(R.id.order_time)).setText(po.getIstarttime());
			return view;
		}
	}
}
