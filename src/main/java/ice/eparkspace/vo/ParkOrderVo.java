/*
 * Summarizes one order in a parking space listing: order id, renter name, credit rank, start time,
 * duration text, amount, state, car code, remark and space type. It maps the state and type codes
 * to Chinese labels. Its state mapping includes -2 as refunded, which HistoryOrderVo's mapping
 * lacks, and unknown codes in both label methods give an empty string.
 */
package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * 停车位订单对象
 *
 */
public class ParkOrderVo implements Serializable {

    private static final long serialVersionUID = -8766398646165772282L;

    private long iid;

    private String rentName;

    private int creditrank;

    private String istarttime;

    private String rentTimeLong;

    private float money;

    private int state;

    private String carCode;

    private String iimark;

    private int ptype;

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public String getRentName() {
        return rentName;
    }

    public void setRentName(String rentName) {
        this.rentName = rentName;
    }

    public int getCreditrank() {
        return creditrank;
    }

    public void setCreditrank(int creditrank) {
        this.creditrank = creditrank;
    }

    public String getIstarttime() {
        return istarttime;
    }

    public void setIstarttime(String istarttime) {
        this.istarttime = istarttime;
    }

    /**
     * The duration is carried as preformatted text, not as a number.
     */
    public String getRentTimeLong() {
        return rentTimeLong;
    }

    public void setRentTimeLong(String rentTimeLong) {
        this.rentTimeLong = rentTimeLong;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getIimark() {
        return iimark;
    }

    public void setIimark(String iimark) {
        this.iimark = iimark;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    /**
     * Codes map as 0 ordered, 1 paid, 2 finished, -2 refunded and -1 cancelled. Any other value
     * keeps the initial empty string, because there is no default case.
     */
    public String getStateCN() {
        String str = "";
        switch (state) {
            case 0:
                str = "已下单";
                break;
            case 1:
                str = "已付款";
                break;
            case 2:
                str = "已完成";
                break;
            case -2:
                str = "已退款";
                break;
            case -1:
                str = "已取消";
                break;
        }
        return str;
    }

    /**
     * Uses the same ptype codes as HistoryOrderVo.getParkTypeCN, but with longer labels. An
     * unknown code gives "" here instead of "无效".
     */
    public String getTypeCN() {
        String str = "";
        switch (ptype) {
            case 1:
                str = "个人车位";
                break;
            case 2:
                str = "智能停车场";
                break;
            case 3:
                str = "分享车位";
                break;
        }
        return str;
    }

}
