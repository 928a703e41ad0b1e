package ice.eparkspace;

import android.app.Activity;

/**
 * 我的消息: bare until its screen is written.
 */
public class MyMessageActivity extends Activity {
}
