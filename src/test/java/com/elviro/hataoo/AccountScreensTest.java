/*
 * Drives Login, Signup, ForgotPassword and KnowMore as Robolectric activities. The tests click
 * their buttons and wait on shown texts, toasts and stored preferences. signInWithGoogle fakes the
 * sign-in screen by answering the activity's result request directly.
 */
package com.elviro.hataoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.elviro.hataoo.ui.activities.ForgotPassword;
import com.elviro.hataoo.ui.activities.KnowMore;
import com.elviro.hataoo.ui.activities.Login;
import com.elviro.hataoo.ui.activities.Signup;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login's checks, Google sign-in on Login and Signup, forgot password, Know more. */
public class AccountScreensTest extends AppTest {

    @Test
    public void loginChecksFieldsAndNetwork() throws Exception {
        Screen.service();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Screen.type(login, R.id.edt_email, "someone@example.com");
        login.findViewById(R.id.btn_login).performClick();
        // With only the email typed, the click must show the required-info message.
        Screen.waitFor(() -> Screen.texts(login).contains("Please fill required info"));
        // Lets five seconds of main-looper time pass, running any delayed tasks, before the next
        // attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Waits until a push id is stored as gcm_id in newprefs, so the following attempts run
        // with one.
        Screen.waitFor(() -> !login.getSharedPreferences("newprefs", Context.MODE_PRIVATE).getString("gcm_id", "").isEmpty());
        Screen.type(login, R.id.edt_password, "secret7");
        login.findViewById(R.id.btn_login).performClick();
        // Email and password are both filled, but the account is rejected with a toast.
        Screen.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        // Inside Screen.through(1, …) the same click must end in the "Unable to login" text
        // instead.
        Screen.through(1, () -> {
            login.findViewById(R.id.btn_login).performClick();
            Screen.waitFor(() -> Screen.texts(login).contains("Unable to login"));
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, so the next click must report
        // no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.findViewById(R.id.btn_login).performClick();
        Screen.waitFor(() -> Screen.texts(login).contains("No internet connection"));
    }

    @Test
    public void googleSignInFillsLoginThenLogsInAndFillsSignup() throws Exception {
        Screen.service();
        // Screen.account gets the same email that signInWithGoogle returns.
        Screen.account("gita@example.com", "Car#GOOGLE1");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        signInWithGoogle(login);
        assertEquals("gita@example.com", ((EditText) login.findViewById(R.id.edt_email)).getText().toString());
        assertEquals("Connected as Gita Rao", ((Button) login.findViewById(R.id.button)).getText().toString());
        // The test waits for prefs_name to be stored, which marks the completed login.
        Screen.waitFor(() -> !login.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("prefs_name", "").isEmpty());
        // Under Screen.answering("", …), a second Login's Google sign-in must end in the "Unable
        // to login" toast.
        Screen.answering("", () -> {
            signInWithGoogle(Robolectric.buildActivity(Login.class).setup().get());
            Screen.waitFor(() -> "Unable to login".equals(ShadowToast.getTextOfLatestToast()));
        });

        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        // Signup must show the same connected label after the same sign-in.
        signInWithGoogle(signup);
        assertEquals("Connected as Gita Rao", ((Button) signup.findViewById(R.id.button)).getText().toString());
    }

    /**
     * Waits for the button and clicks it. It then answers the sign-in request the click started
     * with RESULT_OK and an account extra, and runs pending main-looper work so the activity's
     * handling finishes.
     */
    private static void signInWithGoogle(Activity activity) throws JSONException {
        Screen.waitFor(() -> activity.findViewById(R.id.button) != null);
        activity.findViewById(R.id.button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // expirationTime is in seconds and one hour ahead: at 5,000,000 ms it is 5,000 + 3,600 =
        // 8,600.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"42\",\"email\":\"gita@example.com\","
                + "\"displayName\":\"Gita Rao\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600)
                + ",\"obfuscatedIdentifier\":\"42\",\"grantedScopes\":[\"email\"]}");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        Screen.idle();
    }

    @Test
    public void forgotPasswordSubmitsAndReturnsToLogin() {
        Screen.service();
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        forgot.findViewById(R.id.btn_forgot_submit).performClick();
        Screen.waitFor(() -> Screen.texts(forgot).contains("Please fill required info"));

        Screen.type(forgot, R.id.edt_email, "someone@example.com");
        forgot.findViewById(R.id.btn_forgot_submit).performClick();
        // A filled email returns to Login and confirms with a toast.
        assertEquals(Login.class.getName(), Screen.nextStarted(forgot).getComponent().getClassName());
        assertEquals("Email has been submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knowMoreClosesWithItsButton() {
        KnowMore knowMore = Robolectric.buildActivity(KnowMore.class).setup().get();
        knowMore.findViewById(R.id.tv_close).performClick();
        assertTrue(knowMore.isFinishing());
    }
}
