/*
 * Carries the state code and user key from a login response and converts the state code into a
 * message.
 */
package ice.eparkspace.vo;

import java.io.Serializable;

public class LoginResultVo implements Serializable {

    private static final long serialVersionUID = 7870469581816219476L;

    private int state;

    private String userKey;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * Codes -2 (code timed out), -1 (wrong code) and 0 (no code sent) are failures, and 1 is
     * success. Any other value gives a message containing the raw number, so 5 gives
     * "未知state【5】.".
     */
    public String getStateMsg() {
        String str = null;
        switch (state) {
            case -2:
                str = "登陆失败,验证码超时.";
                break;
            case -1:
                str = "登陆失败,验证码错误.";
                break;
            case 0:
                str = "登陆失败,未发送验证码.";
                break;
            case 1:
                str = "登陆成功";
                break;
            default:
                str = "未知state【" + state + "】.";
        }
        return str;
    }

}
