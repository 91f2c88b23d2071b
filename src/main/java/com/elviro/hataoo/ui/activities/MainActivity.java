/*
 * Runs the main screen shown after login, holding a navigation drawer whose entries swap fragments
 * into R.id.container or, for the last entry, log out. Each time the screen resumes it checks a
 * "notification" flag in "prefs". If the launching intent carries a "message", it cancels the
 * notification and sends the id found after '#' to the server as read. Logout sends the stored
 * account id and push id. Only after the server confirms does it clear "prefs" and return to
 * Login. Back presses are ignored, so logging out is the way back to the sign-in screen.
 */
package com.elviro.hataoo.ui.activities;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.elviro.hataoo.GcmBroadcastReceiver;
import com.elviro.hataoo.R;
import com.elviro.hataoo.interfaces.LogoutInterface;
import com.elviro.hataoo.interfaces.MarkAsRead;
import com.elviro.hataoo.models.Hataoo;
import com.elviro.hataoo.models.StatusModel;
import com.elviro.hataoo.ui.fragments.Aboutus;
import com.elviro.hataoo.ui.fragments.EditProfile;
import com.elviro.hataoo.ui.fragments.Feedback;
import com.elviro.hataoo.ui.fragments.Help;
import com.elviro.hataoo.ui.fragments.HomeFragment;
import com.elviro.hataoo.ui.fragments.NavigationDrawerFragment;
import com.elviro.hataoo.utilities.MyUrlConnectionClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Arrays;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;

public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */

    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title.
     */
    private CharSequence mTitle;
    private NotificationManager mNotificationManager;
    private ProgressDialog progressDialog;
    String PROJECT_NUMBER = "128021045877";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Keeps the display awake for as long as this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle("Hataoo");
        getSupportActionBar().setLogo(R.drawable.icon_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Logging Out");
        // The drawer fragment is declared in the layout, so it exists once setContentView returns.
        // setUp then attaches it to the drawer layout.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout));
    }

    /**
     * Leaving this empty stops the back key from finishing the activity. Login has already
     * finished itself, so a back press would otherwise close the app's task.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Positions follow the drawer order: 0 Home, 1 Edit Profile, 2 Help, 3 Feedback, 4 About Us,
     * and 5 logout, which swaps no fragment. Any other position does nothing. replace() drops
     * whatever fragment was in the container before adding the new one.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment;

        switch (position) {
            case 0:
                getSupportActionBar().setTitle("Home");
                fragment = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                break;
            case 1:
                getSupportActionBar().setTitle("Edit Profile");
                fragment = new EditProfile();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                break;
            case 2:
                getSupportActionBar().setTitle("Help");
                fragment = new Help();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                break;
            case 3:
                getSupportActionBar().setTitle("Feedback");
                fragment = new Feedback();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                break;
            case 4:
                getSupportActionBar().setTitle("About Us");
                fragment = new Aboutus();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
                break;
            case 5:
                // prefs_id was written by Login after a form login. The push id comes from
                // newprefs, which logout does not clear, so it survives into the next session.
                final SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                logout(prefs.getString("prefs_id", ""), getSharedPreferences("newprefs", Context.MODE_PRIVATE).getString("gcm_id", ""), prefs);
                break;
        }
    }

    /**
     * The flag is checked on every resume, not only on create, so a notification is handled
     * whenever this screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean notification = prefs.getBoolean("notification", false);
        if (notification) {
            String message = getIntent().getStringExtra("message");
            String id = null;
            if (message != null) {
                // Example: "Ride alert#42" splits into ["Ride alert", "42"], giving id "42". A
                // message with no '#' gives one element, so id stays null and nothing is marked as
                // read, but the notification is still cancelled.
                List<String> messageArray = Arrays.asList(message.split("#"));
                if (messageArray.size() >= 2) {
                    id = messageArray.get(1);
                }
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GcmBroadcastReceiver.NOTIFICATION_ID);
                if (id != null) {
                    markAsRead(id);
                }
            }
            // The flag is reset even when no message was present, so the same notification is not
            // handled again on the next resume.
            prefs.edit().putBoolean("notification", false).apply();
        }
    }

    /**
     * Sends the read mark and takes no action on the reply; both success and failure leave the
     * screen unchanged.
     */
    private void markAsRead(String id) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("AllJobs:"))
                .setEndpoint("http://service.example/webservicesv2").build();

        MarkAsRead markAsRead = restAdapter.create(MarkAsRead.class);
        markAsRead.markAsRead(id, new Callback<Hataoo>() {
            @Override
            public void success(Hataoo hataoo, Response response) {
                if (hataoo.getStatus().equals("success")) {

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }


    /**
     * The non-cancelable dialog stays up until the server answers. Every branch below dismisses
     * it.
     */
    private void logout(String id, String gcm, final SharedPreferences prefs) {
        progressDialog.show();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("AllJobs:"))
                .setEndpoint("http://service.example/webservicesv2").build();

        LogoutInterface logoutInterface = restAdapter.create(LogoutInterface.class);
        logoutInterface.logout(id, gcm, new Callback<StatusModel>() {
            @Override
            public void success(StatusModel statusModel, Response response) {
                if (statusModel.getStatus().equals("success")) {
                    progressDialog.dismiss();
                    // commit() writes at once, so "prefs" is already empty when Login starts.
                    prefs.edit().clear().commit();
                    Intent i = new Intent(MainActivity.this, Login.class);
                    // CLEAR_TOP removes any activities above an existing Login in the task.
                    // finish() then removes this screen as well.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    progressDialog.dismiss();
                    Crouton.makeText(MainActivity.this, statusModel.getStatus(), Style.ALERT).show();

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                progressDialog.dismiss();
                // On a network failure the stored account data is kept and the user stays signed
                // in here.
                Crouton.makeText(MainActivity.this, "Unable to logout", Style.ALERT).show();

            }
        });
    }
}
