/*
 * Looks up a stored push registration id and, only when none is stored, obtains one from Google
 * Cloud Messaging on a background thread. It stores the new id and hands it to the caller's
 * handler. Callers subclass RegistrationCompletedHandler: onSuccess's flag tells a fresh id from a
 * kept one, and onFailure by default only logs. The id lives in a private preferences file of its
 * own, so it survives restarts of the app.
 */
package com.elviro.hataoo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device for push messages once, keeps the registration id, and reports it
 * on the main thread: new the first time, kept on every later start.
 */
public class GCMClientManager {

    private static final String TAG = "GCMClientManager";
    private static final String PREFERENCES = "gcm_client";
    private static final String PROPERTY_REG_ID = "registration_id";

    private final Activity activity;
    private final String projectNumber;

    public static abstract class RegistrationCompletedHandler {

        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(TAG, "Push registration failed: " + ex);
        }
    }

    public GCMClientManager(Activity activity, String projectNumber) {
        this.activity = activity;
        this.projectNumber = projectNumber;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // An empty string marks "not stored". A stored id is reported at once on the caller's
        // thread, before registerIfNeeded returns, and no thread is started.
        if (!registrationId.isEmpty()) {
            handler.onSuccess(registrationId, false);
            return;
        }
        final Context context = activity.getApplicationContext();
        // Handler bound to the main looper, so the background thread's outcomes reach the handler
        // on the UI thread.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String newId = GoogleCloudMessaging.getInstance(context).register(projectNumber);
                    // Stored before the success is posted, so a later call finds the id and skips
                    // registration. apply writes to disk asynchronously.
                    prefs.edit().putString(PROPERTY_REG_ID, newId).apply();
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(newId, true);
                        }
                    });
                } catch (final IOException e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
