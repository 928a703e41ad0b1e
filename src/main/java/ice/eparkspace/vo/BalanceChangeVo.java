/*
 * Holds one balance change record (a signed amount, its time, the balance after it and a remark)
 * and derives display text and a color resource from it. The sign of change drives the type label,
 * the color and the "+" prefix together, so a zero change is shown as an expense with no plus
 * sign.
 */
package ice.eparkspace.vo;

import ice.eparkspace.R;
import ice.eparkspace.utils.StringFormatUtils;

import java.io.Serializable;

public class BalanceChangeVo implements Serializable {

    private static final long serialVersionUID = 2198733363678580946L;

    private float change;

    private String time;

    private float balance;

    private String bmark;

    public float getChange() {
        return change;
    }

    public void setChange(float change) {
        this.change = change;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    /**
     * Only a strictly positive change counts as income; zero and negative amounts both get the
     * expense label.
     */
    public String getTypeCN() {
        return change > 0 ? "收入" : "支出";
    }

    public int getTypeColor() {
        return change > 0 ? R.color.green : R.color.red;
    }

    /**
     * Formats the balance to 2 decimals after a fixed "余额：￥ " prefix; the number formatting itself
     * is left to StringFormatUtils.
     */
    public String getBalanceCN() {
        return new StringBuffer("余额：￥ ").append(
                StringFormatUtils.instance().format(balance, 2)).toString();
    }

    /**
     * Only positive amounts get an explicit "+", so any minus sign on a negative amount has to
     * come from the formatted number. For example, change 12.5 yields "￥ +" followed by 12.5
     * formatted to 2 decimals.
     */
    public String getChangeCN() {
        return new StringBuffer("￥ ").append(change > 0 ? "+" : "").append(
                StringFormatUtils.instance().format(change, 2)).toString();
    }

    public String getBmark() {
        return bmark;
    }

    public void setBmark(String bmark) {
        this.bmark = bmark;
    }

}
