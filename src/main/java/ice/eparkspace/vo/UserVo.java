/*
 * Holds a user's account data as a serializable value object, with a getter and setter for each
 * field. The only logic is in the balance and score formatters. They add an optional title as a
 * prefix and pass the number to StringFormatUtils with a fixed second argument. The no-argument
 * overloads pass a null title.
 */
package ice.eparkspace.vo;

import ice.eparkspace.utils.StringFormatUtils;

import java.io.Serializable;

public class UserVo implements Serializable {
	private static final long serialVersionUID = -6972905630235011361L;
	private long userid;
	private String userKey;
	private long carid;//车辆ID
	private String mobilePhone;//手机号
	private float balance;//余额
	/**
	 * Stored as a float, though getScoreCN passes 0 as the second format argument when showing it.
	 */
	private float integral;//积分
	private String uname;//用户昵称
	private String usex;//性别
	private int invite;//邀请码
	private long creatLongTime;//注册时间
	/**
	 * Starts false, and in this class only setQueryed changes it, so callers own the flag.
	 */
	private boolean queryed = false; // 是否查询过

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUsex() {
		return usex;
	}

	public void setUsex(String usex) {
		this.usex = usex;
	}

	public boolean isQueryed() {
		return queryed;
	}

	public void setQueryed(boolean queryed) {
		this.queryed = queryed;
	}

	public long getCarid() {
		return carid;
	}

	public void setCarid(long carid) {
		this.carid = carid;
	}

	public float getBalance() {
		return balance;
	}

	/**
	 * 获取当前余额
	 * 
	 * @return 余额CN
	 */
	public String getBalanceCN() {
		return getBalanceCN(null);
	}

	/**
	 * 获取当前余额
	 * 
	 * @param title
	 *            前缀
	 * @return 余额CN
	 */
	public String getBalanceCN(String title) {
		// A null title adds neither the prefix nor the space, giving "<balance> 元". A title such
		// as 余额 gives "余额 <balance> 元". An empty title still adds the space. The balance is
		// formatted with 2 as the second argument.
		return new StringBuffer().append(title == null ? "" : title).append(
				title == null ? "" : " ").append(
				StringFormatUtils.instance().format(balance, 2)).append(" 元")
				.toString();
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	/**
	 * 获取当前积分
	 * 
	 * @return 积分CN
	 */
	public String getScoreCN() {
		return getScoreCN(null);
	}

	/**
	 * 获取当前积分
	 * 
	 * @param title
	 *            前缀
	 * @return 积分CN
	 */
	public String getScoreCN(String title) {
		// Same layout as getBalanceCN, but passes 0 instead of 2 to format and appends the points
		// unit 分.
		return new StringBuffer().append(title == null ? "" : title).append(
				title == null ? "" : " ").append(
				StringFormatUtils.instance().format(integral, 0)).append(" 分")
				.toString();
	}

	public float getIntegral() {
		return integral;
	}

	public void setIntegral(float integral) {
		this.integral = integral;
	}

	public int getInvite() {
		return invite;
	}

	public void setInvite(int invite) {
		this.invite = invite;
	}

	public long getCreatLongTime() {
		return creatLongTime;
	}

	public void setCreatLongTime(long creatLongTime) {
		this.creatLongTime = creatLongTime;
	}
}
