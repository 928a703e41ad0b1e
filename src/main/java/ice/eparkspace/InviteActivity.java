package ice.eparkspace;

import android.app.Activity;

/**
 * 填写邀请人: bare until its screen is written.
 */
public class InviteActivity extends Activity {
}
