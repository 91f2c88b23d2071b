package com.elviro.hataoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.elviro.hataoo.ui.activities.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void launcherRegistersForPushAndKeepsTheId() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        SharedPreferences gcm = login.getSharedPreferences("newprefs", Context.MODE_PRIVATE);
        Screen.waitFor(() -> !gcm.getString("gcm_id", "").isEmpty());
        String id = gcm.getString("gcm_id", "");

        Robolectric.buildActivity(Login.class).setup();
        Screen.idle();
        assertEquals(id, gcm.getString("gcm_id", ""));
    }
}
