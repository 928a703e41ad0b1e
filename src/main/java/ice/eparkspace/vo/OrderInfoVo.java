/*
 * Serializable bean for a full order. It holds the ids of the order, user, car and parking space,
 * a series of times kept as strings, the rent type, duration, state, amount and remark, and nested
 * ParkVo and UserVo objects for the space and both users. It holds data only. HistoryOrderVo wraps
 * an instance and maps its istate and renttype codes to labels.
 */
package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * 订单信息
 *
 */
public class OrderInfoVo implements Serializable {

    private static final long serialVersionUID = 4521780522821343353L;

    /**
     * 订单id
     */
    private long iid;

    /**
     * 订单用户ID
     */
    private long iuid;

    /**
     * 车辆ID
     */
    private long carid;

    /**
     * 停车位ID
     */
    private long ipid;

    /**
     * 开始时间
     */
    private String istarttime;

    /**
     * 完成时间
     */
    private String iendtime;

    /**
     * 租用时间类型
     */
    private int renttype;

    /**
     * 实际时长
     */
    private float renttimelong;

    /**
     * 订单状态
     */
    private int istate;

    /**
     * 订单评论
     */
    private String imark;

    /**
     * 停车位信息
     */
    private ParkVo park;

    /**
     * 车位用户
     */
    private UserVo parkUser;

    /**
     * 订单提交金额
     */
    private float money;

    /**
     * 订单用户
     */
    private UserVo orderUser;

    /**
     * 付款时间
     */
    private String paytime;

    /**
     * 订单完成时间
     */
    private String finishtime;

    /**
     * 交易成功时间,也就是车辆进入时间
     */
    private String intime;

    /**
     * 车辆离开时间 離開時間
     */
    private String leavetime;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getIuid() {
        return iuid;
    }

    public void setIuid(long iuid) {
        this.iuid = iuid;
    }

    public long getCarid() {
        return carid;
    }

    public void setCarid(long carid) {
        this.carid = carid;
    }

    public long getIpid() {
        return ipid;
    }

    public void setIpid(long ipid) {
        this.ipid = ipid;
    }

    /**
     * Every time field is stored as text exactly as set, and nothing here parses or orders these
     * values.
     */
    public String getIstarttime() {
        return istarttime;
    }

    public void setIstarttime(String istarttime) {
        this.istarttime = istarttime;
    }

    public String getIendtime() {
        return iendtime;
    }

    public void setIendtime(String iendtime) {
        this.iendtime = iendtime;
    }

    /**
     * HistoryOrderVo.getRentTypeCN reads codes 1 to 4 as per hour, day, week and month.
     */
    public int getRenttype() {
        return renttype;
    }

    public void setRenttype(int renttype) {
        this.renttype = renttype;
    }

    /**
     * A numeric duration, whereas HistoryOrderVo and ParkOrderVo carry durations as strings.
     */
    public float getRenttimelong() {
        return renttimelong;
    }

    public void setRenttimelong(float renttimelong) {
        this.renttimelong = renttimelong;
    }

    /**
     * HistoryOrderVo.getStateCN labels 2, 1, 0 and -1 and returns an empty string for other
     * values.
     */
    public int getIstate() {
        return istate;
    }

    public void setIstate(int istate) {
        this.istate = istate;
    }

    public String getImark() {
        return imark;
    }

    public void setImark(String imark) {
        this.imark = imark;
    }

    /**
     * Returns the held reference itself, so changes made through it affect this order.
     */
    public ParkVo getPark() {
        return park;
    }

    public void setPark(ParkVo park) {
        this.park = park;
    }

    /**
     * The space owner and the ordering user are held as two separate references, set independently
     * of each other.
     */
    public UserVo getParkUser() {
        return parkUser;
    }

    public void setParkUser(UserVo parkUser) {
        this.parkUser = parkUser;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public UserVo getOrderUser() {
        return orderUser;
    }

    public void setOrderUser(UserVo orderUser) {
        this.orderUser = orderUser;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getFinishtime() {
        return finishtime;
    }

    public void setFinishtime(String finishtime) {
        this.finishtime = finishtime;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getLeavetime() {
        return leavetime;
    }

    public void setLeavetime(String leavetime) {
        this.leavetime = leavetime;
    }

}
