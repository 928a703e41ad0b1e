package ice.eparkspace;

import android.app.Activity;

/**
 * 手动定位: bare until its screen is written.
 */
public class ManualPositionActivity extends Activity {
}
