/*
 * Shows the messages held in EPS.newMsgList and marks an unread one as read when it is tapped.
 * readMsg sends the request along with the tapped row view. When READ_MSG_RESULT comes back with
 * arg1 1, the handler hands that same row to the adapter to show it as read. Every answer or
 * network failure closes the loading dialog.
 */
package ice.eparkspace;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import ice.eparkspace.adapter.MessageAdapter;
import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.service.MsgService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.MessageVo;

/**
 * 新消息: the messages MessageService received (EPS.newMsgList), opened from its notification.
 */
public class NewMessageActivity extends Activity {

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_new_massage, R.string.new_message);

		adapter = new MessageAdapter(this, EPS.newMsgList);
		((ListView) this.findViewById(R.id.lv_new_message)).setAdapter(adapter);

		dialog = new IceLoadingDialog(this);
		handler = new IceHandler(this, dialog) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// valueOf maps the message code to a NewMessageEnum value. A code that matches
				// none falls to default, where only -1, a network failure, gets a retry notice.
				switch (GHF.NewMessageEnum.valueOf(msg.what)) {
				case READ_MSG_RESULT: // arg1 1 已读, obj 行
					if (msg.arg1 == 1)
						adapter.readed((View) msg.obj);
					dialog.dismiss();
					break;
				default:
					if (msg.what == -1) {
						dialog.dismiss();
						IceMsg.showMsg(NewMessageActivity.this, "网络异常,请重试.");
					}
					break;
				}
			}
		};
	}

	/**
	 * 点击未读消息: 标记已读
	 * 
	 * @param view
	 */
	public void readMsg(View view) {
		MessageVo vo = adapter.getMsg(view);
		// Only a message with state 0 is sent, so tapping one already read does nothing. The row
		// view goes with the request so the answer can point back to it.
		if (vo.getMstate() == 0)
			MsgService.instance().readMsg("标记已读中,请稍候...", handler,
					GHF.NewMessageEnum.READ_MSG_RESULT.v, vo.getMid(), view);
	}
}
