/*
 * Holds the start and end of a daily time window as separate hour and minute strings. It turns
 * them into integers for comparison and into "H:M-H:M" text for display. getStartTime and
 * getEndTime join hour and minute before parsing, so the results order correctly as HHMM only when
 * minutes are two digits.
 */
package ice.eparkspace.vo;

import java.io.Serializable;

public class HourMinuteVo implements Serializable {

    private static final long serialVersionUID = -7320557372877580403L;

    private String startHour;

    private String startMinute;

    private String endHour;

    private String endMinute;

    public String getStartHour() {
        return startHour;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public String getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(String startMinute) {
        this.startMinute = startMinute;
    }

    public String getEndHour() {
        return endHour;
    }

    /**
     * Integer.parseInt throws NumberFormatException when endHour is null or not numeric.
     */
    public int getIEndHour() {
        return Integer.parseInt(endHour);
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public String getEndMinute() {
        return endMinute;
    }

    public int getIEndMinute() {
        return Integer.parseInt(endMinute);
    }

    public void setEndMinute(String endMinute) {
        this.endMinute = endMinute;
    }

    /**
     * Joins the strings and then parses them: "08" and "30" become "0830", which gives 830. If
     * either part is null the result is 0. A one-digit minute such as "5" after "08" would give
     * 85, so minutes must be zero-padded.
     */
    public int getStartTime() {
        return startHour != null && startMinute != null ? Integer
                .parseInt(startHour + startMinute) : 0;
    }

    public int getEndTime() {
        return endHour != null && endMinute != null ? Integer.parseInt(endHour
                + endMinute) : 0;
    }

    /**
     * new StringBuffer(startHour) requires startHour to be non-null. The other parts print as
     * "null" when unset.
     */
    @Override
    public String toString() {
        return new StringBuffer(startHour).append(":").append(startMinute)
                .append("-").append(endHour).append(":").append(endMinute)
                .toString();
    }

}
