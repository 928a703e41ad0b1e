/*
 * Shows the installed version name and checks the server for a newer build. onCreate reads
 * versionCode and versionName from the PackageManager into curVersion. checkUpdate passes
 * curVersion to the version service. When the handler gets arg1 1, it offers a download that opens
 * GlobalTypes.APP_DOWNLOAD in a viewer app, and otherwise it reports that the app is up to date.
 */
package ice.eparkspace;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import ice.eparkspace.app.EPS;
import ice.eparkspace.global.GHF;
import ice.eparkspace.global.GlobalTypes;
import ice.eparkspace.service.VersionService;
import ice.eparkspace.view.IceAlertDialog;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.AppVersionVo;

/**
 * 更多: 当前版本, 检查更新
 */
public class MoreActivity extends Activity {

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	/** 已安装的版本 */
	private AppVersionVo curVersion = new AppVersionVo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_more, R.string.more);

		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			curVersion.setVersionCode(packInfo.versionCode);
			curVersion.setVersionName(packInfo.versionName);
			((TextView) findViewById(R.id.tv_version_name)).setText("版本号：" + packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		dialog = new IceLoadingDialog(this);
		handler = new IceHandler(this, dialog) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.MoreEnum.valueOf(msg.what)) {
				case CHECK_VERSION_RESULT:
					dialog.dismiss();
					// arg1:1 服务器上的版本更新
					if (msg.arg1 == 1) {
						// The name shown in the dialog is read from EPS.ServerAppVersion, not from
						// the message.
						new IceAlertDialog(MoreActivity.this).init("发现新版本" + EPS.ServerAppVersion.getVersionName() + ",确定下载？", true)
						.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// ACTION_VIEW on the download URI lets the system choose an app to
								// handle it, usually a browser.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalTypes.APP_DOWNLOAD)));
							}
						}).show();
					} else {
						IceMsg.showMsg(MoreActivity.this, "当前已是最新版本");
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate(View view) {
		VersionService.instance().getVersion("检查更新中,请稍候...", handler, GHF.MoreEnum.CHECK_VERSION_RESULT.v, curVersion);
	}
}
