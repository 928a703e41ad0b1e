/*
 * Shows a PayInfo and pays it through the Alipay SDK. pay builds the order string and runs PayTask
 * on a worker thread, and the SDK's result string returns through the handler as PAY_RESULT. A
 * result of 0 is set at creation, so closing early still reports to the caller. Success overwrites
 * it with 1 and finishes.
 */
package ice.eparkspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import ice.eparkspace.global.GHF;
import ice.eparkspace.utils.StringFormatUtils;
import ice.eparkspace.view.IceHandler;
import ice.eparkspace.view.IceLoadingDialog;
import ice.eparkspace.view.IceMsg;
import ice.eparkspace.view.IceTitleManager;
import ice.eparkspace.vo.PayInfo;

/**
 * 支付宝支付: shows the PayInfo it is given and pays it through Alipay. It always returns RESULT_OK
 * with PayResult (1 paid, 0 not) and the PayInfo.
 */
public class Pay4AlipayActivity extends Activity {

	private PayInfo payInfo;

	private IceLoadingDialog dialog;

	/** 消息处理 */
	private IceHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new IceTitleManager(this, R.layout.activity_pay_external, R.string.alipay);
		payInfo = (PayInfo) getIntent().getSerializableExtra("PayInfo");
		((TextView) findViewById(R.id.product_name)).setText(payInfo.getName());
		((TextView) findViewById(R.id.product_price)).setText(StringFormatUtils.instance().format(payInfo.getPrice(), 2) + " 元");
		((TextView) findViewById(R.id.product_des)).setText(payInfo.getDescription());

		// 未支付时关闭界面也返回结果
		setPayResult(0);

		dialog = new IceLoadingDialog(this);
		handler = new IceHandler(this, dialog) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (GHF.PayEnum.valueOf(msg.what)) {
				case PAY_RESULT:
					// The SDK result text is searched for status 9000. Any other status keeps the
					// screen open with a failure notice so the user can pay again.
					dialog.dismiss();
					// 9000:支付成功
					if (((String) msg.obj).contains("resultStatus={9000}")) {
						setPayResult(1);
						finish();
					} else {
						IceMsg.showMsg(Pay4AlipayActivity.this, "支付失败");
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Each call replaces the pending result; whichever was set last before the screen closes is
	 * what the caller receives.
	 */
	private void setPayResult(int payResult) {
		Intent intent = new Intent();
		intent.putExtra("PayResult", payResult);
		intent.putExtra("PayInfo", payInfo);
		setResult(RESULT_OK, intent);
	}

	/**
	 * 支付
	 * 
	 * @param view
	 */
	public void pay(View view) {
		handler.showLoading("支付中,请稍候...");
		// The order holds subject, body and total_fee, each value in double quotes, joined by &.
		// total_fee uses the same two-place format shown on screen.
		final String orderInfo = "subject=\"" + payInfo.getName() + "\"&body=\"" + payInfo.getDescription()
				+ "\"&total_fee=\"" + StringFormatUtils.instance().format(payInfo.getPrice(), 2) + "\"";
		// 支付宝的支付调用会阻塞,不能在界面线程中调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(GHF.PayEnum.PAY_RESULT.v);
				msg.obj = new PayTask(Pay4AlipayActivity.this).pay(orderInfo);
				handler.sendMessage(msg);
			}
		}).start();
	}

}
