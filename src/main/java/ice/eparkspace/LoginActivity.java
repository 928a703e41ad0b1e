package ice.eparkspace;

import android.app.Activity;

/**
 * 登录: bare until its screen is written.
 */
public class LoginActivity extends Activity {
}
