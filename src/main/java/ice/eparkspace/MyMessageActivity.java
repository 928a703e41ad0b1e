/*
 * Lists the user's messages in three tabs: -1 all, 0 unread and 1 read. They are paged by message
 * time, newest first, into msgList, which the shared MessageAdapter displays. query(null) loads
 * the first page. Scrolling to the bottom loads the next page, using the last message's mtime as
 * the cursor, and is gated by the loading and hasMore flags. Tapping an unread message asks the
 * server to mark it read, and the handler then updates that row through the adapter.
 */
package ice.eparkspace;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import ice.eparkspace.adapter.MessageAdapter;
import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.mylistenter.IceRadioButtonChangedListener;
import ice.eparkspace.myview.IceRadioButtons;
import ice.eparkspace.service.MsgService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.MessageVo;
import ice.eparkspace.vo.SimpleTypeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: tabs all/unread/read, paged newest first.
 */
public class MyMessageActivity extends Activity {

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	/**
	 * The adapter gets this same list instance, so clear and addAll here followed by
	 * notifyDataSetChanged are enough to redraw.
	 */
	private List<MessageVo> msgList = new ArrayList<MessageVo>();

	private MessageAdapter adapter;

	/** 选中的消息类型: -1全部, 0未读, 1已读 */
	private int type = -1;

	/** 上一页满页时还有下一页 */
	private boolean hasMore = false;

	/** 查询中 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_my_message, R.string.my_message);

		ListView lvMsg = (ListView) this.findViewById(R.id.lv_msg);
		lvMsg.setEmptyView(this.findViewById(R.id.empty_data));
		adapter = new MessageAdapter(this, msgList);
		lvMsg.setAdapter(adapter);
		// 滚动到最后一行时加载下一页
		lvMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This fires once the last row is visible. For example, with 20 rows, first
				// visible 16 and 4 visible, 16 + 4 >= 20 loads the page after the mtime of row 20.
				if (hasMore && !loading && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount)
					query(msgList.get(msgList.size() - 1).getMtime());
			}
		});

		IceRadioButtons irbMsgType = (IceRadioButtons) this.findViewById(R.id.irb_msg_type);
		irbMsgType.setButtons(GlobalTypes.MESSAGE_TYPE, type);
		irbMsgType.setOnRadioButtonChangedListener(new IceRadioButtonChangedListener() {
			@Override
			public void onCheckChanged(SimpleTypeVo typeVo) {
				type = typeVo.getId();
				// The list is emptied before the first page of the new type is requested, so rows
				// from different tabs are never mixed.
				msgList.clear();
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
				switch (GHF.MyMessageEnum.valueOf(msg.what)) {
				case QUERY_MSG_RESULT: // arg1 1 有数据(obj List<MessageVo>), 0 没有更多
					loading = false;
					hasMore = false;
					if (msg.arg1 == 1) {
						List<MessageVo> list = (List<MessageVo>) msg.obj;
						msgList.addAll(list);
						// A page shorter than PAGE_SIZE, or an arg1 of 0, leaves hasMore false and
						// ends paging for this tab.
						hasMore = list.size() == MsgService.PAGE_SIZE;
						adapter.notifyDataSetChanged();
					}
					dialog.dismiss();
					break;
				// The tapped row view travels through the service in msg.obj, so the adapter can
				// restyle that exact row once the server confirms.
				case READ_MSG_RESULT: // arg1 1 已读, obj 行
					if (msg.arg1 == 1)
						adapter.readed((View) msg.obj);
					dialog.dismiss();
					break;
				default:
					if (msg.what == -1) {
						// Resetting loading on a network error lets the next scroll retry.
						loading = false;
						dialog.dismiss();
						IceMsg.showMsg(MyMessageActivity.this, "网络异常,请重试.");
					}
					break;
				}
			}
		};
		query(null);
	}

	/** 查询一页消息, endTime为null时查第一页 */
	private void query(String endTime) {
		loading = true;
		MsgService.instance().queryMsg("获取消息中,请稍候...", handler,
				GHF.MyMessageEnum.QUERY_MSG_RESULT.v, type, endTime);
	}

	/**
	 * 点击未读消息: 标记已读
	 * 
	 * @param view
	 */
	public void readMsg(View view) {
		// The adapter maps the clicked row back to its message. Messages that are already read
		// (mstate other than 0) cause no request.
		MessageVo vo = adapter.getMsg(view);
		if (vo.getMstate() == 0)
			MsgService.instance().readMsg("标记已读中,请稍候...", handler,
					GHF.MyMessageEnum.READ_MSG_RESULT.v, vo.getMid(), view);
	}
}
