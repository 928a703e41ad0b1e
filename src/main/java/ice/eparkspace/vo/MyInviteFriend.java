package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * A row of the invited-friends tree: the user's id, the id of the user who invited him (his
 * parent in the tree) and the label shown.
 */
public class MyInviteFriend implements Serializable {

	private static final long serialVersionUID = -5232286711594312416L;

	private long id;

	private long parentId;

	private String label;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
