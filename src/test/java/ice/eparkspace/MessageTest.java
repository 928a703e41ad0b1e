/*
 * Tests how the owner 13800000002 learns that his share space was rented. rentOwnersShareSpace
 * seeds the server, has the renter 13900000001 rent the space one or more times, then logs the
 * owner in. The first test drives MessageService by hand and follows its notification to
 * NewMessageActivity; the others use MyMessageActivity's tabs, marking a message read, and paging.
 * waitQueued lets the service's replies pile up in the main queue without running them, so the
 * test controls when the service starts relative to them.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ice.eparkspace.app.EPS;
import ice.eparkspace.app.service.MessageService;
import ice.eparkspace.service.OrderInfoService;
import ice.eparkspace.service.ParkService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.CurLocation;
import ice.eparkspace.vo.MessageVo;
import ice.eparkspace.vo.OrderInfoVo;
import ice.eparkspace.vo.ParkVo;

public class MessageTest extends ScreenTestBase {

	/**
	 * Each rent of the space gives the owner one message with this text.
	 */
	static final String RENTED = "您的车位“福州路小区”已被 13900000001 预定，金额 15 元";

	@Test
	public void rentedOwnerIsNotifiedByTheServiceAndTheNotificationListsTheMessage() throws InterruptedException {
		rentOwnersShareSpace(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the service start", () -> shadowOf(main).peekNextStartedService() != null);
		Intent asked = shadowOf(main).getNextStartedService();
		// Main asks for the service by action; the test reads the intent rather than letting the
		// system start it.
		assertEquals("ice.eparkspace.app.service.messageService", asked.getAction());
		// the host creates the service the app asked for, then starts it before the first poll's reply is handled
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, asked).create();
		try {
			waitQueued(1);
			service.get().onStartCommand(asked, 0, 1);
			waitQueued(2);
			NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			// The ticker gives a count of one new message.
			assertEquals("李女士您有1条新消息.", n.tickerText.toString());
			assertEquals(R.drawable.logo, n.icon);
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(NewMessageActivity.class.getName(), open.getComponent().getClassName());

			NewMessageActivity a = Robolectric.buildActivity(NewMessageActivity.class, open).setup().get();
			ListView lv = a.findViewById(R.id.lv_new_message);
			waitFor("the rows", () -> lv.getChildCount() > 0);
			assertEquals(1, lv.getCount());
			View row = lv.getChildAt(0);
			assertEquals("租用车位", texts(row).get(0));
			assertEquals(RENTED, texts(row).get(2));
			assertEquals(View.VISIBLE, row.findViewById(R.id.v_readed).getVisibility());
			row.performClick();
			waitFor("the mark cleared", () -> row.findViewById(R.id.v_readed).getVisibility() != View.VISIBLE);
			// Tapping the row marks the message read, and the shared list EPS.newMsgList holds
			// mstate 1 for it.
			assertEquals(1, EPS.newMsgList.get(0).getMstate());
		} finally {
			service.destroy();
		}
	}

	@Test
	public void unreadTabListsItAndTappingMovesItToTheReadTabOnlyWhenTheServerAnswers() {
		rentOwnersShareSpace(1);
		MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_msg);
		ViewGroup tabs = a.findViewById(R.id.irb_msg_type);
		waitFor("all rows", () -> lv.getChildCount() == 1);
		tabs.getChildAt(1).performClick(); // 未读
		// Switching tab empties the list at once, before the unread rows come back.
		assertEquals(0, lv.getCount());
		waitFor("the unread rows", () -> lv.getChildCount() == 1);
		View row = lv.getChildAt(0);
		assertEquals(RENTED, texts(row).get(2));

		server.stop();
		row.performClick();
		waitFor("the failure", () -> "网络异常,请重试.".equals(ShadowToast.getTextOfLatestToast()));
		// With the server down the tap fails and the unread mark stays, so the mark is cleared
		// only on the server's answer.
		assertEquals(View.VISIBLE, row.findViewById(R.id.v_readed).getVisibility());
		server.start();
		row.performClick();
		waitFor("the mark cleared", () -> row.findViewById(R.id.v_readed).getVisibility() != View.VISIBLE);

		tabs.getChildAt(2).performClick(); // 已读
		waitFor("the read rows", () -> lv.getChildCount() == 1);
		assertEquals(RENTED, texts(lv.getChildAt(0)).get(2));
		tabs.getChildAt(1).performClick();
		// After the read move the unread tab has no rows and shows empty_data.
		waitFor("no unread rows", () -> a.findViewById(R.id.empty_data).getVisibility() == View.VISIBLE);
		assertEquals(0, lv.getCount());
	}

	@Test
	public void theNextPageLoadsWhenTheLastRowShows() {
		rentOwnersShareSpace(9); // 9 rented + 8 cancelled: a page of 15, then 2
		MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_msg);
		waitFor("the first page", () -> lv.getCount() == 15);
		assertEquals("租用车位", ((MessageVo) lv.getItemAtPosition(0)).getTypeCN());
		// Row 14 is the last of the first page of 15; showing it loads the second page.
		lv.setSelection(14);
		waitFor("the second page", () -> lv.getCount() == 17);
		HashSet<Long> mids = new HashSet<Long>();
		for (int i = 0; i < 17; i++) {
			MessageVo m = (MessageVo) lv.getItemAtPosition(i);
			mids.add(m.getMid());
			assertTrue(i == 0 || m.getMtime().compareTo(((MessageVo) lv.getItemAtPosition(i - 1)).getMtime()) < 0);
		}
		// 17 distinct mids prove no message appears on both pages, and the strict time order keeps
		// the list newest first.
		assertEquals(17, mids.size());
	}

	/** Waits, without running the main looper, until it holds that many replies for MessageService's handler. */
	static void waitQueued(int replies) throws InterruptedException {
		// The main looper is not run, so replies stay in the queue to be counted.
		MessageQueue q = Looper.getMainLooper().getQueue();
		// Polls every 20 ms for up to 15 seconds; the count must equal replies exactly.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			int n = 0;
			// MessageQueue guards its list with its own lock, so the walk holds it while reading.
			synchronized (q) {
				// The private fields mMessages and next form the queue's linked list, read by
				// reflection.
				for (Message m = ReflectionHelpers.getField(q, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
					if (m.getTarget() != null && m.getTarget().getClass().getName().startsWith(MessageService.class.getName()))
						n++;
			}
			// A name prefix also counts handlers nested in MessageService, whose class names start
			// with its own.
			if (n == replies)
				return;
		}
		throw new AssertionError("no " + replies + " replies for MessageService");
	}

	/**
	 * The renter 13900000001 rents the owner's share space (福州路小区) the given times, cancelling
	 * between; then the owner 13800000002 is logged in, not yet queried, as LoginActivity leaves him.
	 */
	@SuppressWarnings("unchecked")
	private void rentOwnersShareSpace(int times) {
		server.loadSeed();
		loginAs("13900000001", "沪A00001");
		final List<Message> got = new ArrayList<Message>();
		IceHandler h = new IceHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				got.add(Message.obtain(msg));
			}
		};
		// A radius of 1000 is used here; the first space found must be 福州路小区.
		ParkService.instance().getFreeParks(h, 1, new CurLocation(LAT, LNG), 1000, "3");
		waitFor("the share space", () -> got.size() == 1);
		ParkVo share = ((List<ParkVo>) got.get(0).obj).get(0);
		assertEquals("福州路小区", share.getAbbreviation());
		got.clear();
		for (int i = 0; i < times; i++) {
			// From the second rent on, the renter's current order is fetched and cancelled first,
			// so each rent after the first also leaves a cancellation behind.
			if (i > 0) {
				OrderInfoService.instance().getCurOrder(h, 2);
				waitFor("the order", () -> got.size() == 1);
				// whats 1, 2 and 3 are reused each round; got is cleared, so the waits count
				// replies by size.
				OrderInfoService.instance().cancelOrder("", h, 3, ((OrderInfoVo) got.get(0).obj).getIid(), "test");
				waitFor("the cancel", () -> got.size() == 2);
				got.clear();
			}
			ParkService.instance().rentPark("", h, 1, share);
			waitFor("the rent", () -> got.size() == 1);
			assertEquals(1, got.get(0).arg1);
			got.clear();
		}
		loginAs("13800000002", null);
		// Left unqueried so the next screen queries the owner as it would after a real login.
		EPS.user.setQueryed(false);
	}
}
