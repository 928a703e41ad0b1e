/*
 * Callback that IceRadioButtons invokes with the newly selected item whenever its selection moves
 * to a different button.
 */
package ice.eparkspace.mylistenter;

import ice.eparkspace.vo.SimpleTypeVo;

public abstract class IceRadioButtonChangedListener {
	public abstract void onCheckChanged(SimpleTypeVo simpleTypeVo);
}
