/*
 * Manages the user's parking spaces. It loads them into an ArrayAdapter, and each row has a
 * checkbox that toggles whether the space is offered for rent (isUsing 0) or kept for the owner
 * (isUsing 1). Tapping a row opens a menu with rent history or delete. Every server answer arrives
 * at one handler, which changes the local list only after the server confirms. The changing field
 * and the position sent with a delete request link each answer back to its row.
 */
package ice.eparkspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.service.OrderInfoService;
import ice.eparkspace.service.ParkService;
import ice.eparkspace.view.IceAlertDialog;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.ParkOrderVo;
import ice.eparkspace.vo.ParkVo;

import java.util.List;

/**
 * 我的车位: 列表、开关、租用记录、删除
 */
public class MyParkActivity extends Activity {

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	private ArrayAdapter<ParkVo> adapter;

	/** 正在开关的车位(加载框挡住别的操作,一次只有一个) */
	private ParkVo changing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_my_park, R.string.my_park);
		ListView listParks = (ListView) findViewById(R.id.list_parks);
		listParks.setEmptyView(findViewById(R.id.empty_data));
		adapter = new ArrayAdapter<ParkVo>(this, R.layout.layout_list_park_item) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final ParkVo vo = getItem(position);
				View view = convertView != null ? convertView : getLayoutInflater().inflate(
						R.layout.layout_list_park_item, parent, false);
				((TextView) view.findViewById(R.id.park_name)).setText(vo.getSimpleName());
				((TextView) view.findViewById(R.id.park_type)).setText(vo.getTypeCN());
				((TextView) view.findViewById(R.id.park_price)).setText(vo.getPtype() == 1 ? vo.getCostHour() + " "
						+ getString(R.string.unit_yuan_p_hour) : vo.getPrice());
				// 勾上为出租中; isUsing 1 为车主自用,别人租不到
				CheckBox onOff = (CheckBox) view.findViewById(R.id.park_on_off);
				onOff.setChecked(vo.getIsUsing() == 0);
				onOff.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 服务器答复后才显示新状态
						((CheckBox) v).setChecked(vo.getIsUsing() == 0);
						changing = vo;
						ParkService.instance().changeParkState("提交中,请稍候...", handler,
								GHF.MyParkEnum.CHANGE_PARK_STATE_RESULT.v, vo.getPid(), 1 - vo.getIsUsing());
					}
				});
				return view;
			}
		};
		listParks.setAdapter(adapter);
		listParks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showMenu(position);
			}
		});

		dialog = new IceLoadingDialog(this);
		handler = new IceHandler(this, dialog) {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.MyParkEnum.valueOf(msg.what)) {
				case QUERY_MY_PARKS_RESULT:
					dialog.dismiss();
					adapter.clear();
					// The list is cleared first, so a null result shows the empty view.
					if (msg.obj != null)
						adapter.addAll((List<ParkVo>) msg.obj);
					break;
				case CHANGE_PARK_STATE_RESULT:
					dialog.dismiss();
					if (msg.arg1 == 1) {
						// The same 1 - value flip as the request. An isUsing of 0 becomes 1, and
						// the redraw unchecks the box.
						changing.setIsUsing(1 - changing.getIsUsing());
						adapter.notifyDataSetChanged();
					} else {
						IceMsg.showMsg(MyParkActivity.this, "操作失败,请重试.");
					}
					break;
				case DEL_PARK_RESULT:
					dialog.dismiss();
					if (msg.arg1 == 1) {
						// Arg2 carries the position given to delPark, so the row removed is the
						// one chosen when the menu opened.
						adapter.remove(adapter.getItem(msg.arg2));
						IceMsg.showMsg(MyParkActivity.this, "删除成功");
					} else {
						IceMsg.showMsg(MyParkActivity.this, "删除失败,请重试.");
					}
					break;
				case QUERY_PARK_ORDERS_RESULT:
					dialog.dismiss();
					// Any arg1 other than 1 is treated as having no rent history.
					if (msg.arg1 == 1) {
						showOrders((List<ParkOrderVo>) msg.obj);
					} else {
						IceMsg.showMsg(MyParkActivity.this, "暂无租用记录.");
					}
					break;
				default:
					if (msg.what == -1) {
						dialog.dismiss();
						IceMsg.showMsg(MyParkActivity.this, "网络异常,请重试.");
					}
					break;
				}
			}

		};
		ParkService.instance().getMyParks("加载中,请稍候...", handler, GHF.MyParkEnum.QUERY_MY_PARKS_RESULT.v);
	}

	/** 车位菜单: 租用记录、删除车位 */
	private void showMenu(final int position) {
		final ParkVo vo = adapter.getItem(position);
		new AlertDialog.Builder(this).setTitle(vo.getSimpleName())
				.setItems(GlobalTypes.MY_PARK_MENUS, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						// A menu item with id 0 opens the rent history. Every other item leads to
						// the delete confirmation.
						if (GlobalTypes.MY_PARK_MENUS[which].getId() == 0) {
							OrderInfoService.instance().getParkOrders("加载中,请稍候...", handler,
									GHF.MyParkEnum.QUERY_PARK_ORDERS_RESULT.v, vo.getPid());
							return;
						}
						new IceAlertDialog(MyParkActivity.this).init("确定删除车位“" + vo.getSimpleName() + "”？", true)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface d, int which) {
										// The position travels with the request and comes back as
										// arg2, so the handler can remove the matching row.
										ParkService.instance().delPark("删除中,请稍候...", handler,
												GHF.MyParkEnum.DEL_PARK_RESULT.v, vo.getPid(), position);
									}
								}).setNegativeButton(R.string.cancel, null).show();
					}
				}).show();
	}

	/** 租用记录: 租用人、时间、时长、金额、状态、车牌 */
	private void showOrders(List<ParkOrderVo> orders) {
		ArrayAdapter<ParkOrderVo> ordersAdapter = new ArrayAdapter<ParkOrderVo>(this, R.layout.layout_list_order_item,
				orders) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ParkOrderVo po = getItem(position);
				View view = convertView != null ? convertView : getLayoutInflater().inflate(
						R.layout.layout_list_order_item, parent, false);
				((TextView) view.findViewById(R.id.order_name)).setText(po.getRentName());
				((TextView) view.findViewById(R.id.order_state)).setText(po.getStateCN());
				((TextView) view.findViewById(R.id.order_time)).setText(po.getIstarttime());
				((TextView) view.findViewById(R.id.order_carcode)).setText(po.getCarCode());
				((TextView) view.findViewById(R.id.order_long_time)).setText("时长 " + po.getRentTimeLong());
				((TextView) view.findViewById(R.id.order_money)).setText(po.getMoney() + " 元");
				return view;
			}
		};
		// The dialog's click listener is null, so tapping a history row does nothing and the
		// dialog is only closed with OK.
		new AlertDialog.Builder(this).setTitle(R.string.park_order).setAdapter(ordersAdapter, null)
				.setPositiveButton(R.string.ok, null).show();
	}
}
