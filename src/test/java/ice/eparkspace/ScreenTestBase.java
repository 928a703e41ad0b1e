package ice.eparkspace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ice.eparkspace.app.EPS;
import ice.eparkspace.app.service.MessageService;
import ice.eparkspace.service.CarInfoService;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.LoginResultVo;
import ice.eparkspace.vo.UserVo;
import ice.eparkspace.stub.StubServer;

/**
 * What the screen tests share: the stand-in server (emptied before each test), the app's statics
 * reset, the device's location, and waiting for the services' worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	static final double LAT = 31.2304, LNG = 121.4737;

	protected StubServer server;

	@Before
	public void resetAppAndServer() {
		server = StubServer.shared();
		server.reset();
		EPS.user = null;
		EPS.desKey = null;
		EPS.curLocation = null;
		EPS.queryUsering = false;
		EPS.haveCurOrder = false;
		EPS.clearable = false;
		EPS.curCarUpdate = false;
		EPS.userUpdate = false;
		EPS.messayServiceStarted = false;
		MessageService.clear();
		setLocation(LAT, LNG);
	}

	/**
	 * Closes the windows the test left open, its dialogs first, so that an answer or countdown tick
	 * of the app's threads that comes later lays nothing out while the next test starts.
	 */
	@After
	public void closeWindows() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames())
			wm.removeView(wm.getRootView(name), true);
	}

	static void setLocation(double lat, double lng) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAccuracy(30);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	/** Runs the main looper until the condition holds (the services answer from their own threads). */
	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call())
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		assertTrue("timed out waiting for " + what, false);
	}

	/**
	 * Logs the phone in through the app's own LoginService (code, login, user query) and, with a
	 * car code, adds that car through CarInfoService; EPS.user is then the queried user.
	 */
	protected void loginAs(String phone, String carCode) {
		final List<Message> got = new ArrayList<Message>();
		IceHandler h = new IceHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				got.add(Message.obtain(msg));
			}
		};
		EPS.user = null;
		String before = server.codeFor(phone);
		LoginService.instance().queryCode("", h, 1, phone);
		waitFor("the code", () -> server.codeFor(phone) != null && !server.codeFor(phone).equals(before));
		LoginService.instance().login("", h, 2, phone, server.codeFor(phone));
		waitFor("the login", () -> got.stream().anyMatch(m -> m.what == 2));
		EPS.user = new UserVo();
		EPS.user.setUserKey(((LoginResultVo) got.stream().filter(m -> m.what == 2).findFirst().get().obj).getUserKey());
		if (carCode != null) {
			LoginService.instance().getUser("", h, 3);
			waitFor("the user", () -> EPS.user.isQueryed());
			CarInfoService.instance().addCar(h, 4, carCode, "大众");
			waitFor("the car", () -> got.stream().anyMatch(m -> m.what == 4));
			EPS.user.setQueryed(false);
		}
		LoginService.instance().getUser("", h, 3);
		waitFor("the user", () -> EPS.user.isQueryed());
	}

	/** Starts the activity the given one asked for, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue("started " + intent.getComponent(), cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The first TextView under the view whose text is the one given, or null. */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The texts of the visible TextViews under the view, in tree order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
