/*
 * Lists past orders in two tabs, paged by start time. Type -1 is the orders the user made, and
 * type 0 is the orders on the user's spaces. query(null) fetches the first page. Scrolling to the
 * last row fetches the next page, passing the start time of the last loaded order as endTime. The
 * loading and hasMore flags gate the scroll trigger so that one request runs at a time and paging
 * stops after a short page. Switching tabs clears the list and starts over.
 */
package ice.eparkspace;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.mylistenter.IceRadioButtonChangedListener;
import ice.eparkspace.myview.IceRadioButtons;
import ice.eparkspace.service.OrderInfoService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.HistoryOrderVo;
import ice.eparkspace.vo.SimpleTypeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单: tabs the orders I made / the orders on my spaces, paged newest first.
 */
public class HistoryOrderActivity extends Activity {

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	/**
	 * Pages are appended in arrival order. The adapter reads this list directly, and the scroll
	 * listener takes the paging cursor from its last element.
	 */
	private List<HistoryOrderVo> orders = new ArrayList<HistoryOrderVo>();

	private HistoryOrderAdapter adapter;

	/** 选中的订单类型: -1我租别人的, 0别人租我的 */
	private int type = -1;

	/** 上一页满页时还有下一页 */
	private boolean hasMore = false;

	/** 查询中 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_history_order, R.string.his_order);

		ListView lvHistoryOrder = (ListView) this.findViewById(R.id.lv_history_order);
		lvHistoryOrder.setEmptyView(this.findViewById(R.id.empty_data));
		adapter = new HistoryOrderAdapter();
		lvHistoryOrder.setAdapter(adapter);
		// 滚动到最后一行时加载下一页
		lvHistoryOrder.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With 20 rows, first visible 15 and 5 visible, 15 + 5 >= 20 fires one request.
				// Loading then stays true until the handler answers, so further scroll events do
				// nothing.
				if (hasMore && !loading && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount)
					query(orders.get(orders.size() - 1).getIndent().getIstarttime());
			}
		});

		IceRadioButtons irbOrderType = (IceRadioButtons) this.findViewById(R.id.irb_histroy_order_type);
		irbOrderType.setButtons(GlobalTypes.HISTORY_ORDER_TYPE, type);
		irbOrderType.setOnRadioButtonChangedListener(new IceRadioButtonChangedListener() {
			@Override
			public void onCheckChanged(SimpleTypeVo typeVo) {
				// The flag is reset and the list cleared before the new query, so an old cursor or
				// old rows can't leak into the new tab.
				type = typeVo.getId();
				orders.clear();
				hasMore = false;
				adapter.notifyDataSetChanged();
				query(null);
			}
		});

		dialog = new IceLoadingDialog(this);
		handler = new IceHandler(this, dialog) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.HistoryOrderEnum.valueOf(msg.what)) {
				case QUERY_HISTORY_ORDERS_RESULT: // arg1 1 有数据(obj List<HistoryOrderVo>), 0 没有更多
					loading = false;
					// Paging stops unless a full page arrives. With a PAGE_SIZE of 10, a page of
					// 10 keeps paging on and a page of 7 ends it. An arg1 of 0 also ends it and
					// adds nothing.
					hasMore = false;
					if (msg.arg1 == 1) {
						List<HistoryOrderVo> list = (List<HistoryOrderVo>) msg.obj;
						orders.addAll(list);
						hasMore = list.size() == OrderInfoService.PAGE_SIZE;
						adapter.notifyDataSetChanged();
					}
					dialog.dismiss();
					break;
				default:
					// Clearing loading on a network error lets the next scroll to the bottom retry
					// the same page.
					if (msg.what == -1) {
						loading = false;
						dialog.dismiss();
						IceMsg.showMsg(HistoryOrderActivity.this, "网络异常,请重试.");
					}
					break;
				}
			}
		};
		query(null);
	}

	/** 查询一页订单, endTime为null时查第一页 */
	private void query(String endTime) {
		// The flag is set before the call, so the scroll listener can't start a second request
		// while this one is pending.
		loading = true;
		OrderInfoService.instance().queryHistoryOrders("获取订单中,请稍候...", handler,
				GHF.HistoryOrderEnum.QUERY_HISTORY_ORDERS_RESULT.v, type, endTime);
	}

	private class HistoryOrderAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(HistoryOrderActivity.this);

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup root) {
			HistoryOrderVo vo = orders.get(position);
			// Reused rows are fully overwritten by the setText calls below, so no value carries
			// over from an old order.
			View view = convertView != null ? convertView : inflater.inflate(
					R.layout.layout_list_history_order_item, root, false);
			setText(view, R.id.park_name, vo.getName());
			setText(view, R.id.order_state, vo.getStateCN());
			setText(view, R.id.park_type, vo.getParkTypeCN());
			setText(view, R.id.park_price, vo.getCost());
			// trim drops the stray space when the rent type or the duration text is empty.
			setText(view, R.id.rent_long_time, (vo.getRentTypeCN() + " " + vo.getRenttimelong()).trim());
			setText(view, R.id.order_time, vo.getIndent().getIstarttime());
			setText(view, R.id.order_carcode, vo.getCarcode());
			setText(view, R.id.user_tel, vo.getUser().getMobilePhone());
			return view;
		}

		private void setText(View view, int id, String text) {
			((TextView) view.findViewById(id)).setText(text);
		}
	}
}
