/*
 * Holds one message record (content, id, state, time, type, read time and user id) and maps its
 * numeric type to a Chinese label and a color resource. The two mappings are separate switches
 * over mtype, so adding a type means editing both of them.
 */
package ice.eparkspace.vo;

import ice.eparkspace.R;

import java.io.Serializable;

public class MessageVo implements Serializable {

    private static final long serialVersionUID = -7652093015016707308L;

    private String mcontent;

    private long mid;

    private int mstate;

    private String mtime;

    private int mtype;

    private String readtime;

    private long userid;

    public String getMcontent() {
        return mcontent;
    }

    public void setMcontent(String mcontent) {
        this.mcontent = mcontent;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public int getMstate() {
        return mstate;
    }

    public void setMstate(int mstate) {
        this.mstate = mstate;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public String getReadtime() {
        return readtime;
    }

    public void setReadtime(String readtime) {
        this.readtime = readtime;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    /**
     * Types 1 through 8 each have their own label. Any other type returns an empty string, so the
     * label shows blank instead of raising an error.
     */
    public String getTypeCN() {
        String str = "";
        switch (mtype) {
            case 1:
                str = "租用车位";
                break;
            case 2:
                str = "取消车位订单";
                break;
            case 3:
                str = "收入";
                break;
            case 4:
                str = "支出";
                break;
            case 5:
                str = "积分变化";
                break;
            case 6:
                str = "退款";
                break;
            case 7:
                str = "付款通知";
                break;
            case 8:
                str = "交易完成";
                break;
        }
        return str;
    }

    /**
     * Groups types by color: 5 and 8 blue, 3 and 7 green, and 4 red. Types 1, 2 and 6 and all
     * unknown codes fall through to black_text. The return value is an R.color resource id, not a
     * packed color value, so callers must resolve it through resources.
     */
    public int getTypeColor() {
        int color;
        switch (mtype) {
            case 5:
            case 8:
                color = R.color.blue;
                break;
            case 3:
            case 7:
                color = R.color.green;
                break;
            case 4:
                color = R.color.red;
                break;
            default:
                color = R.color.black_text;
        }
        return color;
    }

}
