package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * One weekday's rent times as shown: the weekday (1 Monday .. 7 Sunday) and its text.
 */
public class RentTimeVo implements Serializable {

	private static final long serialVersionUID = 4127316584530216634L;

	private int week;

	private String text;

	public RentTimeVo(int week, String text) {
		this.week = week;
		this.text = text;
	}

	public int getWeek() {
		return week;
	}

	public String getText() {
		return text;
	}
}
