/*
 * Serializable bean that carries one car's brand, code, id, state and cuid value, with plain
 * getters and setters and no derived logic.
 */
package ice.eparkspace.vo;

import java.io.Serializable;

/**
 * 车辆信息
 *
 */
public class CarInfoVo implements Serializable {

    private static final long serialVersionUID = 1368057396074618304L;

    private String carbrand;

    private String carcode;

    private long carid;

    private int carstate;

    private long cuid;

    public String getCarbrand() {
        return carbrand;
    }

    public void setCarbrand(String carbrand) {
        this.carbrand = carbrand;
    }

    public String getCarcode() {
        return carcode;
    }

    public void setCarcode(String carcode) {
        this.carcode = carcode;
    }

    public long getCarid() {
        return carid;
    }

    public void setCarid(long carid) {
        this.carid = carid;
    }

    /**
     * carstate is kept as a raw int, and no mapping from it to a label is defined here, unlike the
     * state codes in the order beans.
     */
    public int getCarstate() {
        return carstate;
    }

    public void setCarstate(int carstate) {
        this.carstate = carstate;
    }

    public long getCuid() {
        return cuid;
    }

    public void setCuid(long cuid) {
        this.cuid = cuid;
    }

}
