package ice.eparkspace;

import android.app.Activity;

/**
 * 出租车位: bare until its screen is written.
 */
public class RentalParkActiity extends Activity {
}
