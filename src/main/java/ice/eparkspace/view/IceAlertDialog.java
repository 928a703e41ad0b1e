/*
 * Pre-titles each dialog 提示; init sets the message and cancelability and returns the builder so
 * further calls chain.
 */
package ice.eparkspace.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's prompt dialog builder.
 */
public class IceAlertDialog extends AlertDialog.Builder {

	public IceAlertDialog(Context context) {
		super(context);
		setTitle("提示");
	}

	public IceAlertDialog init(String message, boolean cancelable) {
		setMessage(message);
		setCancelable(cancelable);
		return this;
	}
}
