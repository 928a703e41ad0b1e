// Stand-in for the Alipay SDK (billing): nothing is paid here. pay answers "not paid"
// (resultStatus 6001) unless a test called setAnswerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean answerPaid;

	/** For tests only: makes pay answer paid (9000) instead of not paid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (answerPaid)
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
