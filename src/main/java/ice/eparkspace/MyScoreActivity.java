package ice.eparkspace;

import android.app.Activity;

/**
 * 我的积分: bare until its screen is written.
 */
public class MyScoreActivity extends Activity {
}
