package com.elviro.hataoo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.hataoo.ui.activities.Login;
import com.elviro.hataoo.ui.activities.MainActivity;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import webservice.WebService;

/** Test helper: the web service stand-in, the main looper, and what a screen shows. */
public final class Screen {

    private Screen() {
    }

    /** Starts the web service stand-in where the JVM's proxy setting points. */
    public static void service() {
        try {
            WebService.start(Integer.getInteger("http.proxyPort"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the app's requests sent to another port (1: nothing answers). */
    public static void through(int port, Step step) throws Exception {
        String service = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", service);
        }
    }

    /** Runs the step with every request of the app answered by this body, as another server might answer. */
    public static void answering(String body, Step step) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            through(server.getAddress().getPort(), step);
        } finally {
            server.stop(0);
        }
    }

    /** Whether a progress dialog is on the screen. */
    public static boolean waiting() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the app's request log holds the text. */
    public static boolean logged(String text) {
        return ShadowLog.getLogsForTag("AllJobs:").stream().anyMatch(log -> log.msg.contains(text));
    }

    /** Asks the web service directly, as another phone would. */
    public static void request(String endpoint, String... keysAndValues) {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        try (InputStream in = new URL("http://service.example/webservicesv2/" + endpoint + ".php?" + query).openStream()) {
            in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs up a user (password secret7) with vehicles "Type#REG,...". */
    public static void account(String email, String vehicles) {
        request("signup", "name", "Owner", "email", email, "password", "secret7", "vehicle_details", vehicles,
                "phone", "9000000001", "emr_name", "Kin", "emr_phone", "9000000002",
                "emr_name2", "Kin Two", "emr_phone2", "9000000003");
    }

    /** Logs in on the Login screen and returns the started MainActivity's intent. */
    public static Intent logIn(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        SharedPreferences gcm = login.getSharedPreferences("newprefs", Context.MODE_PRIVATE);
        waitFor(() -> !gcm.getString("gcm_id", "").isEmpty());
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return nextStarted(login);
    }

    /** Signs up a user with the car registration number made from the email's first six letters, logs in, opens Home. */
    public static MainActivity main(String email) {
        service();
        account(email, "Car#" + email.substring(0, 6).toUpperCase());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(email, "secret7")).setup().get();
        idle();
        return main;
    }

    /** Picks an entry of the drawer. */
    public static void drawer(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.navigation_drawer);
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        idle();
    }

    /** Waits for the activity to start another one, and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A header, row or footer view of a list, laid out or not. */
    public static View listPart(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts (and the hints of empty fields) that the activity's window shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow());
    }

    /** The texts that a dialog shows. */
    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow());
    }

    private static List<String> texts(Window window) {
        List<String> texts = new ArrayList<>();
        collect(window.getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
