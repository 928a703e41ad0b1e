// Stand-in for the king.tree tree-list library: a ListView adapter showing a tree of items, a
// click on a row with children expanding or collapsing it.
package king.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	protected Context mContext;

	protected LayoutInflater mInflater;

	/** All nodes in tree order. */
	protected List<Node> mAllNodes;

	/** The nodes shown: those whose ancestors are all expanded. */
	protected List<Node> mNodes;

	private OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(final ListView tree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position -= tree.getHeaderViewsCount();
				if (position < 0 || position >= mNodes.size())
					return;
				Node node = mNodes.get(position);
				if (!node.isLeaf()) {
					node.setExpand(!node.isExpand());
					mNodes = TreeHelper.filterVisibleNodes(mAllNodes);
					notifyDataSetChanged();
				}
				if (onTreeNodeClickListener != null)
					onTreeNodeClickListener.onClick(node, position);
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		onTreeNodeClickListener = listener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		View view = getConvertView(node, position, convertView, parent);
		int pad = (int) (node.getLevel() * 30 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		return view;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
