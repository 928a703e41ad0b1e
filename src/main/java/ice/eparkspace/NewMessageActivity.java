package ice.eparkspace;

import android.app.Activity;

/**
 * 新消息: bare until its screen is written.
 */
public class NewMessageActivity extends Activity {
}
