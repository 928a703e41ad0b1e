package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * The request key the server hands out: its id (sent as x) and the key that encodes a.
 */
public class DesKeyVo implements Serializable {

	private static final long serialVersionUID = 6405405127651426383L;

	private String id;

	private String key;

	public DesKeyVo(String id, String key) {
		this.id = id;
		this.key = key;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}
}
