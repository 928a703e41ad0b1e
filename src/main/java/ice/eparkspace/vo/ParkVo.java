/*
 * Holds one parking place's data as a serializable value object and turns it into display text.
 * The type code ptype picks the branch in most formatters: 1 personal, 2 smart and 3 shared, as
 * the type-name methods map them. The two getCost overloads take the stored hourly price and the
 * day, week and month rebates, multiply them by hours read from a RentLongTimeVo and, in the order
 * overload, by the rented length from an OrderInfoVo, then format the result through
 * StringFormatUtils. getArrayRentTimes builds and caches a sorted list from the rentTimes map on
 * its first call, so the map should be set before that call.
 */
package ice.eparkspace.vo;

import ice.eparkspace.comparator.RentTimeVoComparator;
import ice.eparkspace.utils.StringFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 停车场信息Vo类
 */
public class ParkVo implements Serializable {
	private static final long serialVersionUID = 7379160477168690872L;
	private Long pid;
	private long puid;// 停车场UID
	private float plng;// 经度
	private float plat;// 纬度
	private String paddress;// 停车场地址
	private String abbreviation;// 简称
	/**
	 * Read by getTypeCN, getTypeSimpleCN, getCost(OrderInfoVo, RentLongTimeVo) and getPrice. A
	 * value outside 1 to 3 gives the invalid-type label or an empty price.
	 */
	private int ptype;// 类型1：个人，2：智能，3：分享
	private int pstate;// 可用状态（未使用）
	private Map<Integer, List<String>> rentTimes;// 停车场可以租用的时间-里面是一段一段的时间(键1-7对应周一至周日)
	private int rentType;// 配置租用类型
	private int rentLongTime;// 配置租用时长
	/**
	 * Base rate for every price. The rebate fields are multiplied into it, so a rebate of 1 leaves
	 * the hourly rate unchanged.
	 */
	private float costHour;// 1小时
	private float costDayRebate;// 1天折扣
	private float costWeekRebate;// 1周折扣
	private float costMonthRebate;// 1个月折扣
	private long distance;// 与当前位置距离,单位米
	private int isUsing;// 1:当前状态正在使用停车场，0：正常。
	private int position;// 1:表示停车，0:表示取车（当点击停车按钮时，isUsing为1,position为0）
	private int isStart;// (0:默认,开始使用时，修改值，1，2，3}
	/**
	 * Cache filled by getArrayRentTimes on its first call. setRentTimes does not clear it, so a
	 * later map change is not shown once the list exists.
	 */
	private List<RentTimeVo> listRentTimes;

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public long getPuid() {
		return puid;
	}

	public void setPuid(long puid) {
		this.puid = puid;
	}

	public float getPlng() {
		return plng;
	}

	public void setPlng(float plng) {
		this.plng = plng;
	}

	public float getPlat() {
		return plat;
	}

	public void setPlat(float plat) {
		this.plat = plat;
	}

	public String getPaddress() {
		return paddress;
	}

	public void setPaddress(String paddress) {
		this.paddress = paddress;
	}

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public int getPstate() {
		return pstate;
	}

	public void setPstate(int pstate) {
		this.pstate = pstate;
	}

	public Map<Integer, List<String>> getRentTimes() {
		return rentTimes;
	}

	public void setRentTimes(Map<Integer, List<String>> rentTimes) {
		this.rentTimes = rentTimes;
	}

	public float getCostHour() {
		return costHour;
	}

	public void setCostHour(float costHour) {
		this.costHour = costHour;
	}

	public float getCostDayRebate() {
		return costDayRebate;
	}

	public void setCostDayRebate(float costDayRebate) {
		this.costDayRebate = costDayRebate;
	}

	public float getCostWeekRebate() {
		return costWeekRebate;
	}

	public void setCostWeekRebate(float costWeekRebate) {
		this.costWeekRebate = costWeekRebate;
	}

	public float getCostMonthRebate() {
		return costMonthRebate;
	}

	public void setCostMonthRebate(float costMonthRebate) {
		this.costMonthRebate = costMonthRebate;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public int getRentType() {
		return rentType;
	}

	public void setRentType(int rentType) {
		this.rentType = rentType;
	}

	public int getRentLongTime() {
		return rentLongTime;
	}

	public void setRentLongTime(int rentLongTime) {
		this.rentLongTime = rentLongTime;
	}

	public int getIsUsing() {
		return isUsing;
	}

	public void setIsUsing(int isUsing) {
		this.isUsing = isUsing;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 获取停车场类型（中文）
	 * 
	 * @return 类型中文表示
	 */
	public String getTypeCN() {
		String type;
		// An unknown code falls to the invalid label and does not throw.
		switch (ptype) {
		case 1:
			type = "个人车位";
			break;
		case 2:
			type = "智能停车场";
			break;
		case 3:
			type = "分享车位";
			break;
		default:
			type = "无效类型";
			break;
		}
		return type;
	}

	/**
	 * 获取停车场类型（中文-简单）
	 * 
	 * @return 类型中文表示
	 */
	public String getTypeSimpleCN() {
		String type;
		switch (ptype) {
		case 1:
			type = "个人";
			break;
		case 2:
			type = "智能";
			break;
		case 3:
			type = "分享";
			break;
		default:
			type = "无效";
			break;
		}
		return type;
	}

	/**
	 * 获取手机用户使用停车费用
	 * 
	 * @return 使用费用
	 */
	public String getCost(OrderInfoVo ouvo, RentLongTimeVo rltVo) {
		String cost_str;
		float cost = 0;
		// Only personal places (1) price by the order's rent type. ouvo is read for types 1 and 2,
		// and rltVo only for personal daily, weekly and monthly orders.
		switch (ptype) {
		case 1:// 个人
			switch (ouvo.getRenttype()) {
			case 1:
				// Hourly cost is hours rented times hourly price, e.g. 3 × 5.0 = 15.0.
				cost = ouvo.getRenttimelong() * costHour;
				break;
			case 2:
				int hours = 0;
				// Takes the configured hours for the current weekday, where 1 is Monday and 7 is
				// Sunday. A curWeek outside 1 to 7 leaves hours at 0, so the cost is 0.
				switch (rltVo.getCurWeek()) {
				case 1:
					hours = rltVo.getMon();
					break;
				case 2:
					hours = rltVo.getTues();
					break;
				case 3:
					hours = rltVo.getWed();
					break;
				case 4:
					hours = rltVo.getThur();
					break;
				case 5:
					hours = rltVo.getFri();
					break;
				case 6:
					hours = rltVo.getSat();
					break;
				case 7:
					hours = rltVo.getSun();
					break;
				default:
					break;
				}
				// e.g. costHour 5, costDayRebate 0.9, 8 hours and 2 days give 5 × 0.9 × 8 × 2 =
				// 72.
				cost = costHour * costDayRebate * hours * ouvo.getRenttimelong();
				break;
			case 3:
				// Weekly cost is weeks × hourly rate × week rebate × the configured weekly hours.
				cost = ouvo.getRenttimelong() * costHour * costWeekRebate
						* rltVo.getWeekHour();
				break;
			case 4:
				// Monthly cost multiplies the weekly hours by 30, e.g. 2 months at 4.0 per hour,
				// rebate 0.8 and 10 weekly hours give 2 × 4 × 0.8 × 10 × 30 = 1920.
				cost = ouvo.getRenttimelong() * costHour * costMonthRebate
						* rltVo.getWeekHour() * 30;
				break;
			default:
				break;
			}
			// An unknown rent type keeps cost at 0, so the text is still a formatted zero with the
			// yuan unit and not an empty string.
			cost_str = StringFormatUtils.instance().format(cost) + " 元";
			break;
		case 2:// 智能
			// Smart lots ignore the rent type and rltVo and charge hours rented times hourly
			// price.
			cost = ouvo.getRenttimelong() * costHour;
			cost_str = StringFormatUtils.instance().format(cost) + " 元";
			break;
		case 3:// 分享
			// Shared spots show the flat per-use price, and the rented length is not multiplied
			// in.
			cost_str = StringFormatUtils.instance().format(costHour) + " 元/次";
			break;
		default:
			cost_str = "";
			break;
		}
		return cost_str;
	}

	/**
	 * 获取停车场使用费用
	 * 
	 * @return 使用费用
	 */
	public String getPrice() {
		String str;
		switch (ptype) {
		case 1:// 个人
			// A personal place yields an empty string here.
			str = "";
			break;
		case 2:// 智能停车场
			// Appends the raw float rather than StringFormatUtils output, so a price of 5 prints
			// as "5.0 元/小时".
			str = new StringBuffer().append(costHour).append(" 元/小时")
					.toString();
			break;
		case 3:// 分享车位
			str = new StringBuffer().append(costHour).append(" 元/次")
					.toString();
			break;
		default:
			str = "";
			break;
		}
		return str;
	}

	/**
	 * 获取停车场使用费用
	 * 
	 * @return 使用费用
	 */
	public String getCost(int rentType, RentLongTimeVo rltVo) {
		String str;
		float cost = 0.0f;
		StringFormatUtils util = StringFormatUtils.instance();
		// Branches on the rentType argument, not on the stored rentType or on ptype, and prices
		// one unit: an hour, day, week or month. rltVo is only read for types 2 to 4.
		switch (rentType) {
		case 1:
			str = new StringBuffer().append(
					util.format(costHour)).append(" 元/小时").toString();
			break;
		case 2:
			int hours = 0;
			// Uses the same weekday lookup as the order overload, so a weekday outside 1 to 7
			// gives a daily price of 0.
			switch (rltVo.getCurWeek()) {
			case 1:
				hours = rltVo.getMon();
				break;
			case 2:
				hours = rltVo.getTues();
				break;
			case 3:
				hours = rltVo.getWed();
				break;
			case 4:
				hours = rltVo.getThur();
				break;
			case 5:
				hours = rltVo.getFri();
				break;
			case 6:
				hours = rltVo.getSat();
				break;
			case 7:
				hours = rltVo.getSun();
				break;
			default:
				break;
			}
			cost = costHour * costDayRebate * hours;
			str = new StringBuffer().append(
					util.format(cost)).append(" 元/天").toString();
			break;
		case 3:
			cost = costHour * costWeekRebate * rltVo.getWeekHour();
			str = new StringBuffer()
					.append(util.format(cost)).append(" 元/周").toString();
			break;
		case 4:
			// e.g. 4.0 per hour, rebate 0.8 and 10 weekly hours give 4 × 0.8 × 10 × 30 = 960 per
			// month.
			cost = costHour * costMonthRebate * rltVo.getWeekHour() * 30;
			str = new StringBuffer()
					.append(util.format(cost)).append(" 元/月").toString();
			break;
		default:
			str = "";
			break;
		}
		return str;
	}

	/**
	 * 获取停车场与当前位置距离
	 * 
	 * @return 距离CN
	 */
	public String getDistanceCN() {
		String dis;
		// There are three bands. From 1000 m up the text is in kilometres, so 1500 becomes
		// format(1.5) plus 公里. From 501 to 999 it is in whole metres. Anything up to 500,
		// including 0 or a negative value, gets the within-500 m text.
		if (distance >= 1000L) {
			dis = StringFormatUtils.instance().format(distance / 1000f) + "公里";
		} else if (distance > 500 && distance < 1000) {
			dis = distance + "米";
		} else {
			dis = "500米以内";
		}
		return dis;
	}

	/**
	 * 获取租用方式（单位）
	 * 
	 * @param oivo
	 *            订单信息Vo
	 * @return 租用方式CN
	 */
	public String getRentTypeCN(OrderInfoVo oivo) {
		String rentType_cn;
		// Reads only the order's rent type; none of this object's fields are used.
		switch (oivo.getRenttype()) {
		case 1:
			rentType_cn = "按小时";
			break;
		case 2:
			rentType_cn = "按天";
			break;
		case 3:
			rentType_cn = "按周";
			break;
		case 4:
			rentType_cn = "按月";
			break;
		default:
			rentType_cn = "";
			break;
		}
		return rentType_cn;
	}

	/**
	 * 获取租用方式及时长（单位）
	 * 
	 * @param ouvo
	 *            订单信息Vo
	 * @return 租用方式及时长CN
	 */
	public String getRentLongTimeCN(OrderInfoVo ouvo) {
		String rentType_cn;
		// An unknown rent type falls back to hours here, while getRentTypeCN returns an empty
		// string for it.
		switch (ouvo.getRenttype()) {
		case 1:
			rentType_cn = ouvo.getRenttimelong() + " 小时";
			break;
		case 2:
			rentType_cn = ouvo.getRenttimelong() + " 天";
			break;
		case 3:
			rentType_cn = ouvo.getRenttimelong() + " 周";
			break;
		case 4:
			rentType_cn = ouvo.getRenttimelong() + " 月";
			break;
		default:
			rentType_cn = ouvo.getRenttimelong() + " 小时";
			break;
		}
		return rentType_cn;
	}

	/**
	 * 获取简称
	 * 
	 * @return 简称，无简称时返回地址
	 */
	public String getSimpleName() {
		// Only null falls back to the address. An empty abbreviation is returned as it is.
		return abbreviation == null ? paddress : abbreviation;
	}

	/**
	 * (0:默认,开始使用时，修改值，1，2，3}
	 * 
	 * @return (0:默认,开始使用时，修改值，1，2，3}
	 */
	public int getIsStart() {
		return isStart;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}

	public List<RentTimeVo> getArrayRentTimes() {
		// Built only once. While rentTimes is null this returns null, and after the first build
		// the cached list is returned even if rentTimes has changed.
		if (rentTimes != null && listRentTimes == null) {
			listRentTimes = new ArrayList<RentTimeVo>();
			for (Integer key : rentTimes.keySet()) {
				StringBuffer sb = new StringBuffer();
				// A key outside 1 to 7 gets no weekday prefix but is still added.
				switch (key) {
				case 1:
					sb.append("周一");
					break;
				case 2:
					sb.append("周二");
					break;
				case 3:
					sb.append("周三");
					break;
				case 4:
					sb.append("周四");
					break;
				case 5:
					sb.append("周五");
					break;
				case 6:
					sb.append("周六");
					break;
				case 7:
					sb.append("周日");
					break;
				default:
					break;
				}
				// List.toString writes the slots in brackets, e.g. key 1 with the slot 8:00-12:00
				// gives 周一[8:00-12:00].
				sb.append(rentTimes.get(key).toString());
				listRentTimes.add(new RentTimeVo(key, sb.toString()));
			}
			// Sorting with RentTimeVoComparator keeps the result independent of the map's
			// iteration order.
			Collections.sort(listRentTimes, new RentTimeVoComparator());
		}
		return listRentTimes;
	}
}
