package ice.eparkspace.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A contact of the phone's book: the name and its numbers.
 */
public class TelBookVo implements Serializable {

	private static final long serialVersionUID = 2270526440218457207L;

	private String name;

	private List<String> tels;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getTels() {
		return tels;
	}

	public void setTels(List<String> tels) {
		this.tels = tels;
	}
}
