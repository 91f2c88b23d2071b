package com.elviro.hataoo;

import static org.junit.Assert.assertEquals;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elviro.hataoo.ui.activities.Login;
import com.elviro.hataoo.ui.activities.MainActivity;
import com.elviro.hataoo.ui.activities.Signup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignupLoginTest {

    @Test
    public void signedUpUserLogsInAndLandsOnMain() {
        Screen.service();
        Signup.carRegNumberList = null;
        Login start = Robolectric.buildActivity(Login.class).setup().get();
        start.findViewById(R.id.tv_signup).performClick();
        Signup signup = Robolectric.buildActivity(Signup.class, Screen.nextStarted(start)).setup().get();
        ListView list = signup.findViewById(R.id.listView);
        Screen.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);

        Screen.type(signup, R.id.edt_name, "Asha Rao");
        Screen.type(signup, R.id.edt_email, "asha@example.com");
        Screen.type(signup, R.id.edt_password, "secret7");
        View row = list.getChildAt(1);
        ((Spinner) row.findViewById(R.id.sp_vehicle)).setSelection(1);
        ((EditText) row.findViewById(R.id.edt_reg_no)).setText("MH 12 AB 1234");
        Screen.type(signup, R.id.edt_phone_no, "9876543210");
        Screen.type(signup, R.id.edt_emr_name, "Ravi");
        Screen.type(signup, R.id.edt_emr_phone, "9123456780");
        Screen.idle();
        signup.findViewById(R.id.btn_signup).performClick();
        assertEquals(Login.class.getName(), Screen.nextStarted(signup).getComponent().getClassName());

        Intent main = Screen.logIn("asha@example.com", "secret7");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        SharedPreferences prefs = signup.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertEquals("Asha Rao", prefs.getString("prefs_name", ""));
        assertEquals("9123456780", prefs.getString("prefs_emr_phone", ""));
        assertEquals("[{\"type\":\"Car\",\"vehicle_reg_number\":\"MH12AB1234\"}]", prefs.getString("prefs_vehicle_details", ""));
    }
}
