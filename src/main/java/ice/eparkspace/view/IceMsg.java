/*
 * Shows the given text as a long-duration toast on the given context.
 */
package ice.eparkspace.view;

import android.content.Context;
import android.widget.Toast;

public class IceMsg {
    public static void showMsg(Context c,String str){
        Toast.makeText(c, str, Toast.LENGTH_LONG).show();
    }
}
