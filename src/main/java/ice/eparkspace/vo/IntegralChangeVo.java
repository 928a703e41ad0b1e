/*
 * Records one points change (a signed amount, its time, the points left after it and a remark) and
 * formats it for display, with a label and color chosen by the sign. It follows the same pattern
 * as BalanceChangeVo, but formats with 0 decimals and a " 分" suffix instead of a currency prefix.
 */
package ice.eparkspace.vo;

import ice.eparkspace.R;
import ice.eparkspace.utils.StringFormatUtils;

import java.io.Serializable;

public class IntegralChangeVo implements Serializable {

    private static final long serialVersionUID = 1128379285243761490L;

    private float integralChange;

    private String time;

    private float integral;

    private String imark;

    public float getIntegralChange() {
        return integralChange;
    }

    public void setIntegralChange(float integralChange) {
        this.integralChange = integralChange;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }

    /**
     * Only a strictly positive change counts as earned; zero is shown as spent.
     */
    public String getTypeCN() {
        return integralChange > 0 ? "赚" : "花";
    }

    public int getTypeColor() {
        return integralChange > 0 ? R.color.green : R.color.red;
    }

    /**
     * A positive change gets a "+" in front of the amount formatted with 0 decimals, followed by "
     * 分". A zero or negative change gets no prefix.
     */
    public String getChangeCN() {
        return new StringBuffer().append(integralChange > 0 ? "+" : "").append(
                StringFormatUtils.instance().format(integralChange, 0))
                .append(" 分").toString();
    }

    /**
     * Shows the remaining points formatted with 0 decimals, between "剩余：" and " 分".
     */
    public String getIntegralCN() {
        return new StringBuffer().append("剩余：")
                .append(StringFormatUtils.instance().format(integral, 0))
                .append(" 分").toString();
    }

    public String getImark() {
        return imark;
    }

    public void setImark(String imark) {
        this.imark = imark;
    }

}
