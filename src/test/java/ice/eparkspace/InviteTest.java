/*
 * Tests the invite flow: entering an inviter's phone on InviteActivity, the invite tree on
 * InviteFriendsActivity, picking a number from the phone's contacts, and the SMS and WeChat
 * shares. Users are made with loginAs; the UserVo kept from EPS.user lets a test return to an
 * earlier user through switchTo, which queries that user afresh. enter reads the result from the
 * first toast shown after its tap. FakeContacts is registered under ContactsContract.AUTHORITY in
 * one test only, so the contact picker there reads its three fixed rows.
 */
package ice.eparkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.vo.UserVo;

public class InviteTest extends ScreenTestBase {

	/**
	 * Three registered phones: the tests use A as the inviter, B as the invited user and C as a
	 * further user.
	 */
	static final String A = "13800000001", B = "13800000002", C = "13800000003";

	@Test
	public void newUserEntersTheInvitersPhoneFromMainAndBothGet20Points() {
		loginAs(A, null);
		UserVo a = EPS.user;
		loginAs(B, null);
		// Cleared as a real login leaves it; with it cleared the test expects MainActivity to show
		// the invite prompt for B.
		EPS.user.setQueryed(false);
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the invite prompt", () -> invitePrompt() != null);
		// The prompt's neutral button leads to InviteActivity.
		invitePrompt().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		InviteActivity invite = next(mc.get(), InviteActivity.class);
		assertEquals("填写成功,您和邀请人各获得20积分！", enter(invite, A));
		assertTrue(invite.isFinishing());
		// Pausing and resuming the main screen makes it show B's new points in user_score.
		mc.pause().resume();
		waitFor("the new points", () -> ((TextView) mc.get().findViewById(R.id.user_score)).getText().toString().contains("20"));
		switchTo(a);
		// A's 20 points are read only after switchTo queries A again.
		assertEquals(20f, EPS.user.getIntegral(), 0);
	}

	@Test
	public void eachRefusedInviterShowsItsText() {
		loginAs(A, null);
		loginAs(C, null);
		UserVo c = EPS.user;
		loginAs(B, null);
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		// Each refusal keeps its own text: B's own phone, and a phone that is not registered.
		assertEquals("不能填写自己的手机号.", enter(invite, B));
		assertEquals("该手机号还未注册有车位.", enter(invite, "13900000000"));
		// A first successful entry for B, so the next screen refuses any further inviter.
		enter(invite, A);
		invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		assertEquals("您已填写过邀请人.", enter(invite, C));
		assertTrue(!invite.isFinishing());
		// 604801000 ms is seven days (604800000 ms) plus one second, which puts C, registered at
		// loginAs, past the seven-day limit.
		server.advanceClock(604801000L);
		switchTo(c);
		invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		assertEquals("注册已超过7天,不能再填写邀请人.", enter(invite, A));
	}

	@Test
	public void pickingAContactFillsThePhone() {
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		invite.findViewById(R.id.tv_tel_book).performClick();
		AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
		// The provider gives three rows but the dialog lists two names, because both numbers of 张三
		// come under one entry.
		assertEquals(2, names.getListView().getAdapter().getCount());
		assertEquals("张三", names.getListView().getAdapter().getItem(0));
		shadowOf(names).clickOnItem(0);
		// Read before next so that the request can be handed back with the result below.
		Intent asked = shadowOf(invite).peekNextStartedActivityForResult().intent;
		InviteTelsActivity tels = next(invite, InviteTelsActivity.class);
		assertEquals("张三", ((TextView) tels.findViewById(R.id.tv_name)).getText().toString());
		ListView lv = tels.findViewById(R.id.lv_tels);
		assertEquals(2, lv.getAdapter().getCount());
		// The second number is 138-0000-0001; the field ends up holding A, 13800000001, so the
		// dashes are dropped on the way.
		lv.getChildAt(1).performClick();
		// Robolectric does not pass results between activities by itself, so the test hands the
		// tels screen's result to invite.
		shadowOf(invite).receiveResult(asked, shadowOf(tels).getResultCode(), shadowOf(tels).getResultIntent());
		assertEquals(A, ((EditText) invite.findViewById(R.id.et_invite_tel)).getText().toString());
	}

	@Test
	public void theInvitersPointsTabShowsTheTreeOfInvitedUsers() {
		loginAs(A, null);
		UserVo a = EPS.user;
		loginAs(B, null);
		enter(Robolectric.buildActivity(InviteActivity.class).setup().get(), A);
		loginAs(C, null);
		// A invited B and B invited C, so A's tree has B on the first level with C under it.
		enter(Robolectric.buildActivity(InviteActivity.class).setup().get(), B);
		switchTo(a);
		InviteFriendsActivity friends = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		((ViewGroup) friends.findViewById(R.id.irb_invite_friends_type)).getChildAt(2).performClick();
		ListView tree = friends.findViewById(R.id.lv_invite_tree);
		waitFor("the tree", () -> tree.getAdapter() != null);
		assertEquals(View.VISIBLE, tree.getVisibility());
		assertEquals(View.GONE, friends.findViewById(R.id.rl_qc_epark).getVisibility());
		assertEquals(2, tree.getAdapter().getCount());
		View b = tree.getAdapter().getView(0, null, tree), c = tree.getAdapter().getView(1, null, tree);
		assertEquals(B + " 20分", label(b));
		// B, who has a child, shows the expand icon; C, a leaf, keeps its space but hides it, and
		// its wider left padding marks the deeper level.
		assertEquals(View.VISIBLE, b.findViewById(R.id.id_treenode_icon).getVisibility());
		assertEquals(C + " 0分", label(c));
		assertEquals(View.INVISIBLE, c.findViewById(R.id.id_treenode_icon).getVisibility());
		assertTrue(c.getPaddingLeft() > b.getPaddingLeft());
	}

	@Test
	public void smsOpensTheSystemSmsScreenWithTheInvitation() {
		loginAs(A, null);
		InviteFriendsActivity friends = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		View sms = friends.findViewById(R.id.ll_SMS);
		assertEquals(View.GONE, sms.getVisibility());
		friends.findViewById(R.id.btn_invite).performClick();
		// The SMS choice shows only after btn_invite is tapped.
		assertEquals(View.VISIBLE, sms.getVisibility());
		sms.performClick();
		Intent intent = shadowOf(friends).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:", intent.getDataString());
		assertEquals(GlobalTypes.INVITE_QRCODE_SMS_CONTENT, intent.getStringExtra("sms_body"));
	}

	@Test
	public void aWeChatShareHandsTheRequestToWeChat() {
		loginAs(A, null);
		InviteFriendsActivity friends = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		friends.findViewById(R.id.btn_share).performClick();
		assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_share).getVisibility());
		friends.findViewById(R.id.ll_share_wechat_friend).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq();
		// WXSceneSession is WeChat's chat scene, the one the friend button asks for.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("填写" + A + "推荐电话,畅享免费停车！", req.message.description);
		assertNotNull(req.message.thumbData);
	}

	/** Types the phone, taps 确定 and gives the text shown. */
	static String enter(InviteActivity invite, String tel) {
		// Counted before the tap so a toast shown earlier is never taken for this answer.
		int shown = ShadowToast.shownToastCount();
		((EditText) invite.findViewById(R.id.et_invite_tel)).setText(tel);
		// The 确定 button is taken by position, the third child of the field's grandparent, so a
		// change to that layout breaks this helper.
		View enter = ((ViewGroup) invite.findViewById(R.id.et_invite_tel).getParent().getParent()).getChildAt(2);
		enter.performClick();
		waitFor("the answer", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Makes u's key the app's user again, queried afresh (loginAs can't log a phone in twice in a test). */
	static void switchTo(UserVo u) {
		EPS.user = u;
		u.setQueryed(false);
		LoginService.instance().getUser("", new IceHandler(RuntimeEnvironment.getApplication()), 3);
		// getUser sets a new object into EPS.user when it answers, so the wait ends once EPS.user
		// is no longer u.
		waitFor("the user", () -> EPS.user != u);
	}

	static String label(View row) {
		return ((TextView) row.findViewById(R.id.id_treenode_label)).getText().toString();
	}

	static AlertDialog invitePrompt() {
		// All shown dialogs are searched rather than only the latest, since another dialog may
		// have opened after the prompt; it is matched by its message's start.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("您还未填写邀请人的信息"))
				return (AlertDialog) d;
		return null;
	}

	/** The phone's contacts: two numbers of 张三 (one written with dashes), one of 李四. */
	public static class FakeContacts extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query answers the same three rows, whatever the uri, projection or selection.
			MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			c.addRow(new Object[] { "张三", "13700000007" });
			c.addRow(new Object[] { "张三", "138-0000-0001" });
			c.addRow(new Object[] { "李四", "13900000009" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
