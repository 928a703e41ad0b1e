/*
 * Drives the recharge, bill list and points list screens against the test server, with PayTask's
 * answer switched between unpaid and paid. Both recharge tests go through recharge50, which works
 * MainActivity's two dialogs and keeps the intent it started. They then replay the payment
 * screen's result into MainActivity with receiveResult so the balance label can be checked. The
 * paging test posts sixteen balance changes and sixteen invitations straight through the services,
 * using a handler that copies every message, then scrolls each list past its first page. The
 * @After hook puts the paid answer back to false so a paid test cannot leak into the next.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ice.eparkspace.app.EPS;
import ice.eparkspace.service.InviteFriendsService;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.BalanceChangeVo;
import ice.eparkspace.vo.IntegralChangeVo;
import ice.eparkspace.vo.UserVo;

public class MoneyTest extends ScreenTestBase {

	@After
	public void unpay() {
		PayTask.setAnswerPaid(false);
	}

	@Test
	public void unpaidRechargeSaysSoAndLeavesTheBalance() {
		loginAs("13800000001", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The intent is kept so it can be matched when the payment result is replayed into
		// MainActivity below.
		Intent request = recharge50(main);
		Pay4AlipayActivity pay = next(main, Pay4AlipayActivity.class);
		assertEquals("50.00 元", ((TextView) pay.findViewById(R.id.product_price)).getText().toString());
		pay.findViewById(R.id.pay).performClick();
		// With the paid answer false, tapping pay ends in the '支付失败' toast and the screen stays
		// open.
		waitFor("the failure", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		// Backing out sets the result intent; PayResult 0 is what the unpaid path reports, while
		// -1 would mean the extra was never put.
		pay.onBackPressed();
		assertEquals(0, shadowOf(pay).getResultIntent().getIntExtra("PayResult", -1));
		// receiveResult hands the payment screen's code and intent to MainActivity as an activity
		// result; idling the main looper then runs any posted UI update before the balance label
		// is read.
		shadowOf(main).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		shadowOf(main.getMainLooper()).idle();
		assertEquals("余额 0.00 元", LoadAndMainTest.text(main, R.id.user_balance));

		main.paymentDetails(null);
		PaymentDetailsActivity bills = next(main, PaymentDetailsActivity.class);
		// Nothing was paid, so this user's bill list shows only the '暂无数据' text.
		waitFor("no bills", () -> texts(bills.findViewById(R.id.lv_list)).contains("暂无数据"));
	}

	@Test
	public void paidRechargeRaisesTheBalanceAndShowsTheBill() {
		loginAs("13800000002", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent request = recharge50(main);
		Pay4AlipayActivity pay = next(main, Pay4AlipayActivity.class);
		// Switched on only after the payment screen is open, so the click below is answered as
		// paid.
		PayTask.setAnswerPaid(true);
		pay.findViewById(R.id.pay).performClick();
		// A paid answer closes the payment screen with RESULT_OK instead of showing a toast.
		waitFor("the payment", () -> pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		shadowOf(main).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		// Polled because the label changes only after MainActivity handles the result, from 0.00
		// to 50.00 for the 50元 item.
		waitFor("the new balance", () -> "余额 50.00 元".equals(LoadAndMainTest.text(main, R.id.user_balance)));

		main.paymentDetails(null);
		PaymentDetailsActivity bills = next(main, PaymentDetailsActivity.class);
		ListView list = bills.findViewById(R.id.lv_list);
		waitFor("the bill", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The row's first four texts: the income label, the signed amount, the resulting balance
		// and the recharge remark.
		assertEquals(Arrays.asList("收入", "￥ +50.00", "余额：￥ 50.00", "有车位帐号充值：充值50元"), texts(row).subList(0, 4));
		assertEquals(bills.getResources().getColor(R.color.green),
				((TextView) row.findViewById(R.id.tv_blance_change)).getCurrentTextColor());
	}

	@Test
	public void billsAndPointsPagePastOnePage() {
		loginAs("13800000003", null);
		UserVo inviter = EPS.user;
		// Message.obtain(msg) copies each message, because Android recycles a message once
		// handleMessage returns and a kept reference would later show other fields.
		final List<Message> got = new ArrayList<Message>();
		IceHandler h = new IceHandler(RuntimeEnvironment.getApplication()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		// Changes of 1 to 16 with remarks b1 to b16; each waits until i messages have arrived, so
		// the requests reach the server one at a time and in order.
		for (int i = 1; i <= 16; i++) {
			LoginService.instance().changeBalance("", h, 1, i, "b" + i);
			final int n = i;
			waitFor("bill " + i, () -> got.size() == n);
		}
		ListView bills = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get().findViewById(R.id.lv_list);
		scrollToTheEnd(bills);
		// Newest first: item 0 is b16 and item 15 is b1, which can only hold once both pages are
		// loaded.
		assertEquals("b16", ((BalanceChangeVo) bills.getAdapter().getItem(0)).getBmark());
		assertEquals("b1", ((BalanceChangeVo) bills.getAdapter().getItem(15)).getBmark());

		for (int i = 0; i < 16; i++) {
			// Sixteen new users, 13900001000 to 13900001015, each enter 13800000003 as the
			// inviter.
			loginAs("1390000" + (1000 + i), null);
			InviteFriendsService.instance().enterInvite("", h, 2, "13800000003");
			// Messages 1 to 16 came from the bills, so invite i is message 17 + i, and its arg1
			// must be 1.
			final int n = 17 + i;
			waitFor("invite " + i, () -> got.size() == n && got.get(n - 1).arg1 == 1);
		}
		// Restores the user saved right after the first login, so MyScoreActivity lists the
		// inviter's points.
		EPS.user = inviter;
		ListView points = Robolectric.buildActivity(MyScoreActivity.class).setup().get().findViewById(R.id.lv_list);
		scrollToTheEnd(points);
		// Newest first: 320 after all sixteen invites and 20 after the first, a step of 20 per
		// invite (20 + 15 × 20 = 320).
		assertEquals("剩余：320 分", ((IntegralChangeVo) points.getAdapter().getItem(0)).getIntegralCN());
		assertEquals("剩余：20 分", ((IntegralChangeVo) points.getAdapter().getItem(15)).getIntegralCN());
	}

	@Test
	public void billsSayWhenTheServerIsDown() {
		loginAs("13800000004", null);
		// With the server stopped, opening the bill list ends in the network toast; the finally
		// block restarts it so later tests still have a server.
		server.stop();
		try {
			Robolectric.buildActivity(PaymentDetailsActivity.class).setup();
			waitFor("the network message", () -> "网络异常,请重试.".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.start();
		}
	}

	/** Taps 充值, picks 50元 and 支付宝支付; returns the request MainActivity sent. */
	private static Intent recharge50(MainActivity main) {
		main.recharge(null);
		AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 is the 50元 amount; each of the two dialogs is then confirmed with its negative
		// button.
		shadowOf(amount).clickOnItem(2);
		amount.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the second dialog show before it is fetched as the latest one.
		shadowOf(main.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		// Unlike getNextStartedActivity, peek leaves the intent queued, so a later next(main, ...)
		// can still take it.
		return shadowOf(main).peekNextStartedActivity();
	}

	/** Waits for the first page, shows its last row and waits for the second page. */
	private static void scrollToTheEnd(ListView list) {
		// The first page must hold exactly PAGE_SIZE rows; selecting its last row makes the list
		// load the next page, and the sixteen-row tests expect that to add one row, i.e. 16 =
		// PAGE_SIZE + 1.
		waitFor("the first page", () -> list.getAdapter().getCount() == LoginService.PAGE_SIZE);
		list.setSelection(LoginService.PAGE_SIZE - 1);
		waitFor("the second page", () -> list.getAdapter().getCount() == LoginService.PAGE_SIZE + 1);
	}
}
