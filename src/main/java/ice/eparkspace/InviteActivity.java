/*
 * Lets a new user enter the phone number of the person who invited them, either typed or picked
 * from the contacts. enterInvite sends the trimmed number, and the handler maps the numeric answer
 * to a message. Only success (1) closes the screen, and it also sets EPS.userUpdate. telBook
 * groups contact numbers by display name and opens InviteTelsActivity for the chosen name.
 * onActivityResult puts the returned number into the field.
 */
package ice.eparkspace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.service.InviteFriendsService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.TelBookVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写邀请人
 */
public class InviteActivity extends Activity {

	// 邀请人手机号
	private EditText etInviteTel;

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_invite_tel, R.string.invite_person);
		etInviteTel = (EditText) this.findViewById(R.id.et_invite_tel);

		// 对话框
		dialog = new IceLoadingDialog(this);

		// 消息处理
		handler = new IceHandler(this, dialog) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.InviteEnum.valueOf(msg.what)) {
				case ENTER_INVITE_RESULT:
					dialog.dismiss();
					// Codes: 1 means success, 2 means already filled in, -1 means the number is
					// not registered, -2 means the user's own number and -3 means the registration
					// is past seven days. Any other code is a generic failure.
					switch (msg.arg1) {
					case 1:
						IceMsg.showMsg(InviteActivity.this, "填写成功,您和邀请人各获得20积分！");
						EPS.userUpdate = true; // 主界面重新查询用户
						finish();
						break;
					case 2:
						IceMsg.showMsg(InviteActivity.this, "您已填写过邀请人.");
						break;
					case -1:
						IceMsg.showMsg(InviteActivity.this, "该手机号还未注册有车位.");
						break;
					case -2:
						IceMsg.showMsg(InviteActivity.this, "不能填写自己的手机号.");
						break;
					case -3:
						IceMsg.showMsg(InviteActivity.this, "注册已超过7天,不能再填写邀请人.");
						break;
					default:
						IceMsg.showMsg(InviteActivity.this, "填写失败,请重试.");
						break;
					}
					break;
				default:
					if (msg.what == -1) {
						dialog.dismiss();
						IceMsg.showMsg(InviteActivity.this, "网络异常,请重试.");
					}
					break;
				}
			}

		};
	}

	/**
	 * 确定
	 * 
	 * @param view
	 */
	public void enterInvite(View view) {
		handler.showLoading("提交中,请稍候...");
		InviteFriendsService.instance().enterInvite("提交中,请稍候...", handler, GHF.InviteEnum.ENTER_INVITE_RESULT.v,
				etInviteTel.getText().toString().trim());
	}

	/**
	 * 通讯录: 号码按姓名归并,选一个联系人后到联系人详情选号码
	 * 
	 * @param view
	 */
	public void telBook(View view) {
		// A LinkedHashMap keeps the order sorted by display name from the query, and contacts that
		// share a name are merged into one entry with all their numbers.
		final Map<String, List<String>> book = new LinkedHashMap<String, List<String>>();
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				null, null, Phone.DISPLAY_NAME);
		// A null cursor leaves the map empty, and the dialog then shows no entries.
		if (c != null) {
			while (c.moveToNext()) {
				if (!book.containsKey(c.getString(0))) {
					book.put(c.getString(0), new ArrayList<String>());
				}
				book.get(c.getString(0)).add(c.getString(1));
			}
			c.close();
		}
		// The names array and the map are both final because the click listener reads them later.
		// Item "which" maps back to the numbers through the same name key.
		final String[] names = book.keySet().toArray(new String[book.size()]);
		new AlertDialog.Builder(this).setTitle("通讯录").setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				TelBookVo vo = new TelBookVo();
				vo.setName(names[which]);
				vo.setTels(book.get(names[which]));
				Intent intent = new Intent();
				intent.setClass(InviteActivity.this, InviteTelsActivity.class);
				intent.putExtra("contactsDetail", vo);
				startActivityForResult(intent, 0);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with data fills the field, so backing out of the detail screen leaves the
		// typed number untouched.
		if (resultCode == RESULT_OK && data != null) {
			// 通讯录里的号码可能带空格或横线
			TelBookVo vo = (TelBookVo) data.getSerializableExtra("contactsDetail");
			// Only the first number in the returned list is used. For example, "139 1234-5678"
			// becomes "13912345678".
			etInviteTel.setText(vo.getTels().get(0).replaceAll("[ -]", ""));
		}
	}
}
