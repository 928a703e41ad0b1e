package ice.eparkspace.global;

/**
 * Global Handler Flags: the message codes (what) of every handler, one enum per screen. Each
 * constant keeps its code in v: a screen's codes are their positions, counting from 1, and the
 * base codes lie apart from them, below -1000. valueOf(int) never returns null, since every
 * handler switches on it and IceHandler's base switch sees every screen's codes and the failure
 * code -1: a code an enum doesn't hold comes back as its OTHER.
 */
public class GHF {

	/** The shared codes IceHandler handles for every screen. */
	public enum BaseHandlerEnum {
		OTHER, CLOSE_DIALOG, RECON_OK, RECON_FAULT, SHOW_LOADTEXT;
		public final int v = -1000 - ordinal();

		public static BaseHandlerEnum valueOf(int v) {
			return v < -1000 && -1000 - v < values().length ? values()[-1000 - v] : OTHER;
		}
	}

	/** EPS */
	public enum AppEnum {
		OTHER, GET_CUR_VERSION, TIP_UPDATE;
		public final int v = ordinal();

		public static AppEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** LoadActivity */
	public enum LoadEnum {
		OTHER, SHOW_VERSION, GET_KEY_RESULT, SHOW_LOAD_TIP;
		public final int v = ordinal();

		public static LoadEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** MainActivity */
	public enum MainEnum {
		OTHER, QUERY_USER_INFO, QUERY_USER_INFO_RESULT, GET_LOCATION_RESULT, QUERY_FREE_PARK_RESULT,
		AUTO_RENTAL_PARK_FINISH, HINT_HAVE_CUR_ORDER, SHOW_PARK_MODEL_CHANGED, RECHARGE_FINISH,
		REFRESH_PARK, MANUAL_POSITION, CHANGE_BALANCE_FINISH, LAT_LNG_TO_ADDR, PAUSE_MAP;
		public final int v = ordinal();

		public static MainEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** InviteFriendsActivity */
	public enum InviteFriends {
		OTHER, QUERY_INVITE_FRIENDS, QUERY_INVITE_FRIENDS_RESULT;
		public final int v = ordinal();

		public static InviteFriends valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/* the enums of issue 4 */

	/* the enums of issue 5 */

	/* the enums of issue 6 */

	/* the enums of issue 7 */

	/* the enums of issue 8 */

	/* the enums of issue 9 */

	/* the enums of issue 10 */

	/* the enums of issue 11 */
}
