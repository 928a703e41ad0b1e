/*
 * Holds one opening-time rule: a set of weekday numbers and the HourMinuteVo time slots that apply
 * on those days. The weekdays are stored as an int array copied from a List. The methods render
 * them as numbers, as weekday names with a slot count, or together with the slots in one compact
 * string.
 */
package ice.eparkspace.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 停车场开放时间Vo
 * 
 */
public class PtimeVo implements Serializable {
	private static final long serialVersionUID = 8498799847433570441L;
	/**
	 * 星期几（1,2,3,4,5,6,7）
	 */
	private int[] weeks;
	/**
	 * 时间段Vo集合
	 */
	private List<HourMinuteVo> hms;

	public int[] getWeeks() {
		return weeks;
	}

	/**
	 * Copies each Integer into a new array, so later changes to the caller's list are not seen
	 * here.
	 */
	public void setWeeks(List<Integer> weeks) {
		int[] wks = new int[weeks.size()];
		for (int i = 0; i < weeks.size(); i++) {
			wks[i] = weeks.get(i);
		}
		this.weeks = wks;
	}

	/**
	 * 获取星期的字符串表示
	 * 
	 * @return 星期的字符串表示
	 */
	public String getStrWeeks() {
		if (weeks != null) {
			StringBuffer sb = new StringBuffer();
			for (int week : weeks) {
				sb.append(week).append(",");
			}
			// Drops the trailing comma, e.g. weeks 1, 3 and 5 give "1,3,5".
			sb.delete(sb.length() - 1, sb.length());
			return sb.toString();
		} else {
			return null;
		}
	}

	public List<HourMinuteVo> getHms() {
		return hms;
	}

	public void setHms(List<HourMinuteVo> hms) {
		this.hms = hms;
	}

	@Override
	public String toString() {
		// hms must be set whenever weeks is set, because the slot count is read from it.
		if (weeks != null) {
			StringBuffer sb = new StringBuffer();
			for (int week : weeks) {
				switch (week) {
				case 1:
					sb.append("周一").append(",");
					break;
				case 2:
					sb.append("周二").append(",");
					break;
				case 3:
					sb.append("周三").append(",");
					break;
				case 4:
					sb.append("周四").append(",");
					break;
				case 5:
					sb.append("周五").append(",");
					break;
				case 6:
					sb.append("周六").append(",");
					break;
				case 7:
					sb.append("周日").append(",");
					break;
				default:
					break;
				}
			}
			// e.g. weeks 1 and 2 with three slots give "周一,周二 (3)". Numbers outside 1 to 7 add
			// nothing.
			sb.delete(sb.length() - 1, sb.length());
			sb.append(" ");
			sb.append("(").append(hms.size()).append(")");
			return sb.toString();
		} else {
			return "";
		}
	}

	public String getStrHMS() {
		if (hms != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("时间段如下：\n");
			for (HourMinuteVo vo : hms) {
				sb.append(vo.toString()).append("\n");
			}
			// Removes the last newline. With an empty list, that is the header's own newline.
			sb.delete(sb.length() - 1, sb.length());
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 获取自定义-字符串
	 * 
	 * @return 字符串
	 */
	public String toStr() {
		StringBuffer sb = new StringBuffer();
		if (weeks != null && hms != null) {
			for (int week : weeks) {
				sb.append(week).append(",");
			}
			// A $ separates the weekdays from the slots, and commas separate the entries in each
			// list, e.g. "1,2$" followed by each slot's toString value.
			sb.delete(sb.length() - 1, sb.length()).append("$");
			for (HourMinuteVo hm : hms) {
				sb.append(hm.toString()).append(",");
			}
			sb.delete(sb.length() - 1, sb.length());
			return sb.toString();
		} else {
			return "";
		}
	}
}
