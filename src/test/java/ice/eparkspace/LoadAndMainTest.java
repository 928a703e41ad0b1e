/*
 * Covers the start screen and the main screen: LoadActivity fetching its key and opening
 * MainActivity, the version check prompt, and the main list of spaces around the location with its
 * address, map moves and search settings. Settings are changed with finger, which dispatches touch
 * events to the window so that the screen's own touch handling runs rather than only the view's
 * click. text and finger are also used by LoginTest.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ice.eparkspace.app.EPS;
import ice.eparkspace.vo.ParkVo;

public class LoadAndMainTest extends ScreenTestBase {

	@Test
	public void startShowsVersionAndTipsThenOpensMain() {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// The start waits until LoadActivity has started the next screen; the version and tip
		// texts are checked afterwards.
		waitFor("MainActivity", () -> shadowOf(load).peekNextStartedActivity() != null);
		assertEquals("版本号：1.0", text(load, R.id.tv_version_name));
		assertEquals(load.getString(R.string.load_tip_3_top), text(load, R.id.tv_load_tip_top));
		// A key is expected to be set by the time the main screen is opened.
		assertNotNull(EPS.desKey);
		next(load, MainActivity.class);
	}

	@Test
	public void noKeyShowsReconnectAndReconnectRecovers() {
		server.stop();
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		View reconnect = load.findViewById(R.id.btn_reconnet);
		waitFor("the reconnect button", () -> reconnect.getVisibility() == View.VISIBLE);
		// Without a server no key comes, so the reconnect button shows and no screen is started.
		assertNull(shadowOf(load).peekNextStartedActivity());
		server.start();
		reconnect.performClick();
		// Tapping hides the button at once, before the key's answer arrives.
		assertEquals(View.GONE, reconnect.getVisibility());
		waitFor("MainActivity", () -> shadowOf(load).peekNextStartedActivity() != null);
	}

	@Test
	public void versionCheckPromptsOnlyForANewerVersion() throws Exception {
		File newer = File.createTempFile("version", ".json");
		// versionCode 2 is newer than the app's 1.0 checked in the first test, so the prompt is
		// expected.
		Files.write(newer.toPath(), "{\"versionCode\":2,\"versionName\":\"2.0\"}".getBytes());
		server.setVersionFile(newer);
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			waitFor("the update prompt", () -> updatePrompt() != null);
		} finally {
			// The default version file is set back in finally, whether the prompt came or not.
			server.setVersionFile(new File("stubs/server/java/ice/eparkspace/stub/version.json"));
		}
		// Clearing the shadow's dialogs and ServerAppVersion means the second check starts with no
		// prompt and a fresh wait.
		ShadowDialog.reset();
		EPS.ServerAppVersion = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the version check", () -> EPS.ServerAppVersion != null);
		// Runs anything the check left queued, so a prompt it would show is shown before the
		// assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(updatePrompt());
	}

	@Test
	public void mainShowsTheSpacesAroundNearestFirstWithTheAddress() {
		server.loadSeed();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.list_view_main);
		waitFor("the spaces", () -> list.getAdapter().getCount() == 5);
		// The address text is built from the exact coordinates, 北纬 followed by LAT and 东经 followed
		// by LNG.
		waitFor("the address of the exact place", () -> text(main, R.id.loc_addr).equals("北纬" + LAT + "东经" + LNG));
		// With the null view this switches to list mode, shown by the list being visible and the
		// map layout gone.
		main.changeModel(null);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_map_model).getVisibility());
		assertEquals("人民广场小区", ((ParkVo) list.getAdapter().getItem(0)).getAbbreviation());
		// Starting at -1 lets the first distance pass, as any distance of zero or more is at least
		// -1.
		long last = -1;
		for (int i = 0; i < 5; i++) {
			long d = ((ParkVo) list.getAdapter().getItem(i)).getDistance();
			assertTrue(d >= last);
			last = d;
		}
	}

	@Test
	public void movingTheMapFetchesTheSpacesAroundTheNewCentre() {
		server.loadSeed();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.list_view_main);
		waitFor("the spaces", () -> list.getAdapter().getCount() == 5);
		BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
		// Moving the centre fetches again; only one space lies around the new point.
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2400, 121.4850)));
		waitFor("the spaces around the new centre", () -> list.getAdapter().getCount() == 1);
		assertEquals("汉口路公寓", ((ParkVo) list.getAdapter().getItem(0)).getAbbreviation());
		waitFor("the new address", () -> text(main, R.id.loc_addr).startsWith("北纬31.24"));
	}

	@Test
	public void closingTheSettingsSavesRangeAndTypesAndRefetches() {
		server.loadSeed();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.list_view_main);
		waitFor("the spaces", () -> list.getAdapter().getCount() == 5);
		// The switch control is found by its text and tapped with a real touch.
		finger(main, find(main.getWindow().getDecorView(), "切换"), 0); // 列表模式
		assertEquals(View.VISIBLE, list.getVisibility());
		View handle = main.findViewById(R.id.v_gesture), settings = main.findViewById(R.id.menu_set);
		finger(main, handle, 0);
		assertEquals(View.VISIBLE, settings.getVisibility());
		finger(main, main.findViewById(R.id.intelligent_park), 0);
		finger(main, main.findViewById(R.id.share_park), 0);
		finger(main, main.findViewById(R.id.my_park), 0);
		// The first choice of search_range; the saved range below is 250.
		finger(main, ((ViewGroup) main.findViewById(R.id.search_range)).getChildAt(0), 0);
		finger(main, handle, 0);
		assertEquals(View.GONE, settings.getVisibility());
		SharedPreferences sp = main.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Closing the panel saves range and type under UserInfo; after the three type taps the
		// saved type is "1".
		assertEquals(250, sp.getInt("eparkUserSetSearchRange", 0));
		assertEquals("1", sp.getString("eparkUserSetSearchType", null));
		waitFor("the spaces of the new settings", () -> list.getAdapter().getCount() == 1);
		assertEquals("人民广场小区", ((ParkVo) list.getAdapter().getItem(0)).getAbbreviation());
		// Waiting for the list to lay out its row before the swipe below.
		waitFor("the list showing them", () -> list.getChildCount() == 1);
		// A swipe 200 pixels upward on the handle opens the panel as the tap did.
		finger(main, handle, 200); // 上滑
		assertEquals(View.VISIBLE, settings.getVisibility());
	}

	/** A finger on the view, sent to the screen's window: DOWN at its centre, then UP dy pixels higher (a MOVE halfway). */
	static void finger(android.app.Activity a, View v, int dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The view's centre in window coordinates, so the decor view routes the events to it.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = a.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dy != 0)
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - dy / 2, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - dy, 0));
		// Idling runs the handlers and posts that the touches queued.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static AlertDialog updatePrompt() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "发现新版本,确定跳转至版本更新界面？"
					.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
