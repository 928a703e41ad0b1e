/*
 * Sets an activity's content view together with a custom title bar from layout_title_leftimg. The
 * title bar has a text from titleResID and a left icon that acts as a back button. The listener
 * for that icon is either one supplied by the caller or a default that finishes the activity.
 */
package ice.eparkspace.view;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ice.eparkspace.R;

public class IceTitleManager {
    /**
     * Default back action: closing the activity.
     */
    public IceTitleManager(final Activity activity, int layoutResID, int titleResID) {
        init(activity, layoutResID, titleResID, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public IceTitleManager(final Activity activity, int layoutResID,
                               int titleResID, View.OnClickListener backOnClickListener) {
        init(activity, layoutResID, titleResID, backOnClickListener);
    }

    private void init(final Activity activity, int layoutResID, int titleResID,
                      View.OnClickListener backOnClickListener) {
        // 自定义标题
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(layoutResID);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.layout_title_leftimg);

        // The title views are part of the window, so activity.findViewById finds them. A layout
        // without these ids makes the next line throw.
        TextView titleText = (TextView) activity.findViewById(R.id.titleText);
        titleText.setText(titleResID);

        ImageView btnGoBack = (ImageView) activity.findViewById(R.id.titleLeftIcon);
        btnGoBack.setOnClickListener(backOnClickListener);
    }
}
