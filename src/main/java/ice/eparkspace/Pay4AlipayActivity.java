package ice.eparkspace;

import android.app.Activity;

/**
 * 支付宝支付: bare until its screen is written.
 */
public class Pay4AlipayActivity extends Activity {
}
