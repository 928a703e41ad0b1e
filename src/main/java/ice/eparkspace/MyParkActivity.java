package ice.eparkspace;

import android.app.Activity;

/**
 * 我的车位: bare until its screen is written.
 */
public class MyParkActivity extends Activity {
}
