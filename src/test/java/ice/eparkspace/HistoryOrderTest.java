/*
 * Drives HistoryOrderActivity against the test server. Each test seeds the server, logs in a
 * renter and places orders through the services directly, then builds the screen and reads its
 * list rows. Service calls go through the one IceHandler in h, which copies each message it
 * handles into got; call tells replies apart by the what number it takes from the counter n. rows
 * waits for the loading dialog to close before it reads the adapter, so it must follow any action
 * that starts a load. The first test checks both tabs and a lost network, the second the paging.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

import ice.eparkspace.service.LoginService;
import ice.eparkspace.service.OrderInfoService;
import ice.eparkspace.service.ParkService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.CurLocation;
import ice.eparkspace.vo.OrderInfoVo;
import ice.eparkspace.vo.ParkVo;

public class HistoryOrderTest extends ScreenTestBase {

	/**
	 * Copies of the messages h has handled, in the order they came; call searches it by what. A
	 * copy is kept because Android recycles a message once it has been handled.
	 */
	private final List<Message> got = new ArrayList<Message>();
	/**
	 * The last what handed out; call increments it before use, so the first call sends 1 and no
	 * two calls in a test share a number.
	 */
	private int n;
	private IceHandler h;

	@Test
	public void renterAndOwnerSeeFinishedAndCancelledOrdersUnderTheirTabs() {
		// The rows price the space at 15.0 元/次, so a balance of 30 covers the two orders that are
		// paid below.
		ParkVo share = renterWithShareSpace(30);
		order(share, true);
		order(share, true);
		order(share, false);

		HistoryOrderActivity renter = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
		List<View> rows = rows(renter);
		// Rows come newest first, so the cancelled order, placed last, is row 0 and the two
		// finished ones follow.
		assertEquals(3, rows.size());
		assertEquals(Arrays.asList("分享", "福州路小区-上海市黄浦区福州路300号", "已取消", "1", "15.0 元/次"),
				texts(rows.get(0)).subList(0, 5));
		assertEquals("已完成", text(rows.get(1), R.id.order_state));
		assertEquals("已完成", text(rows.get(2), R.id.order_state));
		assertEquals("沪A00001", text(rows.get(0), R.id.order_carcode));
		// In the renter's view user_tel holds the owner's phone; in the owner's view below it
		// holds the renter's.
		assertEquals("13800000002", text(rows.get(0), R.id.user_tel));

		// the owner: nothing rented himself, three orders on his space
		loginAs("13800000002", null);
		HistoryOrderActivity owner = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
		assertEquals(0, rows(owner).size());
		assertEquals(View.VISIBLE, owner.findViewById(R.id.empty_data).getVisibility());
		tab(owner, 1).performClick();
		rows = rows(owner);
		assertEquals(3, rows.size());
		assertEquals(Arrays.asList("已取消", "已完成", "已完成"), Arrays.asList(text(rows.get(0), R.id.order_state),
				text(rows.get(1), R.id.order_state), text(rows.get(2), R.id.order_state)));
		assertEquals("沪A00001", text(rows.get(0), R.id.order_carcode));
		assertEquals("13900000001", text(rows.get(0), R.id.user_tel));

		// no answer: the dialog closes and the user is told
		server.stop();
		try {
			tab(owner, 0).performClick();
			assertEquals(0, rows(owner).size());
			assertEquals("网络异常,请重试.", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restarted in finally so the server runs again even when an assertion in the block
			// fails.
			server.start();
		}
	}

	@Test
	public void theSecondPageFollowsWhenTheListEndShows() {
		// No top-up is needed because every order here is cancelled. PAGE_SIZE + 1 orders give one
		// full page and a second page of one row.
		ParkVo share = renterWithShareSpace(0);
		for (int i = 0; i < OrderInfoService.PAGE_SIZE + 1; i++)
			order(share, false);

		HistoryOrderActivity a = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
		assertEquals(OrderInfoService.PAGE_SIZE, rows(a).size());
		// the end not shown yet: no more asked
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(OrderInfoService.PAGE_SIZE, rows(a).size());

		ListView lv = a.findViewById(R.id.lv_history_order);
		// Selecting the last row of the first page brings the list's end into view, which starts
		// the request for page two.
		lv.setSelection(OrderInfoService.PAGE_SIZE - 1);
		waitFor("the second page", () -> lv.getAdapter().getCount() == OrderInfoService.PAGE_SIZE + 1);
		List<View> rows = rows(a);
		// The comparison is strict, so the times must fall across the page boundary too; a row
		// repeated on both pages would fail it.
		for (int i = 1; i < rows.size(); i++)
			assertTrue(text(rows.get(i - 1), R.id.order_time).compareTo(text(rows.get(i), R.id.order_time)) > 0);

		// the last page was short: showing the end again asks nothing
		lv.setSelection(OrderInfoService.PAGE_SIZE);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(OrderInfoService.PAGE_SIZE + 1, rows(a).size());
	}

	/** Seed, a renter with a car and the given balance; gives the seed's share space. */
	@SuppressWarnings("unchecked")
	private ParkVo renterWithShareSpace(float balance) {
		server.loadSeed();
		loginAs("13900000001", "沪A00001");
		// h is set here, so call and order work only after this method has run in the test.
		h = new IceHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				got.add(Message.obtain(msg));
			}
		};
		if (balance > 0)
			call(w -> LoginService.instance().changeBalance("", h, w, balance, "充值"));
		return ((List<ParkVo>) call(w -> ParkService.instance().getFreeParks(h, w, new CurLocation(LAT, LNG), 2000, "3")).obj).get(0);
	}

	/** Rents the space, then pays and finishes the order, or cancels it. */
	private void order(ParkVo park, boolean finish) {
		assertEquals(1, call(w -> ParkService.instance().rentPark("", h, w, park)).arg1);
		// The current order supplies the iid that payOrder, finishOrder and cancelOrder need, so
		// it is read right after rentPark.
		long iid = ((OrderInfoVo) call(w -> OrderInfoService.instance().getCurOrder(h, w)).obj).getIid();
		if (finish) {
			// Payment comes before finishing, and each step must answer arg1 1.
			assertEquals(1, call(w -> OrderInfoService.instance().payOrder("", h, w, iid)).arg1);
			assertEquals(1, call(w -> OrderInfoService.instance().finishOrder("", h, w, iid)).arg1);
		} else
			assertEquals(1, call(w -> OrderInfoService.instance().cancelOrder("", h, w, iid, "不用了")).arg1);
	}

	/** Sends a service call with a new what and waits for its answer. */
	private Message call(IntConsumer send) {
		// Copied to a local so the lambdas below can capture it.
		int what = ++n;
		send.accept(what);
		waitFor("answer " + what, () -> got.stream().anyMatch(m -> m.what == what));
		return got.stream().filter(m -> m.what == what).findFirst().get();
	}

	/** Waits for the loading dialog to close; the list's rows. */
	private static List<View> rows(HistoryOrderActivity a) {
		// Expects a loading dialog to have been shown. getView(i, null, lv) builds a fresh row for
		// every adapter item, so rows scrolled out of sight are read too.
		waitFor("the orders", () -> !ShadowDialog.getLatestDialog().isShowing());
		ListView lv = a.findViewById(R.id.lv_history_order);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(lv.getAdapter().getView(i, null, lv));
		return rows;
	}

	private static View tab(HistoryOrderActivity a, int i) {
		// Tabs are found by their index among the group's children: 0 the user's own rentals, 1
		// the orders on his space.
		return ((ViewGroup) a.findViewById(R.id.irb_histroy_order_type)).getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
