/*
 * Describes one historical parking order: the car code, the parking space's type, coordinates,
 * address and price fields, plus the nested OrderInfoVo and UserVo. Its methods turn the numeric
 * codes into Chinese labels for display. getStateCN and getRentTypeCN read from the nested indent,
 * so setIndent must have been given a non-null order before either is called.
 */
package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * 停车位历史订单对象
 *
 */
public class HistoryOrderVo implements Serializable {

    private static final long serialVersionUID = -2747644414274543626L;

    private String carcode;

    private int ptype;

    private float plng;

    private float plat;

    private String paddress;

    private String abbreviation;

    private float costhour;

    private float costdayrebate;

    private float costweekrebate;

    private float costmonthrebate;

    /**
     * Nested order whose istate and renttype feed getStateCN and getRentTypeCN.
     */
    private OrderInfoVo indent;

    private UserVo user;

    /**
     * Kept as a String here, while OrderInfoVo keeps a float with the same name; nothing converts
     * between the two.
     */
    private String renttimelong;

    public String getCarcode() {
        return carcode;
    }

    public void setCarcode(String carcode) {
        this.carcode = carcode;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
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

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public float getCosthour() {
        return costhour;
    }

    public void setCosthour(float costhour) {
        this.costhour = costhour;
    }

    public float getCostdayrebate() {
        return costdayrebate;
    }

    public void setCostdayrebate(float costdayrebate) {
        this.costdayrebate = costdayrebate;
    }

    public float getCostweekrebate() {
        return costweekrebate;
    }

    public void setCostweekrebate(float costweekrebate) {
        this.costweekrebate = costweekrebate;
    }

    public float getCostmonthrebate() {
        return costmonthrebate;
    }

    public void setCostmonthrebate(float costmonthrebate) {
        this.costmonthrebate = costmonthrebate;
    }

    /**
     * With a null abbreviation the name is just paddress; otherwise it is abbreviation, "-" and
     * paddress, so "A" and "Main St" give "A-Main St". An empty abbreviation still produces a
     * leading "-".
     */
    public String getName() {
        return abbreviation == null ? paddress : new StringBuilder(abbreviation)
                .append("-").append(paddress).toString();
    }

    /**
     * Maps indent.istate as 2 finished, 1 paid, 0 ordered and -1 cancelled. Any other code,
     * including -2 (which ParkOrderVo labels as refunded), returns an empty string.
     */
    public String getStateCN() {
        String str = "";
        switch (indent.getIstate()) {
            case 2:
                str = "已完成";
                break;
            case 1:
                str = "已付款";
                break;
            case 0:
                str = "已下单";
                break;
            case -1:
                str = "已取消";
                break;
            default:
        }
        return str;
    }

    /**
     * Unlike the other mappings, an unknown ptype code gets the "无效" label rather than an empty
     * string.
     */
    public String getParkTypeCN() {
        String str = "";
        switch (ptype) {
            case 1:
                str = "个人";
                break;
            case 2:
                str = "智能";
                break;
            case 3:
                str = "分享";
                break;
            default:
                str = "无效";
        }
        return str;
    }

    /**
     * Types 1 and 2 are priced per hour and type 3 per use, all from costhour. For example,
     * costhour 5 with ptype 1 gives "5.0 元/小时". Other types return "", and the rebate fields play
     * no part in this text.
     */
    public String getCost() {
        String str = "";
        switch (ptype) {
            case 1:
            case 2:
                // Appending a float uses its default string form, so there is no rounding to
                // cents, and a whole number keeps a trailing ".0".
                str = new StringBuilder().append(costhour).append(" 元/小时")
                        .toString();
                break;
            case 3:
                str = new StringBuilder().append(costhour).append(" 元/次")
                        .toString();
                break;
        }
        return str;
    }

    /**
     * renttype 1 to 4 map to per hour, per day, per week and per month; any other value returns an
     * empty string.
     */
    public String getRentTypeCN() {
        String str = "";
        switch (indent.getRenttype()) {
            case 1:
                str = "按小时";
                break;
            case 2:
                str = "按天";
                break;
            case 3:
                str = "按周";
                break;
            case 4:
                str = "按月";
                break;
        }
        return str;
    }

    public OrderInfoVo getIndent() {
        return indent;
    }

    public void setIndent(OrderInfoVo indent) {
        this.indent = indent;
    }

    public UserVo getUser() {
        return user;
    }

    public void setUser(UserVo user) {
        this.user = user;
    }

    public String getRenttimelong() {
        return renttimelong;
    }

    public void setRenttimelong(String renttimelong) {
        this.renttimelong = renttimelong;
    }

}
