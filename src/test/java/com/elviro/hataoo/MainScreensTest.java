package com.elviro.hataoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elviro.hataoo.ui.activities.MainActivity;
import com.elviro.hataoo.ui.fragments.Aboutus;
import com.elviro.hataoo.ui.fragments.EditProfile;
import com.elviro.hataoo.ui.fragments.Feedback;
import com.elviro.hataoo.ui.fragments.Help;
import com.elviro.hataoo.ui.fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import webservice.WebService;

/** MainActivity's drawer and the screens it opens: Edit Profile, Help, Feedback, About Us; logout's failure. */
public class MainScreensTest extends AppTest {

    @Test
    public void drawerOpensFromTheActionBarAndShowsEachScreen() {
        MainActivity main = Screen.main("drawer@example.com");
        assertScreen(main, "Home", HomeFragment.class);
        assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        slide(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

        Screen.drawer(main, 2);
        slide(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        assertScreen(main, "Help", Help.class);
        assertTrue(Screen.texts(main).contains(main.getString(R.string.help_text)));
        Screen.drawer(main, 4);
        assertScreen(main, "About Us", Aboutus.class);
        assertTrue(Screen.texts(main).contains(main.getString(R.string.about_text)));
        Screen.drawer(main, 0);
        assertScreen(main, "Home", HomeFragment.class);
    }

    /** Robolectric draws no frames: the drawer slides as drawing would move it. */
    private static void slide(DrawerLayout drawerLayout) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    private static void assertScreen(MainActivity main, String title, Class<?> fragment) {
        assertEquals(title, main.getSupportActionBar().getTitle());
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    @Test
    public void feedbackIsSentAndBackReturnsHome() {
        MainActivity main = Screen.main("feedba@example.com");
        Screen.drawer(main, 3);
        assertScreen(main, "Feedback", Feedback.class);
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please fill required fields", ShadowToast.getTextOfLatestToast());

        Screen.type(main, R.id.edt_comment, "Works well");
        main.findViewById(R.id.btn_submit).performClick();
        Screen.waitFor(() -> "Feedback has been submitted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) main.findViewById(R.id.edt_comment)).getText().toString());
        Map<String, String> sent = WebService.feedback().get(WebService.feedback().size() - 1);
        assertEquals("Works well feedba@example.com", sent.get("comment") + " " + sent.get("email"));
        assertFalse(Screen.logged("email="));

        HomeTest.back(main);
        assertEquals(HomeFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    @Test
    public void editProfileChecksAddsAVehicleAndUpdates() throws Exception {
        MainActivity main = Screen.main("editpr@example.com");
        Screen.through(1, () -> {
            Screen.drawer(main, 1);
            Screen.waitFor(() -> Screen.texts(main).contains("Unable to load vehicle types"));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Screen.drawer(main, 1);
        assertScreen(main, "Edit Profile", EditProfile.class);
        ListView list = main.findViewById(R.id.listView);
        Screen.waitFor(() -> list.getAdapter() != null);
        assertEquals("Owner", ((EditText) main.findViewById(R.id.edt_name)).getText().toString());
        assertEquals(1, EditProfile.carRegNumberList.size());
        assertEquals("EDITPR", EditProfile.carRegNumberList.get(0).getCarRegistrationNumber());
        assertEquals(1, EditProfile.carRegNumberList.get(0).getVehicleType());

        View footer = Screen.listPart(list, list.getAdapter().getCount() - 1);
        footer.findViewById(R.id.add_button).performClick();
        Screen.idle();
        View row = list.getChildAt(2);
        ((Spinner) row.findViewById(R.id.sp_vehicle)).setSelection(2);
        ((EditText) row.findViewById(R.id.edt_reg_no)).setText("KA 01 X 9");
        Screen.idle();

        EditText emrPhone = footer.findViewById(R.id.edt_emr_phone);
        emrPhone.setText("9000000001");
        footer.findViewById(R.id.btn_signup).performClick();
        assertEquals("Alert!!", Screen.texts(ShadowDialog.getLatestDialog()).get(0));
        ShadowDialog.getLatestDialog().dismiss();
        emrPhone.setText("91234");
        footer.findViewById(R.id.btn_signup).performClick();
        assertEquals("Emergency Phone no. must be 10 digit", ShadowToast.getTextOfLatestToast());
        emrPhone.setText("9123456789");
        ((EditText) footer.findViewById(R.id.edt_phone_no)).setText("90000");
        footer.findViewById(R.id.btn_signup).performClick();
        assertEquals("Phone no. must be 10 digit", ShadowToast.getTextOfLatestToast());

        ((EditText) footer.findViewById(R.id.edt_phone_no)).setText("9000000001");
        footer.findViewById(R.id.btn_signup).performClick();
        Screen.waitFor(() -> Screen.texts(main).contains("Update was successful"));
        SharedPreferences prefs = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertEquals("[{\"type\":\"Car\",\"vehicle_reg_number\":\"EDITPR\"},{\"type\":\"Bike\",\"vehicle_reg_number\":\"KA 01 X 9\"}]",
                prefs.getString("prefs_vehicle_details", ""));
        assertEquals("9123456789", prefs.getString("prefs_emr_phone", ""));

        footer.findViewById(R.id.remove_button).performClick();
        footer.findViewById(R.id.remove_button).performClick();
        assertEquals(1, EditProfile.carRegNumberList.size());
        HomeTest.back(main);
        assertEquals(HomeFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    /** An answer that comes after the screen was recreated (turned) finds its old screen gone. */
    @Test
    public void answersAfterTheScreenIsRecreatedAreDropped() throws InterruptedException {
        Screen.service();
        Screen.account("rotate@example.com", "Car#ROTATE");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                Screen.logIn("rotate@example.com", "secret7")).setup();
        Screen.type(controller.get(), R.id.edt_car_reg_number, "ROTATE");
        controller.get().findViewById(R.id.btn_hataoo).performClick();
        controller.recreate();
        String id = controller.get().getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("prefs_id", "");
        Screen.waitFor(() -> WebService.unreadOf(id) == 1);

        controller.get().onNavigationDrawerItemSelected(3);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        Screen.type(controller.get(), R.id.edt_comment, "Turned");
        controller.get().findViewById(R.id.btn_submit).performClick();
        controller.recreate();
        Screen.waitFor(() -> "Turned".equals(WebService.feedback().get(WebService.feedback().size() - 1).get("comment")));

        Screen.drawer(controller.get(), 1);
        ListView list = controller.get().findViewById(R.id.listView);
        Screen.waitFor(() -> list.getAdapter() != null);
        Screen.listPart(list, list.getAdapter().getCount() - 1).findViewById(R.id.btn_signup).performClick();
        controller.recreate();
        Thread.sleep(300);
        Screen.idle();
        assertNull(HomeTest.notificationAlert());
    }

    @Test
    public void logoutThatCannotReachTheServiceStaysLoggedIn() throws Exception {
        MainActivity main = Screen.main("nonetw@example.com");
        Screen.through(1, () -> {
            Screen.drawer(main, 5);
            Screen.waitFor(() -> Screen.texts(main).contains("Unable to logout"));
        });
        assertFalse(main.isFinishing());
    }
}
