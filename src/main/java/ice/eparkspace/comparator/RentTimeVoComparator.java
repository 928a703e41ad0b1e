package ice.eparkspace.comparator;

import ice.eparkspace.vo.RentTimeVo;

import java.util.Comparator;

/**
 * Orders rent times by weekday, Monday first.
 */
public class RentTimeVoComparator implements Comparator<RentTimeVo> {

	@Override
	public int compare(RentTimeVo a, RentTimeVo b) {
		return Integer.compare(a.getWeek(), b.getWeek());
	}
}
