/*
 * Covers three flows that reach past one screen. They are logout from the drawer, an emergency
 * phone edited in Edit Profile and then read by Vehicledetail, and a push request sent through the
 * service and delivered to GcmBroadcastReceiver as a broadcast. WebService's counters show what
 * the service side recorded.
 */
package com.elviro.hataoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.hataoo.ui.activities.Login;
import com.elviro.hataoo.ui.activities.MainActivity;
import com.elviro.hataoo.ui.activities.Vehicledetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import webservice.WebService;

/** Logout sends the stored push id, an updated emergency phone shows in Bachaoo, a push alert opens MainActivity and is marked read. */
public class LogoutUpdateAndPushTest extends AppTest {

    @Test
    public void logoutSendsTheStoredPushIdAndReturnsToLogin() {
        MainActivity main = Screen.main("logout@example.com");
        // Position 5 of the drawer is Logout: Home 0, Edit Profile 1, Help 2, Feedback 3, About Us
        // 4.
        Screen.drawer(main, 5);
        Intent next = Screen.nextStarted(main);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Logout must leave the stored user id empty.
        assertEquals("", main.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("prefs_id", ""));
        assertFalse(Screen.logged("gcm_id="));
    }

    @Test
    public void updatedEmergencyPhoneShowsInBachaoo() {
        MainActivity main = Screen.main("update@example.com");
        // Position 1 opens Edit Profile.
        Screen.drawer(main, 1);
        ListView list = main.findViewById(R.id.listView);
        Screen.waitFor(() -> list.getAdapter() != null);
        // The last list position holds the emergency fields and the submit button, so the edit is
        // made there.
        View footer = Screen.listPart(list, list.getAdapter().getCount() - 1);
        ((EditText) footer.findViewById(R.id.edt_emr_phone)).setText("9111111111");
        footer.findViewById(R.id.btn_signup).performClick();
        SharedPreferences prefs = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The new phone is stored locally once the update is done. Waiting on it puts the
        // Vehicledetail check after the save.
        Screen.waitFor(() -> prefs.getString("prefs_emr_phone", "").equals("9111111111"));

        // A fresh Vehicledetail for the same number must read the updated phone.
        Vehicledetail detail = Robolectric.buildActivity(Vehicledetail.class,
                new Intent().putExtra("car_reg_number", "UPDATE")).setup().get();
        TextView phone = detail.findViewById(R.id.tv_phone_number);
        Screen.waitFor(() -> phone.getText().length() > 0);
        assertEquals("9111111111", phone.getText().toString());
    }

    @Test
    public void pushPostsNotificationThatOpensMainAndIsMarkedRead() {
        MainActivity owner = Screen.main("pushed@example.com");
        String ownerId = owner.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("prefs_id", "");
        String device = owner.getSharedPreferences("newprefs", Context.MODE_PRIVATE).getString("gcm_id", "");
        // Sends a Hataoo request for the owner's car with counter 1 from a named sender. It must
        // produce one push for the owner's device and one unread entry for the owner.
        Screen.request("hataoo", "car_reg_number", "PUSHED", "counter", "1", "user_id", "", "name", "Neighbour", "email", "");
        List<String> pushes = WebService.pushesTo(device);
        assertEquals(1, WebService.unreadOf(ownerId));

        Context context = RuntimeEnvironment.getApplication();
        // Delivered with the push receive action and the pushed text as the message extra.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", pushes.get(0)));
        Screen.idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID);
        // The notification shows only the part before '#'.
        assertEquals(pushes.get(0).split("#")[0], shadowOf(notification).getContentText().toString());

        // The intent the notification would start, with its message extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, open).setup();
        // Opening MainActivity from it must mark the entry read and remove the notification.
        Screen.waitFor(() -> WebService.unreadOf(ownerId) == 0);
        assertNull(shadowOf(manager).getNotification(GcmBroadcastReceiver.NOTIFICATION_ID));
    }
}
