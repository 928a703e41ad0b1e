package ice.eparkspace;

import android.app.Activity;

/**
 * 历史订单: bare until its screen is written.
 */
public class HistoryOrderActivity extends Activity {
}
