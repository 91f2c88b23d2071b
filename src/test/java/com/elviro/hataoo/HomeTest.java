/*
 * Runs MainActivity through Screen.main and checks the home screen. It covers Bachaoo's lookup of
 * a number's emergency contacts, Hataoo's repeated requests with their confirmation dialog and
 * waits, the number's input formatting and the back key. Time-dependent checks move the main
 * looper's clock forward instead of waiting in real time.
 */
package com.elviro.hataoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.hataoo.ui.activities.MainActivity;
import com.elviro.hataoo.ui.activities.Vehicledetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Home: Bachaoo, Hataoo with its request counter and countdown, the number's spacing, the back key. */
public class HomeTest extends AppTest {

    @Test
    public void bachaooShowsTheOwnersEmergencyContacts() {
        MainActivity main = Screen.main("bachao@example.com");
        main.findViewById(R.id.btn_bachaoo).performClick();
        // With the number empty, the click must show the fill-in message.
        Screen.waitFor(() -> Screen.texts(main).contains("Please fill Car Registration Number"));

        Screen.type(main, R.id.edt_car_reg_number, "BACHAO");
        main.findViewById(R.id.btn_bachaoo).performClick();
        // A filled number starts Vehicledetail, and the test builds that activity from the very
        // intent that was started.
        Intent next = Screen.nextStarted(main);
        Vehicledetail detail = Robolectric.buildActivity(Vehicledetail.class, next).setup().get();
        Screen.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_phone_number)).length() > 0);
        assertEquals("BACHAO", text(detail.findViewById(R.id.tv_car_reg_number)));
        // Joins the four fields into one string, so a single assert checks both contacts and their
        // order.
        assertEquals("Kin: 9000000002, Kin Two: 9000000003", text(detail.findViewById(R.id.tv_name)) + ": "
                + text(detail.findViewById(R.id.tv_phone_number)) + ", " + text(detail.findViewById(R.id.tv_name2))
                + ": " + text(detail.findViewById(R.id.tv_phone_number2)));
    }

    @Test
    public void hataooCountsRequestsAndWaitsLongerEachTime() {
        Screen.service();
        Screen.account("owner@example.com", "Car#DL04CD5678");
        MainActivity main = Screen.main("sender@example.com");
        EditText number = main.findViewById(R.id.edt_car_reg_number);
        number.setText("DL04CD5678");
        // Expected wait in minutes for requests 1 to 5. The third has none, and the fifth counts
        // as request 1 again, with the same two minutes as the first.
        int[] minutes = {2, 3, 0, 5, 2};
        for (int request = 1; request <= 5; request++) {
            main.findViewById(R.id.btn_hataoo).performClick();
            Screen.waitFor(() -> notificationAlert() != null);
            AlertDialog dialog = notificationAlert();
            // request == 5 ? 1 : request is the counter the dialog shows: 1, 2, 3, 4, then 1.
            assertTrue(shadowOf(dialog).getMessage().toString().contains("(request " + (request == 5 ? 1 : request) + ")"));
            int wait = minutes[request - 1];
            // The countdown must show exactly when a wait is expected.
            assertEquals(wait > 0, main.findViewById(R.id.ll_countdown_timer).getVisibility() == View.VISIBLE);
            if (wait > 0) {
                // At its start a wait may already read one minute less, for example 1 min, 59 sec
                // for two minutes, hence any digit from 1 to 5.
                assertTrue(text(main.findViewById(R.id.tv)).matches("[12345] min, \\d+ sec"));
                // For wait = 3 this runs 178 s, two seconds short of the end, where the button
                // must still be off. The 3 more seconds, 181 in all, pass the end.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(wait * 60 - 2));
                assertFalse(main.findViewById(R.id.btn_hataoo).isEnabled());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
            assertTrue(main.findViewById(R.id.btn_hataoo).isEnabled());
            // notificationAlert returns the first showing dialog, so the old one must close before
            // the next request's dialog is looked for.
            dialog.dismiss();
        }

        number.setText("XX00YY0000");
        main.findViewById(R.id.btn_hataoo).performClick();
        // An unknown number ends in an invalid-number message that repeats the number.
        Screen.waitFor(() -> Screen.texts(main).contains("Invalid registration number XX00YY0000"));
    }

    @Test
    public void hataooThatGetsNoAnswerOrNoMessageCanBeTriedAgain() throws Exception {
        MainActivity main = Screen.main("noansw@example.com");
        Screen.type(main, R.id.edt_car_reg_number, "NOANSW");
        // Under Screen.through(1, …) the request ends in "Unable to send request", and the button
        // must be usable again afterwards.
        Screen.through(1, () -> {
            main.findViewById(R.id.btn_hataoo).performClick();
            Screen.waitFor(() -> Screen.texts(main).contains("Unable to send request"));
        });
        assertTrue(main.findViewById(R.id.btn_hataoo).isEnabled());
        // An answer of only {"status":"success"} must also leave the button enabled once
        // Screen.waiting turns false.
        Screen.answering("{\"status\":\"success\"}", () -> {
            main.findViewById(R.id.btn_hataoo).performClick();
            Screen.waitFor(() -> !Screen.waiting());
        });
        assertTrue(main.findViewById(R.id.btn_hataoo).isEnabled());
    }

    @Test
    public void registrationNumberGetsSpacesAsItIsTyped() {
        MainActivity main = Screen.main("spaces@example.com");
        EditText number = main.findViewById(R.id.edt_car_reg_number);
        for (char c : "mh12ab1234".toCharArray()) {
            number.append(String.valueOf(c));
        }
        // Typed one character at a time, the input is upper-cased and split into groups of 2, 2, 2
        // and 4.
        assertEquals("MH 12 AB 1234", number.getText().toString());
        // Deleting from index 5, the space after 12, to the end leaves MH 12 with no trailing
        // space.
        number.getText().delete(5, number.length());
        assertEquals("MH 12", number.getText().toString());
    }

    @Test
    public void backOnHomeAsksAgainThenExits() {
        MainActivity main = Screen.main("backho@example.com");
        // The first back press shows a toast only; the second, on the same screen, finishes the
        // activity.
        back(main);
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /** The "Notification Alert..." dialog on the screen (Login also showed Google's "no Play services" one). */
    static AlertDialog notificationAlert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing title into "null" instead of failing, so untitled
            // dialogs are simply skipped.
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && "Notification Alert...".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static void back(MainActivity main) {
        // Both halves are sent because the activity's default back handling runs on a key-up that
        // follows a key-down. idle then runs the posted work, such as the toast.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screen.idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
