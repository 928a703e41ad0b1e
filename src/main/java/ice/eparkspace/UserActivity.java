package ice.eparkspace;

import android.app.Activity;

/**
 * 用户信息: bare until its screen is written.
 */
public class UserActivity extends Activity {
}
