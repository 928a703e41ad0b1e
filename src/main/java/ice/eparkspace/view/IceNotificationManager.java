/*
 * Posts a status-bar notification with sound. It takes the ticker, title and body from a
 * NotifiMsgVo, and tapping it opens NewMessageActivity.
 */
package ice.eparkspace.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ice.eparkspace.NewMessageActivity;
import ice.eparkspace.R;

public class IceNotificationManager {
    @SuppressWarnings("deprecation")
    public void showMsgNotification(Context context,NotifiMsgVo vo){
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        int icon = R.drawable.logo;
        CharSequence tickerText = vo.getTickerText();

        // 下面需要再通知栏内顯示的資料。
        long when = System.currentTimeMillis();

        // Uses the deprecated constructor together with setLatestEventInfo. Both take their values
        // from vo, so vo must be non-null.
        Notification notification = new Notification(icon, tickerText, when);
        //添加声音提示
        notification.defaults = Notification.DEFAULT_SOUND;
        CharSequence contentTitle = vo.getContentTitle();
        CharSequence contentText = vo.getContentMsg();
        Intent notificationIntent = new Intent(context,NewMessageActivity.class);
        // Request code 0 and flags 0 mean that later calls match the same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // The ID is fixed at 0, so each new notification replaces the previous one instead of
        // stacking.
        final int HELLO_ID = 0;
        mNotificationManager.notify(HELLO_ID, notification);
    }
}
