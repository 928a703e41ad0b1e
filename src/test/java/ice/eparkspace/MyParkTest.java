/*
 * Checks MyParkActivity against the server's seed data: switching a space off, deleting one and
 * listing its rental records. Each test reloads the seed, logs in as the owner, and logs in as
 * other users to see the effect from their side. freeSpacesForOthers counts MainActivity's list
 * for whoever is logged in. row finds a row by abbreviation and menu opens a row's dialog. rent
 * places orders straight through ParkService with a handler that copies every message.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ice.eparkspace.service.ParkService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.ParkVo;

/** MyParkActivity on the seed's spaces: 13800000001 owns 人民广场小区 and 来福士广场停车场. */
public class MyParkTest extends ScreenTestBase {

	static final String OWNER = "13800000001";

	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((ParkVo) list.getAdapter().getItem(i)).getAbbreviation()))
				return i;
		// No row with that abbreviation fails the test at once, naming the space.
		throw new AssertionError(name);
	}

	/** Taps the row and picks the menu's item (0 租用记录, 1 删除车位). */
	static void menu(ListView list, int row, int item) {
		// The row index serves as both position and id; the menu it opens is the latest alert
		// dialog.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static int freeSpacesForOthers() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.list_view_main);
		// Waits only for a non-empty list, so the count is whatever the first load holds.
		waitFor("the spaces", () -> list.getAdapter().getCount() > 0);
		return list.getAdapter().getCount();
	}

	@Test
	public void switchingASpaceOffHidesItFromOthers() {
		server.loadSeed();
		loginAs("13800000002", null);
		// Before the switch, another user sees both of the owner's spaces.
		assertEquals(2, freeSpacesForOthers());
		loginAs(OWNER, null);
		ListView list = ParkPublishTest.myParks(2);
		int r = row(list, "人民广场小区");
		View shown = list.getAdapter().getView(r, null, list);
		CheckBox onOff = shown.findViewById(R.id.park_on_off);
		assertTrue(onOff.isChecked());
		// The toggle is tapped with the server stopped: the request fails with the network toast
		// and the latest dialog is no longer showing.
		server.stop();
		try {
			// Idling lays the list out, so getChildAt(r) returns the row shown on screen.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			LoadAndMainTest.finger((android.app.Activity) list.getContext(),
					list.getChildAt(r).findViewById(R.id.park_on_off), 0);
			waitFor("the failure", () -> "网络异常,请重试.".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.start();
		}
		onOff.performClick();
		// The box keeps its old state until the server answers; then the item's isUsing becomes 1
		// and a freshly built row shows it unchecked.
		assertTrue("the old state until the answer", onOff.isChecked());
		waitFor("the new state", () -> ((ParkVo) list.getAdapter().getItem(r)).getIsUsing() == 1);
		CheckBox now = list.getAdapter().getView(r, null, list).findViewById(R.id.park_on_off);
		assertFalse(now.isChecked());
		loginAs("13800000002", null);
		// Another user now finds only the owner's remaining space.
		assertEquals(1, freeSpacesForOthers());
	}

	@Test
	public void deletingASpaceRemovesItsRow() {
		server.loadSeed();
		loginAs(OWNER, null);
		ListView list = ParkPublishTest.myParks(2);
		// Menu item 1 deletes; the confirm dialog quotes the space's name.
		menu(list, row(list, "人民广场小区"), 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除车位“人民广场小区”？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the row removed", () -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		row(list, "来福士广场停车场");
		// Reopening the screen shows that the server now holds one space for the owner.
		ParkPublishTest.myParks(1);
	}

	@Test
	public void rentalRecordsListTheSpacesOrders() {
		server.loadSeed();
		loginAs(OWNER, null);
		ListView list = ParkPublishTest.myParks(2);
		int r = row(list, "来福士广场停车场");
		ParkVo park = (ParkVo) list.getAdapter().getItem(r);
		menu(list, r, 0);
		// Before any order, the records item only toasts that there are none.
		waitFor("no records", () -> "暂无租用记录.".equals(ShadowToast.getTextOfLatestToast()));

		loginAs("13800000002", null);
		// Two orders by different users: 2 hours, then 1 hour by a user with plate 沪C11111.
		rent(park, 2);
		loginAs("13900000003", "沪C11111");
		rent(park, 1);
		loginAs(OWNER, null);
		list = ParkPublishTest.myParks(2);
		menu(list, row(list, "来福士广场停车场"), 0);
		waitFor("the records", () -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		ListView orders = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(2, orders.getAdapter().getCount());
		List<String> newest = texts(orders.getAdapter().getView(0, null, orders));
		// Newest order first; text index 2 of each row is not checked by value, and the older row
		// compares it with itself.
		assertEquals(Arrays.asList("13900000003", "已下单"), newest.subList(0, 2));
		assertEquals(Arrays.asList("沪C11111", "时长 1", "10.0 元"), newest.subList(3, 6));
		List<String> older = texts(orders.getAdapter().getView(1, null, orders));
		// 13800000002 shows as 李女士 with plate 沪B67890; at 10.0 元 an hour, 1 hour is 10.0 and 2
		// hours 20.0.
		assertEquals(Arrays.asList("李女士", "已下单", older.get(2), "沪B67890", "时长 2", "20.0 元"), older);
	}

	/** The logged-in user rents the intelligent space for the hours, as ParkInfoActivity would. */
	void rent(ParkVo park, int hours) {
		final List<Message> got = new ArrayList<Message>();
		IceHandler h = new IceHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		// The rent length is set on the ParkVo that rentPark receives.
		park.setRentLongTime(hours);
		ParkService.instance().rentPark("", h, 1, park);
		waitFor("the order", () -> !got.isEmpty());
		// The first message's arg1 must be 1 for the order to count as placed.
		assertEquals(1, got.get(0).arg1);
	}
}
