package ice.eparkspace;

import android.app.Activity;

/**
 * 更多: bare until its screen is written.
 */
public class MoreActivity extends Activity {
}
