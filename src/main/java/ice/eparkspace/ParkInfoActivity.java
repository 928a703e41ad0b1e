package ice.eparkspace;

import android.app.Activity;

/**
 * 车位详情: bare until its screen is written.
 */
public class ParkInfoActivity extends Activity {
}
