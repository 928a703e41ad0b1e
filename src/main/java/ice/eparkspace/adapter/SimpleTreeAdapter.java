/*
 * Supplies the row view for each visible node of the tree that the TreeListViewAdapter base builds
 * from datas, reusing convertView when given and inflating the item layout otherwise.
 */
package ice.eparkspace.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ice.eparkspace.R;

import java.util.List;

import king.tree.bean.Node;
import king.tree.bean.TreeListViewAdapter;

/**
 * The rows of a tree list: the node's expand icon (none for a leaf) and its label.
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView tree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.layout_list_img_view_item, parent, false);
		ImageView icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
		// An icon of -1 means no image; INVISIBLE keeps its space so labels stay aligned, and
		// VISIBLE is set again because a recycled row may have hidden it.
		if (node.getIcon() == -1) {
			icon.setVisibility(View.INVISIBLE);
		} else {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(node.getIcon());
		}
		((TextView) convertView.findViewById(R.id.id_treenode_label)).setText(node.getName());
		return convertView;
	}
}
