// Stand-in for the king.tree tree-list library: one row of the tree (an item with its place).
package king.tree.bean;

import java.util.ArrayList;
import java.util.List;

public class Node {

	private final long id;

	private final long parentId;

	private final String name;

	private int level;

	private boolean expand;

	private Node parent;

	private final List<Node> children = new ArrayList<Node>();

	Node(long id, long parentId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public long getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	/** 0 at the roots. */
	public int getLevel() {
		return level;
	}

	void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpand() {
		return expand;
	}

	void setExpand(boolean expand) {
		this.expand = expand;
	}

	public Node getParent() {
		return parent;
	}

	void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isRoot() {
		return parent == null;
	}

	/** The expanded or collapsed icon of TreeHelper.setIconDrawable, -1 for a leaf. */
	public int getIcon() {
		if (isLeaf())
			return -1;
		return expand ? TreeHelper.expandedIcon : TreeHelper.collapsedIcon;
	}
}
