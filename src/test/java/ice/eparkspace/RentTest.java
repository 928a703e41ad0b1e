/*
 * Rents the seeded spaces as 13900000001 through MainActivity, ParkInfoActivity and
 * CurOrderActivity. It covers each rent type, cancelling, paying from the balance, finishing,
 * refusals and the owner's view of orders. openFromList opens MainActivity, waits for the five
 * seeded spaces, switches to list mode and taps the named row. It keeps that MainActivity in main
 * so refreshedNames can reload the same list later. rent picks a type and length, taps rent and
 * waits until ParkInfoActivity has started the order screen and is finishing. Every test calls
 * server.loadSeed first, so orders and balances start from the seed.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ice.eparkspace.app.EPS;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.ParkVo;

public class RentTest extends ScreenTestBase {

	static final String RENTER = "13900000001";

	/**
	 * Set by openFromList and read by refreshedNames, so refreshedNames needs openFromList earlier
	 * in the same test.
	 */
	private MainActivity main;

	@Test
	public void rentAPersonalSpaceByTheDayAndSeeTheOrder() {
		server.loadSeed();
		loginAs(RENTER, "沪A00001");
		ParkInfoActivity info = openFromList("人民广场小区");
		List<String> shown = texts(info.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("人民广场小区", "上海市黄浦区南京东路100号", "个人车位", "500米以内",
				"周一[08:00-12:00, 14:00-18:00]", "周日[00:00-23:59]", "5.0 元/小时")));
		// The owner's phone arrives after the screen opens, so it is polled; tapping its row
		// starts a tel: intent.
		waitFor("the owner's phone", () -> "13800000001".equals(LoadAndMainTest.text(info, R.id.user_tel)));
		info.findViewById(R.id.ll_user_tel).performClick();
		assertEquals("tel:13800000001", shadowOf(info).getNextStartedActivity().getDataString());
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		baidu.applicationInfo = new ApplicationInfo();
		baidu.applicationInfo.packageName = baidu.packageName;
		shadowOf(info.getPackageManager()).installPackage(baidu);
		info.findViewById(R.id.navigation).performClick();
		// With Baidu Map installed, navigation starts an intent whose destination is the space's
		// coordinates.
		assertTrue(shadowOf(info).getNextStartedActivity().getDataString().contains("destination=latlng:31.2318,121.4749|"));
		// Tab 2 is by the day, for 2 days.
		CurOrderActivity cur = rent(info, 2, "2");
		int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int hours = dow == Calendar.SATURDAY || dow == Calendar.SUNDAY ? 24 : 8;
		// The day price depends on today's weekday: 8 hours on weekdays and 24 on Saturday or
		// Sunday, at 5 元 an hour with a 0.9 factor. On a Monday that is 5 × 0.9 × 8 = 36.0 元/天,
		// and 72.0 元 for two days.
		assertEquals(String.format("%.1f 元/天", 5 * 0.9 * hours), LoadAndMainTest.text(info, R.id.rent_price));
		String cost = String.format("%.1f 元", 5 * 0.9 * hours * 2);
		waitFor("the cost", () -> cost.equals(LoadAndMainTest.text(cur, R.id.tv_cost)));
		shown = texts(cur.findViewById(R.id.ll_cur_order));
		assertTrue(shown.toString(), shown.containsAll(List.of("人民广场小区", "按天", "2.0 天", "已下单", "13800000001", "取消订单", "余额付款")));
		// The finish button stays hidden while the order is unpaid.
		assertEquals(View.GONE, cur.findViewById(R.id.btn_finish_order).getVisibility());
	}

	@Test
	public void cancelWithAReasonReturnsCancelAndFreesTheSpace() {
		server.loadSeed();
		loginAs(RENTER, "沪A00001");
		ParkInfoActivity info = openFromList("福州路小区");
		// The shared space has no rent type or length, so rent is called with neither.
		assertEquals(View.GONE, info.findViewById(R.id.ll_rent_type).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.ll_rent_long_time).getVisibility());
		CurOrderActivity cur = rent(info, 0, null);
		// A shared space costs a flat 15.0 per use.
		assertEquals("15.0 元/次", LoadAndMainTest.text(cur, R.id.tv_cost));
		// A rented space drops out of the list; after the cancel it comes back.
		assertFalse(refreshedNames().contains("福州路小区"));

		cur.findViewById(R.id.btn_cancel_order).performClick();
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		// Reason item 2 is picked and the positive button sends the cancel.
		shadowOf(reasons).clickOnItem(2);
		reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the cancel", () -> cur.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cur).getResultCode());
		assertEquals("cancel", shadowOf(cur).getResultIntent().getStringExtra("CurOrderResult"));
		assertTrue(refreshedNames().contains("福州路小区"));

		// 没有当前订单了
		CurOrderActivity none = Robolectric.buildActivity(CurOrderActivity.class).setup().get();
		// With no current order, the empty tip shows and the order block is hidden.
		waitFor("the empty tip", () -> none.findViewById(R.id.tv_empty_curorder_tip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.ll_cur_order).getVisibility());
	}

	@Test
	public void payNeedsTheBalanceAndFinishPaysTheOwner() {
		server.loadSeed();
		loginAs(RENTER, "沪A00001");
		ParkInfoActivity info = openFromList("来福士广场停车场");
		assertEquals(View.GONE, info.findViewById(R.id.ll_rent_type).getVisibility());
		CurOrderActivity cur = rent(info, 0, "2");
		// The intelligent park charges 10 an hour, so 2 hours is 20.0 元.
		assertTrue(texts(cur.findViewById(R.id.ll_cur_order)).containsAll(List.of("按小时", "2.0 小时", "20.0 元")));

		cur.findViewById(R.id.btn_pay).performClick();
		// The renter's balance is too low for 20.0, so the first pay fails.
		waitFor("too low", () -> "余额不足,请充值后再付款.".equals(ShadowToast.getTextOfLatestToast()));
		boolean[] topped = { false };
		// Tops up 100 straight through LoginService; the handler records whether msg.what is 1.
		LoginService.instance().changeBalance("", new IceHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				topped[0] = msg.what == 1;
			}
		}, 1, 100, "充值");
		waitFor("the top-up", () -> topped[0]);
		cur.findViewById(R.id.btn_pay).performClick();
		waitFor("paid", () -> "已付款".equals(LoadAndMainTest.text(cur, R.id.tv_order_state)));
		// Once paid, both the pay and cancel buttons hide.
		assertEquals(View.GONE, cur.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.GONE, cur.findViewById(R.id.btn_cancel_order).getVisibility());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new MainActivity shows 80.00: the 100 top-up less the 20 paid, so the renter started
		// at 0.
		waitFor("the balance less 20", () -> "余额 80.00 元".equals(LoadAndMainTest.text(again, R.id.user_balance)));

		cur.findViewById(R.id.btn_finish_order).performClick();
		waitFor("finished", () -> cur.isFinishing());
		assertEquals("订单已完成.", ShadowToast.getTextOfLatestToast());
		loginAs("13800000001", null);
		// After the finish, the owner's balance is 520, which includes the 20 paid for this order.
		assertEquals(520f, EPS.user.getBalance(), 0.001);
	}

	@Test
	public void refusedRentsShowTheirMessages() {
		server.loadSeed();
		ParkInfoActivity info = openFromList("人民广场小区");
		// Before any loginAs in this test, the rent button leads to LoginActivity.
		info.findViewById(R.id.btn_prompt_rent).performClick();
		next(info, LoginActivity.class);

		loginAs("13900000002", null);
		// Logged in without a plate, the rent fails with the generic message.
		rentExpecting(info, "1", "租用车位失败,请重试.");
		loginAs(RENTER, "沪A00001");
		// 25 and 0 hours are refused as out of range, while 24 is accepted.
		rentExpecting(info, "25", "租用时长不符合要求,请重试.");
		rentExpecting(info, "0", "租用时长不符合要求,请重试.");
		rentExpecting(info, "24", "车位租用成功.");
	}

	@Test
	public void theRenterIsLedToHisOrderAndTheOwnerSeesIt() {
		server.loadSeed();
		loginAs(RENTER, "沪A00001");
		rent(openFromList("人民广场小区"), 1, "3");

		// 查询用户后提示当前订单
		EPS.user.setQueryed(false);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the prompt", () -> prompt() != null);
		// The neutral button is the one that opens the order screen.
		prompt().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor("the order screen", () -> shadowOf(again).peekNextStartedActivity() != null);
		CurOrderActivity mine = next(again, CurOrderActivity.class);
		// 3 hours at 5 元 is 15.0 元.
		assertTrue(texts(mine.findViewById(R.id.ll_cur_order)).containsAll(List.of("人民广场小区", "3.0 小时", "15.0 元")));

		loginAs("13800000001", null);
		CurOrderActivity cur = Robolectric.buildActivity(CurOrderActivity.class).setup().get();
		waitFor("no order of his own", () -> cur.findViewById(R.id.tv_empty_curorder_tip).getVisibility() == View.VISIBLE);
		((ViewGroup) cur.findViewById(R.id.irb_cur_order_type)).getChildAt(1).performClick();
		ListView list = cur.findViewById(R.id.lv_cur_park_order);
		waitFor("the renter's order", () -> list.getAdapter().getCount() == 1);
		assertEquals(View.GONE, cur.findViewById(R.id.tv_empty_curorder_tip).getVisibility());
		List<String> row = texts(list.getAdapter().getView(0, null, list));
		assertTrue(row.toString(), row.containsAll(List.of(RENTER, "已下单", "沪A00001", "时长 3", "15.0 元")));
	}

	/** MainActivity in list mode, the named space's row tapped. */
	private ParkInfoActivity openFromList(String name) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.list_view_main);
		// Five is the number of seeded spaces, so this helper needs loadSeed first.
		waitFor("the spaces", () -> list.getAdapter().getCount() == 5);
		// Switches MainActivity to list mode before a row is tapped.
		main.changeModel(null);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((ParkVo) list.getAdapter().getItem(i)).getAbbreviation()))
				list.getAdapter().getView(i, null, list).performClick();
		return next(main, ParkInfoActivity.class);
	}

	/** Picks the rent type tab (1..4, 0 none) and the length (null none), rents, and opens the order. */
	private static CurOrderActivity rent(ParkInfoActivity info, int rentType, String len) {
		if (rentType > 0) {
			((ViewGroup) info.findViewById(R.id.rent_type)).getChildAt(rentType - 1).performClick();
			waitFor("the price", () -> LoadAndMainTest.text(info, R.id.rent_price).length() > 0);
		}
		if (len != null)
			((TextView) info.findViewById(R.id.rent_long_time)).setText(len);
		info.findViewById(R.id.btn_prompt_rent).performClick();
		// Peeking leaves the started intent queued for next.
		waitFor("the order", () -> shadowOf(info).peekNextStartedActivity() != null);
		assertTrue(info.isFinishing());
		return next(info, CurOrderActivity.class);
	}

	private static void rentExpecting(ParkInfoActivity info, String len, String toast) {
		// Clears earlier toasts so one with the same text cannot satisfy the wait.
		ShadowToast.reset();
		((TextView) info.findViewById(R.id.rent_long_time)).setText(len);
		info.findViewById(R.id.btn_prompt_rent).performClick();
		waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The spaces MainActivity lists after a refresh (what moving the map does). */
	private List<String> refreshedNames() {
		ListView list = main.findViewById(R.id.list_view_main);
		Object before = list.getAdapter().getItem(0);
		main.refreshPark();
		// Done once item 0 is a different object, so the check relies on the refresh putting new
		// item objects in the adapter.
		waitFor("the refreshed spaces", () -> list.getAdapter().getItem(0) != before);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((ParkVo) list.getAdapter().getItem(i)).getAbbreviation());
		return names;
	}

	static AlertDialog prompt() {
		// The same exact-message search as MoreTest.prompt, here for the open-order question.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "当前有未完成订单,是否查看当前订单?".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}
}
