/*
 * Turns each incoming push intent that carries a message extra into a single notification. Tapping
 * it starts MainActivity with the whole message, identifier part included, while the notification
 * itself shows only the part before the first '#'.
 */
package com.elviro.hataoo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.elviro.hataoo.ui.activities.MainActivity;
import com.elviro.hataoo.utilities.Constants;

/**
 * Receives a push message ("text#id"), shows its text as a notification that opens
 * MainActivity, and flags it in prefs so that MainActivity marks it as read.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Fixed id: each new push replaces the notification still showing instead of adding another.
     */
    public static final int NOTIFICATION_ID = 435345;

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // Intents without a message extra are ignored: no flag is set and no notification is
        // posted.
        if (message == null) {
            return;
        }
        context.getSharedPreferences(Constants.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("notification", true).apply();

        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("message", message);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping opens MainActivity with the latest message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        // For "Move your car#17" this gives "Move your car". A message without '#' is shown whole.
        String text = message.split("#")[0];
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_home)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
    }
}
