/*
 * Gives each screen's handler messages a stable int code and a way back from it. Each enum derives
 * v from its constant's declaration position, and its valueOf(int) reverses that by indexing
 * values(), guarded so any code outside the enum's range lands on OTHER. Because the code is the
 * position, inserting, removing or reordering a constant renumbers every constant after it, and a
 * sender still using an old number would reach a different constant. Screen codes restart at 1 in
 * every enum, so a number means something only to its own screen's handler.
 */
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
		/**
		 * Negated and shifted by position: OTHER is -1000, CLOSE_DIALOG -1001, up to SHOW_LOADTEXT
		 * at -1004.
		 */
		public final int v = -1000 - ordinal();

		public static BaseHandlerEnum valueOf(int v) {
			// Reverses v: for -1002, -1000 - (-1002) = 2 picks RECON_OK. -1000 itself fails v <
			// -1000, and -1005 gives index 5, past the end, so both fall to OTHER, as do -1 and
			// every positive screen code.
			return v < -1000 && -1000 - v < values().length ? values()[-1000 - v] : OTHER;
		}
	}

	/** EPS */
	public enum AppEnum {
		OTHER, GET_CUR_VERSION, TIP_UPDATE;
		public final int v = ordinal();

		public static AppEnum valueOf(int v) {
			// v > 0 sends 0 and every negative code, including the base codes and -1, to OTHER; v
			// < values().length bounds the index, so 3 here is OTHER.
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
			// With fourteen constants, 13 gives PAUSE_MAP and 14 or more gives OTHER.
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

	/** LoginActivity */
	public enum LoginEnum {
		OTHER, QUERY_CODE_RESULT, LOGIN_RESULT;
		public final int v = ordinal();

		public static LoginEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** UserActivity */
	public enum UserEnum {
		OTHER, UPDATE_USER_RESULT, QUERY_CARS_RESULT, QUERY_CUR_CAR_RESULT, SET_CUR_CAR_RESULT, ADD_CAR_RESULT;
		public final int v = ordinal();

		public static UserEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** RentalParkActiity */
	public enum RentalParkEnum {
		OTHER, ADD_PARK_RESULT;
		public final int v = ordinal();

		public static RentalParkEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** MyParkActivity */
	public enum MyParkEnum {
		OTHER, QUERY_MY_PARKS_RESULT, CHANGE_PARK_STATE_RESULT, DEL_PARK_RESULT, QUERY_PARK_ORDERS_RESULT;
		public final int v = ordinal();

		public static MyParkEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** ParkInfoActivity */
	public enum ParkInfoEnum {
		OTHER, GET_PARK_USER_RESULT, QUERY_RENT_LONG_TIME_RESULT, RENT_PARK_RESULT, GET_CUR_ORDER_RESULT;
		public final int v = ordinal();

		public static ParkInfoEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** CurOrderActivity */
	public enum CurOrderEnum {
		/**
		 * GET_CUR_ORDER_RESULT is 1 here but 4 in ParkInfoEnum. A shared name does not give a
		 * shared code, so each screen must send its own enum's v.
		 */
		OTHER, GET_CUR_ORDER_RESULT, QUERY_RENT_LONG_TIME_RESULT, CANCEL_ORDER_RESULT, PAY_ORDER_RESULT,
		FINISH_ORDER_RESULT, GET_CUR_PARK_ORDERS_RESULT;
		public final int v = ordinal();

		public static CurOrderEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** HistoryOrderActivity */
	public enum HistoryOrderEnum {
		OTHER, QUERY_HISTORY_ORDERS_RESULT;
		public final int v = ordinal();

		public static HistoryOrderEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** Pay4AlipayActivity */
	public enum PayEnum {
		OTHER, PAY_RESULT;
		public final int v = ordinal();

		public static PayEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** PaymentDetailsActivity and MyScoreActivity */
	public enum PaymentDetailsEnum {
		OTHER, QUERY_BILLS_RESULT;
		public final int v = ordinal();

		public static PaymentDetailsEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** NewMessageActivity */
	public enum NewMessageEnum {
		OTHER, READ_MSG_RESULT;
		public final int v = ordinal();

		public static NewMessageEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** MyMessageActivity */
	public enum MyMessageEnum {
		/**
		 * READ_MSG_RESULT is 2 here but 1 in NewMessageEnum.
		 */
		OTHER, QUERY_MSG_RESULT, READ_MSG_RESULT;
		public final int v = ordinal();

		public static MyMessageEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** InviteActivity */
	public enum InviteEnum {
		OTHER, ENTER_INVITE_RESULT;
		public final int v = ordinal();

		public static InviteEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** MoreActivity */
	public enum MoreEnum {
		OTHER, CHECK_VERSION_RESULT;
		public final int v = ordinal();

		public static MoreEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}

	/** ManualPositionActivity */
	public enum ManualPositionEnum {
		/**
		 * LAT_LNG_TO_ADDR is 1 here but 12 in MainEnum.
		 */
		OTHER, LAT_LNG_TO_ADDR;
		public final int v = ordinal();

		public static ManualPositionEnum valueOf(int v) {
			return v > 0 && v < values().length ? values()[v] : OTHER;
		}
	}
}
