/*
 * Runs the startup screen: a background thread reads the app version and asks EPS for a DES key,
 * reporting each result to the handler. If the key is missing, a reconnect button appears and
 * reConnet repeats the request. Once a key arrives, the handler shows three load tips in turn,
 * each scheduled by showLoadTip on a new thread, then opens MainActivity and finishes. The handler
 * is built in a field initializer, so it binds to the thread creating the activity and does all
 * view updates there.
 */
package ice.eparkspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.vo.AppVersionVo;
import ice.eparkspace.vo.DesKeyVo;

/**
 * 程序启动加载界面
 */
@SuppressLint("HandlerLeak")
public class LoadActivity extends Activity {

	private TextView tvVersion, btnReconnet;

	private TextView tvLoadTipTop;
	private TextView tvLoadTipBottom;

	/**
	 * 消息处理器
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dispatched by their what code, mapped back through GHF.LoadEnum.
			switch (GHF.LoadEnum.valueOf(msg.what)) {
			case SHOW_VERSION:
				AppVersionVo vo = (AppVersionVo) msg.obj;
				tvVersion.setText("版本号：" + vo.getVersionName());
				break;
			case GET_KEY_RESULT:
				// arg1 0 means no key: the reconnect button shows. Any other value starts the tip
				// chain at tip 1.
				if (msg.arg1 == 0) {
					btnReconnet.setVisibility(View.VISIBLE);
					IceMsg.showMsg(LoadActivity.this.getApplicationContext(), "网络异常,无法连接服务器！");
				} else {

					Message msg1 = handler.obtainMessage(GHF.LoadEnum.SHOW_LOAD_TIP.v);
					msg1.arg1 = 1;
					handler.sendMessage(msg1);

				}
				break;
			case SHOW_LOAD_TIP:
				EPS.pl("arg1:" + msg.arg1);
				// Each tip schedules the next: 1 then 2 then 3 then 0. After a key arrives, tip 1
				// shows at once, tip 2 after about 1 s and tip 3 after about 2 s, and index 0 is
				// posted without waiting, so MainActivity opens right after tip 3.
				switch (msg.arg1) {
				case 1:
					tvLoadTipTop.setText(R.string.load_tip_1_top);
					tvLoadTipBottom.setText(R.string.load_tip_1_bottom);
					showLoadTip(2);
					break;
				case 2:
					tvLoadTipTop.setText(R.string.load_tip_2_top);
					tvLoadTipBottom.setText(R.string.load_tip_2_bottom);
					showLoadTip(3);
					break;
				case 3:
					tvLoadTipTop.setText(R.string.load_tip_3_top);
					tvLoadTipBottom.setText(R.string.load_tip_3_bottom);
					showLoadTip(0);
					break;
				case 0:

					// After starting MainActivity this case falls through into default, which only
					// breaks.
					Intent intent = new Intent();
					intent.setClass(LoadActivity.this, MainActivity.class);
					startActivity(intent);
					finish();

				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示加载提示信息
	 * 
	 * @param tipIdx
	 */
	private void showLoadTip(final int tipIdx) {

		new Thread(new Runnable() {
			private void wt(long timeout) {
				try {
					Thread.sleep(timeout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void run() {
				// Index 0 skips the one-second pause so the switch to MainActivity is not delayed.
				if (tipIdx != 0) {
					wt(1000);
				}
				Message msg = handler.obtainMessage(GHF.LoadEnum.SHOW_LOAD_TIP.v);
				msg.arg1 = tipIdx;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * 检查网络状态线程
	 */
	private Thread netCheckThread = new Thread(new Runnable() {

		private void wt(long timeout) {
			try {
				Thread.sleep(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			// Two 500 ms pauses run before the key request, one on each side of the version read.
			wt(500);
			// The version message is sent only when the package info could be read.
			AppVersionVo appVersionVo = getCurVersion(); // 来自客户端信息
			if (appVersionVo != null) { // 显示版本
				Message msg = handler.obtainMessage(GHF.LoadEnum.SHOW_VERSION.v);
				msg.obj = appVersionVo;
				handler.sendMessage(msg);
			}

			wt(500);

			// The key request runs on this background thread; a non-null key is reported as arg1
			// 1, otherwise 0.
			DesKeyVo vo = EPS.getDesKey();
			Message msg = handler.obtainMessage(GHF.LoadEnum.GET_KEY_RESULT.v);
			if (vo != null) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 0;
			}
			handler.sendMessage(msg);

		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_load);
		/** 获取版本信息 */
		tvVersion = (TextView) this.findViewById(R.id.tv_version_name);

		btnReconnet = (TextView) this.findViewById(R.id.btn_reconnet);

		tvLoadTipTop = (TextView) this.findViewById(R.id.tv_load_tip_top);
		tvLoadTipBottom = (TextView) this.findViewById(R.id.tv_load_tip_bottom);

		/** 启动网络检查线程 */
		netCheckThread.start();

	}

	/**
	 * 重新连接
	 */
	public void reConnet(View view) {
		// Hiding the button prevents repeat taps until another failed attempt shows it again.
		btnReconnet.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				DesKeyVo vo = EPS.getDesKey();
				Message msg = handler.obtainMessage(GHF.LoadEnum.GET_KEY_RESULT.v);
				if (vo != null) {
					msg.arg1 = 1;
				} else {
					msg.arg1 = 0;
				}
				handler.sendMessage(msg);

			}
		}).start();
	}

	/** 获取版本信息 */
	private AppVersionVo getCurVersion() {
		// Any exception while reading package info yields null, so no version text is shown.
		AppVersionVo vo;
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			vo = new AppVersionVo();
			vo.setVersionCode(packInfo.versionCode);
			vo.setVersionName(packInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
			vo = null;
		}
		return vo;
	}

}
