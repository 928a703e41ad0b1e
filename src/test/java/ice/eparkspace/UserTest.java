package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ice.eparkspace.app.EPS;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.CarInfoVo;

public class UserTest extends ScreenTestBase {

	static final String PHONE = "13800000002";

	@Test
	public void changedNicknameShowsHereAndInTheMenu() {
		loginAs(PHONE, null);
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		main.toLogin(null);
		// Pausing MainActivity here makes the later ctl.resume() a real return to it, which is
		// when its menu must pick up the rename.
		ctl.pause();
		UserActivity user = next(main, UserActivity.class);
		assertEquals(PHONE, LoadAndMainTest.text(user, R.id.user_tel));
		((View) user.findViewById(R.id.user_name).getParent()).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edit_text)).setText("老王");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The rename is answered from a service thread, so the test polls the label instead of
		// asserting at once.
		waitFor("the new name", () -> "老王".equals(LoadAndMainTest.text(user, R.id.user_name)));
		assertTrue(EPS.userUpdate);
		ctl.resume();
		waitFor("the new name in the menu", () -> "老王".equals(LoadAndMainTest.text(main, R.id.user_name)));
	}

	@Test
	public void addTwoCarsAndMakeTheSecondCurrent() {
		loginAs(PHONE, null);
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		ListView cars = user.findViewById(R.id.lv_cars);
		addCar(user, "沪A11111", "大众");
		waitFor("the first car", () -> cars.getAdapter().getCount() == 1);
		// 第一辆车成为当前车辆
		long first = ((CarInfoVo) cars.getAdapter().getItem(0)).getCarid();
		assertEquals(first, EPS.user.getCarid());
		waitFor("the current car", () -> "沪A11111 大众".equals(LoadAndMainTest.text(user, R.id.user_cur_car)));
		// Same plate with another brand: the server refuses it, the app shows the failure toast,
		// and the list still holds one car, as the count of two after the next add shows.
		addCar(user, "沪A11111", "别克");
		waitFor("the refusal", () -> "添加车辆失败".equals(ShadowToast.getTextOfLatestToast()));
		addCar(user, "沪B22222", "别克");
		waitFor("the second car", () -> cars.getAdapter().getCount() == 2);
		// A second car does not take over as current; only the first car added becomes current by
		// itself.
		assertEquals(first, EPS.user.getCarid());
		// Cleared so that the assertTrue below proves the row click set it.
		EPS.curCarUpdate = false;

		// The adapter's own row view carries the click handling, so clicking a freshly built row
		// for position 1 acts like a tap on the second car.
		cars.getAdapter().getView(1, null, cars).performClick();
		long second = ((CarInfoVo) cars.getAdapter().getItem(1)).getCarid();
		waitFor("the second car current", () -> "沪B22222 别克".equals(LoadAndMainTest.text(user, R.id.user_cur_car)));
		assertEquals(second, EPS.user.getCarid());
		assertTrue(EPS.curCarUpdate);
		assertFalse(mark(cars.getAdapter(), 0));
		assertTrue(mark(cars.getAdapter(), 1));
		// 服务器上的当前车辆
		EPS.user.setQueryed(false);
		LoginService.instance().getUser("", new IceHandler(user), 1);
		waitFor("the user", () -> EPS.user.isQueryed());
		assertEquals(second, EPS.user.getCarid());
	}

	@Test
	public void logOutRemovesTheKeyAndTheMenuShowsNoUser() {
		loginAs(PHONE, null);
		// Storing the key lets the test check that logout removes it from the preferences.
		LoginTest.prefs().edit().putString("eparkUserKey", EPS.user.getUserKey()).commit();
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		main.toLogin(null);
		ctl.pause();
		UserActivity user = next(main, UserActivity.class);
		LoginTest.tap(user, R.string.login_out);
		// These checks follow the tap with no waitFor, so logout must clear EPS.user and the
		// stored key synchronously.
		assertTrue(user.isFinishing());
		assertNull(EPS.user);
		assertFalse(LoginTest.prefs().contains("eparkUserKey"));
		ctl.resume();
		assertEquals(main.getString(R.string.no_login), LoadAndMainTest.text(main, R.id.user_name));
		assertEquals("", LoadAndMainTest.text(main, R.id.user_tel));
		assertEquals("", LoadAndMainTest.text(main, R.id.user_balance));
	}

	/**
	 * Opens the add-car dialog through the screen's button, fills both fields and confirms; the
	 * server answers later, so callers wait for the effect.
	 */
	static void addCar(UserActivity user, String code, String brand) {
		LoginTest.tap(user, R.string.add_car);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.car_code)).setText(code);
		((EditText) d.findViewById(R.id.car_brand)).setText(brand);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Builds a new row view for the position each time, so the tick reflects the adapter's data at
	 * the moment of the call.
	 */
	static boolean mark(ListAdapter a, int row) {
		return a.getView(row, null, null).findViewById(R.id.car_cur_checked).getVisibility() == View.VISIBLE;
	}
}
