package ice.eparkspace.global;

/**
 * The request codes of startActivityForResult, per calling screen.
 */
public class GlobalActivityResultFlag {

	/** MainActivity's requests, coded by position; valueOf(int) gives OTHER for a code it doesn't hold. */
	public enum MainActivityEnum {
		OTHER, CurOrder, Recharge, ManualPosition;
		public final int val = ordinal();

		public static MainActivityEnum valueOf(int val) {
			return val > 0 && val < values().length ? values()[val] : OTHER;
		}
	}
}
