/*
 * Checks three screens against the test server: the update check on MoreActivity, the
 * nearby-category buttons on CircumInfoActivity, and picking a position on ManualPositionActivity
 * and handing it back to MainActivity. The version test swaps the server's version file for
 * temporary JSON or an HTML page. It restores the stub file in a finally block each time, so later
 * tests see the usual version. prompt finds a dialog by its exact message among all dialogs shown
 * so far. withText finds a view by its text and fails the test when none matches.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.vo.CurLocation;

/** More (version check), Around (categories in Baidu Map) and Manual position. */
public class MoreTest extends ScreenTestBase {

	@Test
	public void checkingForUpdatesAsksToDownloadOnlyANewerVersion() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The screen shows version 1.0; the file below serves versionCode 2 named 2.0.
		assertEquals("版本号：1.0", LoadAndMainTest.text(more, R.id.tv_version_name));
		File newer = File.createTempFile("version", ".json");
		Files.write(newer.toPath(), "{\"versionCode\":2,\"versionName\":\"2.0\"}".getBytes());
		server.setVersionFile(newer);
		try {
			withText(more, "检查更新").performClick();
			// A newer version is offered through a confirm dialog that names it.
			waitFor("the update prompt", () -> prompt("发现新版本2.0,确定下载？") != null);
		} finally {
			server.setVersionFile(new File("stubs/server/java/ice/eparkspace/stub/version.json"));
		}
		// Confirming opens GlobalTypes.APP_DOWNLOAD with ACTION_VIEW instead of downloading inside
		// the app.
		prompt("发现新版本2.0,确定下载？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(GlobalTypes.APP_DOWNLOAD, download.getDataString());

		// Clears the record of shown dialogs so prompt below sees only dialogs from this second
		// check.
		ShadowDialog.reset();
		withText(more, "检查更新").performClick();
		// With the stub file back, the check ends in the up-to-date toast, and no prompt names
		// 1.0.
		waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(prompt("发现新版本1.0,确定下载？"));

		// An error page in place of the version: the loading dialog closes and nothing is offered.
		File page = File.createTempFile("version", ".json");
		Files.write(page.toPath(), "<html><body>502 Bad Gateway</body></html>".getBytes());
		server.setVersionFile(page);
		try {
			// After the reset, the latest dialog is the one this tap opens.
			ShadowDialog.reset();
			LoadAndMainTest.finger(more, withText(more, "检查更新"), 0);
			waitFor("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.setVersionFile(new File("stubs/server/java/ice/eparkspace/stub/version.json"));
		}
		// The latest dialog is still the loading one, so no update prompt followed it.
		assertEquals("检查更新中,请稍候...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void aCategoryOpensBaiduMapsPlaceSearchOrOffersTheApp() {
		EPS.curLocation = new CurLocation(LAT, LNG);
		CircumInfoActivity around = Robolectric.buildActivity(CircumInfoActivity.class).setup().get();
		around.findViewById(R.id.gas_station).performClick();
		// With no Baidu Map package installed, a category tap shows the download prompt and starts
		// nothing.
		assertTrue(prompt("此功能需要安装百度地图,您的手机尚未安装百度地图,点击确定下载百度地图.") != null);
		assertNull(shadowOf(around).getNextStartedActivity());

		PackageInfo baiduMap = new PackageInfo();
		baiduMap.packageName = "com.baidu.BaiduMap";
		// installPackage registers the package with Robolectric's package manager, so the screen
		// now finds Baidu Map.
		shadowOf(around.getPackageManager()).installPackage(baiduMap);
		around.findViewById(R.id.CAR_4S).performClick();
		Intent search = shadowOf(around).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", search.getPackage());
		// The query is the category name, the location is LAT,LNG and the radius is 5000; the
		// message argument prints the full URI on failure.
		assertTrue(search.getDataString(), search.getDataString().startsWith(
				"bdapp://map/place/search?query=4S店&location=" + LAT + "," + LNG + "&radius=5000"));

		// Without a location it says so and opens nothing.
		EPS.curLocation = null;
		around.findViewById(R.id.parking_lots).performClick();
		assertEquals("无法获取到您的位置,请定位后使用.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(around).getNextStartedActivity());
	}

	@Test
	public void confirmingAMovedPositionMovesTheMainMapAndAddress() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the first located address, whose text starts with the latitude 31.23.
		waitFor("the address", () -> LoadAndMainTest.text(main, R.id.loc_addr).startsWith("北纬31.23"));
		withText(main, "手动定位").performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// Built from MainActivity's own started intent, so the manual screen gets its extras; its
		// map starts centred on LAT.
		ManualPositionActivity manual = Robolectric.buildActivity(ManualPositionActivity.class, started).setup().get();
		BaiduMap map = ((MapView) manual.findViewById(R.id.bmapView)).getMap();
		assertEquals(LAT, map.getMapStatus().target.latitude, 1e-9);
		// Moves the centre to 31.2400,121.4850, the point the result should carry.
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2400, 121.4850)));

		// No address, no result: it says so and stays.
		server.stop();
		try {
			// Confirming needs an address from the server; with it stopped the screen shows the
			// network toast and does not finish.
			withText(manual, "确定位置").performClick();
			waitFor("the failure", () -> "网络异常,请重试.".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(manual.isFinishing());
		} finally {
			server.start();
		}

		withText(manual, "确定位置").performClick();
		waitFor("the result", manual::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
		Intent data = shadowOf(manual).getResultIntent();
		// The chosen point comes back as a serialized CurLocation under ManualPositionResult.
		CurLocation loc = (CurLocation) data.getSerializableExtra("ManualPositionResult");
		assertEquals(121.4850, loc.getLng(), 1e-9);
		assertTrue(loc.getAddr(), loc.getAddr().startsWith("北纬31.24"));

		// Handing the result to MainActivity moves both its address label and its map centre to
		// the new point.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
		waitFor("the new address", () -> LoadAndMainTest.text(main, R.id.loc_addr).startsWith("北纬31.24"));
		LatLng centre = ((MapView) main.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
		assertEquals(31.2400, centre.latitude, 1e-9);
		assertEquals(121.4850, centre.longitude, 1e-9);
	}

	/**
	 * String.valueOf reads a null message as "null" instead of throwing; the result is null when
	 * no shown AlertDialog has exactly this message.
	 */
	static AlertDialog prompt(String message) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	/** The first view under the activity's window that shows the text. */
	static View withText(Activity a, String text) {
		// Searches the whole window's view tree from the decor view.
		View v = find(a.getWindow().getDecorView(), text);
		assertTrue("no view with " + text, v != null);
		return v;
	}
}
