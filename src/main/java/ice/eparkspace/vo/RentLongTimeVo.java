/*
 * Plain mutable properties with no checks tying the fields together: weekHour is stored as given,
 * not computed from the seven days, and any field never set reads as 0.
 */
package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * A space's rentable hours: per weekday, for the whole week, and today's weekday (1 Monday .. 7
 * Sunday).
 */
public class RentLongTimeVo implements Serializable {

	private static final long serialVersionUID = -2215930712254930985L;

	/**
	 * The seven days are separate properties, so code picking today's hours must map curWeek to
	 * one of them itself.
	 */
	private int mon, tues, wed, thur, fri, sat, sun;

	private int weekHour;

	/**
	 * Nothing here keeps curWeek within 1..7; a reader must handle other values itself.
	 */
	private int curWeek;

	public int getMon() {
		return mon;
	}

	public void setMon(int mon) {
		this.mon = mon;
	}

	public int getTues() {
		return tues;
	}

	public void setTues(int tues) {
		this.tues = tues;
	}

	public int getWed() {
		return wed;
	}

	public void setWed(int wed) {
		this.wed = wed;
	}

	public int getThur() {
		return thur;
	}

	public void setThur(int thur) {
		this.thur = thur;
	}

	public int getFri() {
		return fri;
	}

	public void setFri(int fri) {
		this.fri = fri;
	}

	public int getSat() {
		return sat;
	}

	public void setSat(int sat) {
		this.sat = sat;
	}

	public int getSun() {
		return sun;
	}

	public void setSun(int sun) {
		this.sun = sun;
	}

	public int getWeekHour() {
		return weekHour;
	}

	public void setWeekHour(int weekHour) {
		this.weekHour = weekHour;
	}

	public int getCurWeek() {
		return curWeek;
	}

	public void setCurWeek(int curWeek) {
		this.curWeek = curWeek;
	}
}
