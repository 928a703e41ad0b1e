package ice.eparkspace;

import android.app.Activity;

/**
 * 当前订单: bare until its screen is written.
 */
public class CurOrderActivity extends Activity {
}
