/*
 * Tests login by SMS code: asking for a code starts a countdown, the right code logs in, saves the
 * user key in the UserInfo preferences under eparkUserKey, and a later start logs in again from
 * that key. Wrong or expired codes, and a lost network, each show their toast and save nothing.
 * The helpers fill fields by id and tap views by their shown text.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ice.eparkspace.app.EPS;

public class LoginTest extends ScreenTestBase {

	static final String PHONE = "13800000001";

	@Test
	public void loginWithTheSentCodeFillsTheMenuAndTheSavedKeyLogsInAtTheNextStart() {
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		// Main is paused after asking for login and resumed once login has finished, and on
		// resuming it fills the menu with the user.
		main.toLogin(null);
		ctl.pause();
		LoginActivity login = next(main, LoginActivity.class);
		TextView getCode = login.findViewById(R.id.btn_get_code);
		askCode(login, PHONE);
		// The countdown starts at 120秒, with the button disabled while it runs.
		waitFor("the countdown", () -> "120秒".equals(getCode.getText().toString()));
		assertFalse(getCode.isEnabled());
		// codeFor gives the code the server sent to that phone.
		enter(login, R.id.user_code, server.codeFor(PHONE));
		tap(login, R.string.login);
		waitFor("the login", () -> login.isFinishing());
		// The saved key must be the logged-in user's; the user is left not yet queried.
		String key = prefs().getString("eparkUserKey", null);
		assertEquals(key, EPS.user.getUserKey());
		assertFalse(EPS.user.isQueryed());

		ctl.resume();
		waitFor("the user in the menu", () -> PHONE.equals(LoadAndMainTest.text(main, R.id.user_tel)));
		assertEquals(PHONE, LoadAndMainTest.text(main, R.id.user_name));
		assertEquals("余额 0.00 元", LoadAndMainTest.text(main, R.id.user_balance));
		assertEquals("积分 0 分", LoadAndMainTest.text(main, R.id.user_score));
		// 新用户: 提示填写邀请人
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("您还未填写邀请人"));

		// With no user in memory, the new MainActivity can only log in from the saved key.
		EPS.user = null;
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the saved user", () -> PHONE.equals(LoadAndMainTest.text(again, R.id.user_tel)));
		assertEquals(key, EPS.user.getUserKey());
	}

	@Test
	public void wrongAndExpiredCodesShowTheirMessageAndSaveNothing() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		server.stop();
		try {
			enter(login, R.id.user_tel, PHONE);
			LoadAndMainTest.finger(login, login.findViewById(R.id.btn_get_code), 0);
			waitFor("the network message", () -> "网络异常,请重试.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.start();
		}
		askCode(login, PHONE);
		waitFor("the code", () -> server.codeFor(PHONE) != null);
		String code = server.codeFor(PHONE);
		// Any code but the right one: when the real code is 000000, 111111 is entered, otherwise
		// 000000.
		enter(login, R.id.user_code, "000000".equals(code) ? "111111" : "000000");
		tap(login, R.string.login);
		waitFor("the wrong code message", () -> "登陆失败,验证码错误.".equals(ShadowToast.getTextOfLatestToast()));
		// 121000 ms is 121 seconds, one past the 120-second countdown, so the right code now
		// counts as expired.
		server.advanceClock(121000);
		enter(login, R.id.user_code, code);
		tap(login, R.string.login);
		waitFor("the expired code message", () -> "登陆失败,验证码超时.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(EPS.user);
		assertFalse(prefs().contains("eparkUserKey"));
	}

	static SharedPreferences prefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	static void askCode(LoginActivity login, String phone) {
		enter(login, R.id.user_tel, phone);
		login.findViewById(R.id.btn_get_code).performClick();
	}

	static void enter(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view of the screen (not its title) showing the given text. */
	static void tap(Activity a, int textId) {
		// Searching under android.R.id.content skips the title bar, which can show the same text
		// as the button.
		View v = find(a.findViewById(android.R.id.content), a.getString(textId));
		assertTrue("no view shows " + a.getString(textId), v != null);
		v.performClick();
	}
}
