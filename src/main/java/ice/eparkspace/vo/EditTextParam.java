/*
 * Bundles an int title id with a default text. Both values are supplied at construction and can be
 * replaced later through the setters.
 */
package ice.eparkspace.vo;

import java.io.Serializable;

public class EditTextParam implements Serializable {

    private static final long serialVersionUID = -4136754253480227836L;

    private int titleResId;

    private String defText;

    public EditTextParam(int titleResId, String defText) {
        this.titleResId = titleResId;
        this.defText = defText;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public String getDefText() {
        return defText;
    }

    public void setDefText(String defText) {
        this.defText = defText;
    }

}
