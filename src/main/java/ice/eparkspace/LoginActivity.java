/*
 * Logs in with a phone number and an SMS code. getCode asks the login service for a code. The
 * handler shows a seconds countdown on the button while arg1 is above zero, and restores it once
 * arg1 reaches zero. login sends the number and the code. On success the returned user key is
 * stored in the "UserInfo" preferences and set on a new EPS.user before the screen closes. On
 * failure the server's state message is shown.
 */
package ice.eparkspace;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.service.LoginService;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.LoginResultVo;
import ice.eparkspace.vo.UserVo;

/**
 * 登录
 * 
 */
public class LoginActivity extends Activity {

	private EditText etTel, etCode;

	// 获取验证码按钮,倒计时时显示剩余秒数
	private TextView btnGetCode;

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_login, R.string.login);

		etTel = (EditText) this.findViewById(R.id.user_tel);
		etCode = (EditText) this.findViewById(R.id.user_code);
		btnGetCode = (TextView) this.findViewById(R.id.btn_get_code);

		dialog = new IceLoadingDialog(this);

		handler = new IceHandler(this, dialog) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.LoginEnum.valueOf(msg.what)) {
				case QUERY_CODE_RESULT: // arg1:剩余秒数
					dialog.dismiss();
					// For example, an arg1 of 60 shows "60秒" and disables the button. An arg1 of 0
					// or less restores the label and enables it again.
					if (msg.arg1 > 0) {
						btnGetCode.setText(msg.arg1 + "秒");
						btnGetCode.setEnabled(false);
					} else {
						btnGetCode.setText(R.string.get_code);
						btnGetCode.setEnabled(true);
					}
					break;
				case LOGIN_RESULT:
					dialog.dismiss();
					LoginResultVo vo = (LoginResultVo) msg.obj;
					if (vo.getState() == 1) {
						// 保存用户key,下次启动时自动登录
						SharedPreferences.Editor edit = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
						edit.putString("eparkUserKey", vo.getUserKey());
						// commit writes synchronously, so the key is on disk before finish runs.
						edit.commit();
						// 用户信息由MainActivity查询
						EPS.user = new UserVo();
						EPS.user.setUserKey(vo.getUserKey());
						finish();
					} else {
						IceMsg.showMsg(LoginActivity.this, vo.getStateMsg());
					}
					break;
				default:
					if (msg.what == -1) {
						dialog.dismiss();
						IceMsg.showMsg(LoginActivity.this, "网络异常,请重试.");
					}
					break;
				}
			}

		};
	}

	/**
	 * 获取验证码
	 * 
	 * @param view
	 */
	public void getCode(View view) {
		LoginService.instance().queryCode("获取验证码中,请稍候...", handler, GHF.LoginEnum.QUERY_CODE_RESULT.v, etTel.getText().toString().trim());
	}

	/**
	 * 登录
	 * 
	 * @param view
	 */
	public void login(View view) {
		LoginService.instance().login("登录中,请稍候...", handler, GHF.LoginEnum.LOGIN_RESULT.v, etTel.getText().toString().trim(), etCode.getText().toString().trim());
	}

}
