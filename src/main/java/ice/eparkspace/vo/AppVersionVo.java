package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * An app version: the installed one, or the one the server's version.json offers.
 */
public class AppVersionVo implements Serializable {

	private static final long serialVersionUID = -1851503209367125240L;

	private int versionCode;

	private String versionName;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
