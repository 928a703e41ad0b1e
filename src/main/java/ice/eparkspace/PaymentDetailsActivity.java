/*
 * Lists the balance changes page by page and is the base of MyScoreActivity, which overrides
 * setTitle, query, timeOf and bind. onCreate calls setTitle first, because it passes the layout
 * whose views are looked up next. Each page answer is appended to bills. A full page sets hasMore,
 * and the scroll listener then asks for the next page with the last row's time as its end. loading
 * keeps at most one request in flight.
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
import ice.eparkspace.service.LoginService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.BalanceChangeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细: the balance changes, newest first, PAGE_SIZE at a time; the next page is asked when the
 * last row shows and the last page was full. MyScoreActivity lists the points the same way.
 */
public class PaymentDetailsActivity extends Activity {

	private IceLoadingDialog dialog;

	/** 消息处理; a page's answer comes to it as QUERY_BILLS_RESULT. */
	protected IceHandler handler;

	/**
	 * Set by query and cleared by any answer or network failure; while it is true the scroll
	 * listener sends nothing.
	 */
	protected boolean loading = false;

	private ListView lvList;

	/**
	 * Holds rows of whichever VO type the class lists; timeOf and bind cast them.
	 */
	private List<Object> bills = new ArrayList<Object>();

	private BillAdapter adapter;

	// 最后一页是满页,可能还有下一页
	private boolean hasMore = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle();
		lvList = (ListView) findViewById(R.id.lv_list);
		adapter = new BillAdapter();
		lvList.setAdapter(adapter);
		lvList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// onScroll also fires on first layout, and hasMore keeps it quiet until a full page
			// has arrived. Example: with 20 rows and rows 12 to 19 visible, 12 + 8 >= 20, so page
			// two is requested.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 显示到最后一行时查询下一页
				if (hasMore && !loading && firstVisibleItem + visibleItemCount >= totalItemCount)
					query(timeOf(bills.get(bills.size() - 1)));
			}
		});

		dialog = new IceLoadingDialog(this);
		handler = new IceHandler(this, dialog) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.PaymentDetailsEnum.valueOf(msg.what)) {
				case QUERY_BILLS_RESULT:
					loading = false;
					dialog.dismiss();
					if (msg.arg1 == 1) {
						List<Object> list = (List<Object>) msg.obj;
						bills.addAll(list);
						// A page shorter than PAGE_SIZE ends paging. A full page leaves hasMore
						// on, so one more request is sent even if nothing follows.
						hasMore = list.size() >= LoginService.PAGE_SIZE;
						adapter.notifyDataSetChanged();
					} else {
						// A failed answer stops paging, and the empty-list footer is added only
						// while no row has ever been shown.
						hasMore = false;
						if (bills.isEmpty())
							lvList.addFooterView(LayoutInflater.from(PaymentDetailsActivity.this).inflate(R.layout.layout_list_empty_item, null));
					}
					break;
				default:
					if (msg.what == -1) {
						loading = false;
						dialog.dismiss();
						IceMsg.showMsg(PaymentDetailsActivity.this, "网络异常,请重试.");
					}
					break;
				}
			}
		};
		// A null endTime asks for the newest page.
		query(null);
	}

	protected void setTitle() {
		new IceTitleManager(this, R.layout.activity_bill_detail, R.string.payment_details);
	}

	/**
	 * An override must also set loading and reply with QUERY_BILLS_RESULT, or paging stalls or
	 * never resumes.
	 */
	protected void query(String endTime) {
		loading = true;
		LoginService.instance().queryChangeBalance("获取收支明细中,请稍候...", handler, GHF.PaymentDetailsEnum.QUERY_BILLS_RESULT.v, endTime);
	}

	protected String timeOf(Object row) {
		return ((BalanceChangeVo) row).getTime();
	}

	/** Fills a row of layout_list_payment_item. */
	protected void bind(View view, Object row) {
		BalanceChangeVo vo = (BalanceChangeVo) row;
		TextView change = (TextView) view.findViewById(R.id.tv_blance_change);
		change.setText(vo.getChangeCN());
		change.setTextColor(getResources().getColor(vo.getTypeColor()));
		((TextView) view.findViewById(R.id.type)).setText(vo.getTypeCN());
		((TextView) view.findViewById(R.id.tv_blance)).setText(vo.getBalanceCN());
		((TextView) view.findViewById(R.id.tv_blance_time)).setText(vo.getTime());
		((TextView) view.findViewById(R.id.tv_bmark)).setText(vo.getBmark());
	}

	private class BillAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bills.size();
		}

		@Override
		public Object getItem(int position) {
			return bills.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup root) {
			View view = LayoutInflater.from(PaymentDetailsActivity.this).inflate(R.layout.layout_list_payment_item, null);
			bind(view, bills.get(position));
			return view;
		}
	}

}
