package ice.eparkspace;

import android.app.Activity;

/**
 * 收支明细: bare until its screen is written.
 */
public class PaymentDetailsActivity extends Activity {
}
