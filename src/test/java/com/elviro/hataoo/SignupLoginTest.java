package com.elviro.hataoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elviro.hataoo.ui.activities.KnowMore;
import com.elviro.hataoo.ui.activities.Login;
import com.elviro.hataoo.ui.activities.MainActivity;
import com.elviro.hataoo.ui.activities.Signup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupLoginTest extends AppTest {

    @Test
    public void signedUpUserWithTwoVehiclesLogsInAndLandsOnMain() {
        Screen.service();
        Login start = Robolectric.buildActivity(Login.class).setup().get();
        start.findViewById(R.id.tv_signup).performClick();
        Signup signup = Robolectric.buildActivity(Signup.class, Screen.nextStarted(start)).setup().get();
        ListView list = signup.findViewById(R.id.listView);
        Screen.waitFor(() -> list.getAdapter() != null);
        View footer = Screen.listPart(list, list.getAdapter().getCount() - 1);
        footer.findViewById(R.id.add_button).performClick();
        Screen.idle();
        vehicle(list, 1, 1, "MH 12 AB 1234");
        vehicle(list, 2, 2, "KA 01 X 9");
        fill(list, "asha@example.com", "secret7", "9876543210", "9123456780");
        footer.findViewById(R.id.btn_signup).performClick();
        assertEquals(Login.class.getName(), Screen.nextStarted(signup).getComponent().getClassName());

        Intent main = Screen.logIn("asha@example.com", "secret7");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        SharedPreferences prefs = signup.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertEquals("Asha Rao", prefs.getString("prefs_name", ""));
        assertEquals("9123456780", prefs.getString("prefs_emr_phone", ""));
        assertEquals("[{\"type\":\"Car\",\"vehicle_reg_number\":\"MH12AB1234\"},"
                + "{\"type\":\"Bike\",\"vehicle_reg_number\":\"KA01X9\"}]", prefs.getString("prefs_vehicle_details", ""));
    }

    @Test
    public void signupChecksItsFieldsAndRows() {
        Screen.service();
        Screen.account("taken@example.com", "Car#TAKEN1");
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        ListView list = signup.findViewById(R.id.listView);
        Screen.waitFor(() -> list.getAdapter() != null);
        View footer = Screen.listPart(list, list.getAdapter().getCount() - 1);
        footer.findViewById(R.id.btn_signup).performClick();
        Screen.waitFor(() -> Screen.texts(signup).contains("Please fill required info"));

        fill(list, "taken@example.com", "secret7", "9876543210", "9876543210");
        footer.findViewById(R.id.btn_signup).performClick();
        assertEquals("Alert!!", Screen.texts(ShadowDialog.getLatestDialog()).get(0));
        String[][] mistakes = {
                {"12345", "9876543210", "9123456780", "Password must be atleast 6 digit"},
                {"secret7", "98765", "9123456780", "Phone no. must be 10 digit"},
                {"secret7", "9876543210", "91234", "Emergency Phone no. must be 10 digit"},
                {"secret7", "9876543210", "9123456780", "Email is already registered"}};
        for (String[] mistake : mistakes) {
            fill(list, "taken@example.com", mistake[0], mistake[1], mistake[2]);
            footer.findViewById(R.id.btn_signup).performClick();
            Screen.waitFor(() -> mistake[3].equals(ShadowToast.getTextOfLatestToast()));
        }

        footer.findViewById(R.id.remove_button).performClick();
        assertEquals(1, Signup.carRegNumberList.size());
        footer.findViewById(R.id.add_button).performClick();
        assertEquals(2, Signup.carRegNumberList.size());
        footer.findViewById(R.id.tv_know_more).performClick();
        assertEquals(KnowMore.class.getName(), Screen.nextStarted(signup).getComponent().getClassName());

        ListView again = Robolectric.buildActivity(Signup.class).setup().get().findViewById(R.id.listView);
        Screen.waitFor(() -> again.getAdapter() != null);
        assertEquals(1, Signup.carRegNumberList.size());
    }

    @Test
    public void vehicleTypesThatDoNotLoadLeaveNoWaitingDialog() throws Exception {
        Screen.through(1, () -> {
            Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
            Screen.waitFor(() -> Screen.texts(signup).contains("Unable to load vehicle types"));
            assertFalse(Screen.waiting());
        });
        Screen.answering("{\"status\":\"failure\"}", () -> {
            Robolectric.buildActivity(Signup.class).setup();
            Screen.waitFor(() -> !Screen.waiting());
        });
    }

    private static void vehicle(ListView list, int position, int type, String number) {
        View row = list.getChildAt(position);
        ((Spinner) row.findViewById(R.id.sp_vehicle)).setSelection(type);
        ((EditText) row.findViewById(R.id.edt_reg_no)).setText(number);
        Screen.idle();
    }

    private static void fill(ListView list, String email, String password, String phone, String emergencyPhone) {
        View header = Screen.listPart(list, 0);
        View footer = Screen.listPart(list, list.getAdapter().getCount() - 1);
        ((EditText) header.findViewById(R.id.edt_name)).setText("Asha Rao");
        ((EditText) header.findViewById(R.id.edt_email)).setText(email);
        ((EditText) header.findViewById(R.id.edt_password)).setText(password);
        ((EditText) footer.findViewById(R.id.edt_phone_no)).setText(phone);
        ((EditText) footer.findViewById(R.id.edt_emr_name)).setText("Ravi");
        ((EditText) footer.findViewById(R.id.edt_emr_phone)).setText(emergencyPhone);
    }
}
