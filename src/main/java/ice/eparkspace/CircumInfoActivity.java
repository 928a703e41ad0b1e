package ice.eparkspace;

import android.app.Activity;

/**
 * 周边: bare until its screen is written.
 */
public class CircumInfoActivity extends Activity {
}
