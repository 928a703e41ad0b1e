package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * A choice of a fixed list: its code and the name shown for it. As a CharSequence it is its name,
 * so that a list of them is a dialog's list of choices.
 */
public class SimpleTypeVo implements Serializable, CharSequence {

	private static final long serialVersionUID = 3326829457352313061L;

	private int id;

	private String name;

	public SimpleTypeVo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The name, as the choice lists and "充值"+vo show it. */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public int length() {
		return name.length();
	}

	@Override
	public char charAt(int index) {
		return name.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return name.subSequence(start, end);
	}
}
