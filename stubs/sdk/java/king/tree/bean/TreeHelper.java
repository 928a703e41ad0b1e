// Stand-in for the king.tree tree-list library: builds the nodes of a list of items (fields id,
// parentId, label) and gives the rows to show.
package king.tree.bean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreeHelper {

	static int expandedIcon = -1;

	static int collapsedIcon = -1;

	public static void setIconDrawable(int expanded, int collapsed) {
		expandedIcon = expanded;
		collapsedIcon = collapsed;
	}

	/**
	 * The items' nodes in tree order (each root, in list order, followed by its descendants),
	 * expanded above defaultExpandLevel. Items whose parent chain never reaches a root are left out.
	 */
	static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
		Map<Long, Node> byId = new LinkedHashMap<Long, Node>();
		if (datas != null)
			for (T item : datas) {
				Node n = new Node(((Number) read(item, "id")).longValue(),
						((Number) read(item, "parentId")).longValue(), (String) read(item, "label"));
				byId.put(n.getId(), n);
			}
		List<Node> roots = new ArrayList<Node>();
		for (Node n : byId.values()) {
			Node p = n.getParentId() == n.getId() ? null : byId.get(n.getParentId());
			n.setParent(p);
			if (p == null)
				roots.add(n);
			else
				p.getChildren().add(n);
		}
		List<Node> sorted = new ArrayList<Node>();
		for (Node root : roots)
			addTree(sorted, root, 0, defaultExpandLevel);
		return sorted;
	}

	private static void addTree(List<Node> sorted, Node n, int level, int defaultExpandLevel) {
		n.setLevel(level);
		n.setExpand(level < defaultExpandLevel);
		sorted.add(n);
		for (Node child : n.getChildren())
			addTree(sorted, child, level + 1, defaultExpandLevel);
	}

	/** The nodes (in tree order) whose ancestors are all expanded. */
	static List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> visible = new ArrayList<Node>();
		for (Node n : nodes) {
			Node p = n.getParent();
			while (p != null && p.isExpand())
				p = p.getParent();
			if (p == null)
				visible.add(n);
		}
		return visible;
	}

	private static Object read(Object item, String name) throws IllegalAccessException {
		for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(item);
				}
		throw new IllegalArgumentException(item.getClass().getName() + " has no field " + name);
	}
}
