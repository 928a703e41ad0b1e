/*
 * Binds each MessageVo of the caller's list to a recycled row, and turns a clicked row back into
 * its message. getView writes the row's position into msg_id, getMsg parses that text to index
 * msgList, and readed marks that message read and hides its mark. The index points at the same
 * message only while msgList keeps the order it had when the row was bound.
 */
package ice.eparkspace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ice.eparkspace.R;
import ice.eparkspace.vo.MessageVo;

import java.util.List;

/**
 * 消息列表(新消息、我的消息): type in its colour, content, time and the unread mark; the row's
 * position is kept in msg_id for its onClick "readMsg".
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MessageVo> msgList;

	public MessageAdapter(Context context, List<MessageVo> msgList) {
		inflater = LayoutInflater.from(context);
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.layout_list_message_item, root, false);
		MessageVo vo = msgList.get(position);
		TextView type = (TextView) convertView.findViewById(R.id.msg_type);
		type.setText(vo.getTypeCN());
		type.setTextColor(convertView.getResources().getColor(vo.getTypeColor()));
		((TextView) convertView.findViewById(R.id.msg_content)).setText(vo.getMcontent());
		((TextView) convertView.findViewById(R.id.msg_time)).setText(vo.getMtime());
		((TextView) convertView.findViewById(R.id.msg_id)).setText(String.valueOf(position));
		// Only mstate 0 shows the unread mark; INVISIBLE rather than GONE keeps the row's layout
		// the same either way.
		convertView.findViewById(R.id.v_readed).setVisibility(vo.getMstate() == 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/** 行对应的消息 */
	public MessageVo getMsg(View row) {
		TextView tv = (TextView) row.findViewById(R.id.msg_id);
		return msgList.get(Integer.parseInt(tv.getText().toString()));
	}

	/** 已读: 消息状态置1,去掉未读标记 */
	public void readed(View row) {
		// The state is set on the list's own object, so the next getView of this row also hides
		// the mark.
		getMsg(row).setMstate(1);
		row.findViewById(R.id.v_readed).setVisibility(View.INVISIBLE);
	}
}
