/*
 * Publishes spaces through RentalParkActiity and checks them on MyParkActivity and, for another
 * user, on MainActivity's list. openRental sets EPS.curLocation with a fixed address before
 * building the form, and the form shows that address. fill types into a field, and addPtime adds
 * weekdays and a time range through its dialog. publish submits and waits for the form to close
 * with the success toast. myParks opens the logged-in user's list and asserts its size once the
 * latest dialog is gone. The last test checks that bad input is refused by toasts and that nothing
 * reaches the server.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ice.eparkspace.app.EPS;
import ice.eparkspace.vo.CurLocation;
import ice.eparkspace.vo.ParkVo;

public class ParkPublishTest extends ScreenTestBase {

	static final String ADDR = "上海市黄浦区人民大道200号";

	static RentalParkActiity openRental() {
		EPS.curLocation = new CurLocation(LAT, LNG, 30, 0, "上海");
		// Must be set before the activity is built, since rental_addr is expected to show it right
		// away.
		EPS.curLocation.setAddr(ADDR);
		return Robolectric.buildActivity(RentalParkActiity.class).setup().get();
	}

	static void fill(RentalParkActiity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 添加时段 through its dialog: the weekday boxes and start/end hour and minute. */
	static void addPtime(RentalParkActiity a, int[] days, int... hm) {
		a.addPtime(null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int day : days)
			((CheckBox) d.findViewById(day)).setChecked(true);
		int[] ids = { R.id.start_hour, R.id.start_minute, R.id.end_hour, R.id.end_minute };
		// hm holds start hour, start minute, end hour and end minute in that order, so 8, 0, 12,
		// 30 is 08:00-12:30.
		for (int i = 0; i < 4; i++)
			((NumberPicker) d.findViewById(ids[i])).setValue(hm[i]);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the time list refresh after the dialog closes.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void publish(RentalParkActiity a) {
		a.findViewById(R.id.submit).performClick();
		waitFor("the space published", a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	static ListView myParks(int count) {
		MyParkActivity my = Robolectric.buildActivity(MyParkActivity.class).setup().get();
		ListView list = my.findViewById(R.id.list_parks);
		// Read once the latest alert dialog stops showing; the count is then the number of spaces
		// the logged-in user owns.
		waitFor("my spaces", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

	@Test
	public void personalSpaceWithTwoRentTimeGroupsIsListedAndFoundByOthers() {
		loginAs("13900000001", null);
		RentalParkActiity a = openRental();
		assertEquals(ADDR, texts(a.findViewById(R.id.rental_addr)).get(0));
		fill(a, R.id.rental_community_name, "人民大道小区");
		fill(a, R.id.rental_person_cost, "5");
		fill(a, R.id.rental_person_cost_day_rebate, "0.9");
		fill(a, R.id.rental_person_cost_week_rebate, "0.8");
		fill(a, R.id.rental_person_cost_month_rebate, "0.7");
		addPtime(a, new int[] { R.id.monday, R.id.wednesday }, 8, 0, 12, 30);
		addPtime(a, new int[] { R.id.sunday }, 0, 0, 23, 59);
		// Each group shows its weekdays, a count in brackets and its time ranges.
		assertEquals(Arrays.asList("周一,周三 (1)\n时间段如下：\n08:00-12:30", "周日 (1)\n时间段如下：\n00:00-23:59"),
				texts(a.findViewById(R.id.list_ptimes)));
		publish(a);

		ListView list = myParks(1);
		assertEquals(Arrays.asList("个人车位", "人民大道小区", "5.0 元/小时", "出租中"),
				texts(list.getAdapter().getView(0, null, list)));
		ParkVo park = (ParkVo) list.getAdapter().getItem(0);
		// Rent times map weekday numbers to ranges, Monday 1, Wednesday 3, Sunday 7, so the two
		// groups become one entry per checked day.
		assertEquals("{1=[08:00-12:30], 3=[08:00-12:30], 7=[00:00-23:59]}", park.getRentTimes().toString());
		assertEquals(0.8f, park.getCostWeekRebate(), 0);

		loginAs("13900000002", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView mainList = main.findViewById(R.id.list_view_main);
		// Another user's map list holds exactly this space.
		waitFor("the space on the map", () -> mainList.getAdapter().getCount() == 1);
		assertEquals("人民大道小区", ((ParkVo) mainList.getAdapter().getItem(0)).getAbbreviation());
	}

	@Test
	public void intelligentAndSharedSpacesArePublished() {
		loginAs("13900000001", null);
		RentalParkActiity a = openRental();
		ViewGroup tabs = a.findViewById(R.id.rental_park_type);
		// Tab 1 is the intelligent car park: the personal form hides and the intelligent one
		// shows; tab 2 below is the shared space.
		tabs.getChildAt(1).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.sv_person_park).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_intelligent_park).getVisibility());
		fill(a, R.id.rental_community_name, "来福士");
		fill(a, R.id.rental_intelligent_cost, "10");
		fill(a, R.id.rental_intelligent_num, "3");
		publish(a);

		a = openRental();
		tabs = a.findViewById(R.id.rental_park_type);
		tabs.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_share_park).getVisibility());
		fill(a, R.id.rental_community_name, "福州路");
		fill(a, R.id.rental_share_cost, "15");
		publish(a);

		ListView list = myParks(2);
		// Newest first: the shared space, priced per use, above the intelligent park, priced per
		// hour.
		assertEquals(Arrays.asList("分享车位", "福州路", "15.0 元/次", "出租中"),
				texts(list.getAdapter().getView(0, null, list)));
		assertEquals(Arrays.asList("智能停车场", "来福士", "10.0 元/小时", "出租中"),
				texts(list.getAdapter().getView(1, null, list)));
	}

	@Test
	public void badInputIsRefusedBeforeAnyRequest() {
		loginAs("13900000001", null);
		EPS.curLocation = null;
		RentalParkActiity a = Robolectric.buildActivity(RentalParkActiity.class).setup().get();
		a.findViewById(R.id.submit).performClick();
		// The location is checked first, even though every field is still empty.
		assertEquals("未获取到当前位置,无法发布.", ShadowToast.getTextOfLatestToast());

		a = openRental();
		fill(a, R.id.rental_person_cost_day_rebate, "0.9");
		a.findViewById(R.id.submit).performClick();
		// The hourly cost is checked before the rebates, so a filled day rebate does not help.
		assertEquals("请正确填写每小时收费.", ShadowToast.getTextOfLatestToast());
		fill(a, R.id.rental_person_cost, "5");
		// A rebate that is not a number, such as 八折, is refused.
		fill(a, R.id.rental_person_cost_week_rebate, "八折");
		a.findViewById(R.id.submit).performClick();
		assertEquals("请正确填写按周折扣.", ShadowToast.getTextOfLatestToast());
		fill(a, R.id.rental_person_cost_week_rebate, "0.8");
		fill(a, R.id.rental_person_cost_month_rebate, "0.7");
		addPtime(a, new int[0], 8, 0, 12, 0);
		// With no weekday checked, the dialog refuses with a toast.
		assertEquals("请选择星期.", ShadowToast.getTextOfLatestToast());
		// Every dialog shown in this test has the time pickers, so no other dialog, such as one
		// for a request, appeared.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			assertTrue(d.findViewById(R.id.start_hour) != null);

		// The server holds no space for this user.
		myParks(0);
	}
}
