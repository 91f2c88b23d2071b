/*
 * Runs the sign-in screen, which has two routes to the same web-service login call. The email and
 * password form sends flag "0". Google Sign-In first copies the account email into the email
 * field, then sends flag "1". In onCreate a push registration runs in the background and fills
 * gcm_id, and the form refuses to submit until that id exists. A successful form login writes the
 * account and vehicle details to the "prefs" store, opens MainActivity and finishes this screen.
 * onStart tries a silent Google sign-in each time the screen starts, so a cached Google account
 * goes straight to the server call.
 */
package com.elviro.hataoo.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.hataoo.GCMClientManager;
import com.elviro.hataoo.R;
import com.elviro.hataoo.interfaces.LoginInterfacePriya;
import com.elviro.hataoo.models.ContentVehiclePriya;
import com.elviro.hataoo.models.LoginModelPriya;
import com.elviro.hataoo.utilities.MyUrlConnectionClient;
import com.elviro.hataoo.utilities.Utils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;

public class Login extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
    private Button btnGoogleSignup;
    private SignInButton btnSignIn;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions gso;
    private static final String TAG = "SignInActivity";
    /**
     * Request code that tags the Google sign-in activity, so onActivityResult can pick out its
     * result from any other result delivered to this screen.
     */
    private static final int RC_SIGN_IN = 9001;
    private ConnectionResult mConnectionResult;
    private boolean mIntentInProgress;
    /**
     * "prefs" holds the account data that MainActivity reads later. "newprefs" keeps the push
     * registration id across launches, and MainActivity also reads it at logout.
     */
    private SharedPreferences preferences, gcmpreferences;
    private EditText edt_email, edt_password, edt_name;
    private String name = new String(), password = new String();
    private Button button;
    private TextView tv_forgot_password, tv_signup;
    ProgressDialog progress_dialog;
    private String PROJECT_NUMBER = "128021045877";
    private GCMClientManager pushClientManager;
    /**
     * Starts empty and is filled only by the registration callback in onCreate. The login button
     * checks for the empty value and will not proceed while it is still empty.
     */
    private String gcm_id = "";
    private android.app.AlertDialog dlgAlert;
    /**
     * The dialog actually shown during both login calls. It is built in init as non-cancelable, so
     * every success and failure branch must dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard from popping up on its own when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.login);
        // Must run before the lines below, because it binds the views, opens both preference
        // stores and builds gso and mGoogleApiClient, all of which are dereferenced next.
        init();
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage("Signing in....");
        btnSignIn.setSize(SignInButton.SIZE_STANDARD);
        // The button takes its scopes from gso, which requests the account email on top of the
        // default sign-in.
        btnSignIn.setScopes(gso.getScopeArray());
        btnSignIn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                signIn();
            }
        });
        btnGoogleSignup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                signIn();
            }
        });

        pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
        // Registration finishes asynchronously. A new id is saved to newprefs; otherwise the id
        // saved on an earlier launch is read back. gcm_id therefore stays "" if neither exists,
        // and it also stays "" when onFailure is called.
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                if (isNewRegistration) {
                    gcm_id = registrationId;
                    gcmpreferences.edit().putString("gcm_id", gcm_id).apply();
                } else
                    gcm_id = gcmpreferences.getString("gcm_id", "");
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);

            }
        });
        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Login.this, ForgotPassword.class);
                startActivity(i);
            }
        });

        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Login.this, Signup.class);
                startActivity(i);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty fields, then a missing registration id, then
                // connectivity. Only when all pass does login() run. For example, filled fields
                // with gcm_id still "" show the "try again in few seconds" alert and send nothing.
                if (edt_email.getText().toString().equals("") || edt_password.getText().toString().equals("")) {
                    Crouton.makeText(Login.this, "Please fill required info", Style.ALERT).show();
                } else if (gcm_id.equals("")) {
                    Crouton.makeText(Login.this, "Unable to proceed, please try again in few seconds", Style.ALERT).show();
                } else if (Utils.isConnectingToInternet(getApplicationContext())) {
                    login();


                } else {
                    Crouton.makeText(Login.this, "No internet connection", Style.ALERT).show();
                }
            }
        });


    }

    /**
     * Both Google buttons end up here. The chosen account comes back through onActivityResult
     * under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        // Runs on every start. When it signs in, handleSignInResult starts googleLogin, so a
        // returning Google user is sent to the server without tapping anything.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // Otherwise try to sign the user in silently and handle the result asynchronously.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * Walks only the direct children of the button, sets the text of the first TextView it finds
     * and stops there. If the button has no TextView child, nothing changes.
     */
    protected void setGooglePlusButtonText(SignInButton signInButton,
                                           String buttonText) {
        // Find the TextView that is inside of the SignInButton and set its text
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                break;
            }
        }
    }

    /**
     * Only a successful result is acted on; a failed or cancelled one is just logged and the
     * screen stays as it is. The name and email are saved before the server call. The email is
     * also copied into edt_email, because googleLogin reads the address from that field.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.getStatus());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e("Name", "" + acct.getDisplayName());
            String name = acct.getDisplayName();
            String email = acct.getEmail();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("prefs_name", name);
            editor.putString("prefs_email", email);
            editor.commit();
            edt_email.setText(email);
            btnGoogleSignup.setText("Connected as " + acct.getDisplayName());
            Toast.makeText(this, "Connected with Google", Toast.LENGTH_SHORT).show();
            // The server request itself; any failure from it is shown by googleLogin's own
            // callbacks.
            googleLogin();

        }
    }

    /**
     * Sends the same request as login(), but with "1" as the fourth argument. A new RestAdapter is
     * built on each call.
     */
    private void googleLogin() {
        progressDialog.show();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("AllJobs:"))
                .setEndpoint("http://service.example/webservicesv2").build();

        LoginInterfacePriya loginInterfacePriya = restAdapter.create(LoginInterfacePriya.class);
        Log.e("gcm_id", gcm_id);
        loginInterfacePriya.login(edt_email.getText().toString(), edt_password.getText().toString(), gcm_id, "1", new Callback<LoginModelPriya>() {
            @Override
            public void success(LoginModelPriya loginModelPriya, Response response) {
                progressDialog.dismiss();

                // A null body is reported as "Unable to login". Otherwise the server's own status
                // text is shown as the message.
                if (loginModelPriya == null || !loginModelPriya.getStatus().equals("success")) {
                    Toast.makeText(Login.this, loginModelPriya == null ? "Unable to login" : loginModelPriya.getStatus(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                Log.e("error", retrofitError.toString());
                progressDialog.dismiss();
                Crouton.makeText(Login.this, "Unable to login", Style.ALERT).show();

            }
        });
    }

    /**
     * Form login, marked by "0" as the fourth argument. Retrofit calls back on the main thread, so
     * the callbacks can touch the dialog and start activities directly.
     */
    public void login() {
        progressDialog.show();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("AllJobs:"))
                .setEndpoint("http://service.example/webservicesv2").build();

        LoginInterfacePriya loginInterfacePriya = restAdapter.create(LoginInterfacePriya.class);
        Log.e("gcm_id", gcm_id);
        loginInterfacePriya.login(edt_email.getText().toString(), edt_password.getText().toString(), gcm_id, "0", new Callback<LoginModelPriya>() {
            @Override
            public void success(LoginModelPriya loginModelPriya, Response response) {
                progressDialog.dismiss();

                // Success needs both a non-null body and the status "success". Anything else falls
                // through to the toast in the else branch.
                if (loginModelPriya != null && loginModelPriya.getStatus().equals("success")) {
                    // Only the first account_details entry is used. Because each value is joined
                    // onto "", a null field is stored as the text "null" rather than being left
                    // out.
                    preferences.edit().putString("prefs_name", "" + loginModelPriya.getAccount_details().get(0).getName()).apply();
                    preferences.edit().putString("prefs_email", "" + loginModelPriya.getAccount_details().get(0).getEmail()).apply();
                    preferences.edit().putString("prefs_password", "" + loginModelPriya.getAccount_details().get(0).getPassword()).apply();
                    preferences.edit().putString("prefs_id", "" + loginModelPriya.getAccount_details().get(0).getId()).apply();
                    preferences.edit().putString("prefs_phone", "" + loginModelPriya.getAccount_details().get(0).getPhone()).apply();
                    preferences.edit().putString("prefs_emr_name", "" + loginModelPriya.getAccount_details().get(0).getEmr_name()).apply();
                    preferences.edit().putString("prefs_emr_name2", "" + loginModelPriya.getAccount_details().get(0).getEmr_name2()).apply();
                    preferences.edit().putString("prefs_emr_phone", "" + loginModelPriya.getAccount_details().get(0).getEmr_phone()).apply();
                    preferences.edit().putString("prefs_emr_phone2", "" + loginModelPriya.getAccount_details().get(0).getEmr_phone2()).apply();
                    Gson gson = new Gson();
                    List<ContentVehiclePriya> vehicleDetails = loginModelPriya.getVehicle_details();
                    // The TypeToken subclass keeps the generic element type, so Gson writes the
                    // list as a JSON array string. A null list becomes the text "null".
                    String json = gson.toJson(vehicleDetails, new TypeToken<ArrayList<ContentVehiclePriya>>() {
                    }.getType());
                    preferences.edit().putString("prefs_vehicle_details", "" + json).apply();
                    // The "Login" extra marks that MainActivity was opened from here. finish()
                    // removes this screen, so it is not left behind MainActivity in the task.
                    Intent i = new Intent(Login.this, MainActivity.class);
                    i.putExtra("Login", "True");
                    startActivity(i);
                    finish();


                } else {
                    Toast.makeText(Login.this, loginModelPriya == null ? "Unable to login" : loginModelPriya.getStatus(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                Log.e("error", retrofitError.toString());
                progressDialog.dismiss();
                Crouton.makeText(Login.this, "Unable to login", Style.ALERT).show();

            }
        });
    }

    /**
     * Must run after setContentView, because findViewById only searches the layout that is already
     * inflated.
     */
    public void init() {
        edt_name = findViewById(R.id.edt_name);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        button = findViewById(R.id.btn_login);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        tv_signup = findViewById(R.id.tv_signup);
        preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        gcmpreferences = getSharedPreferences("newprefs", MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        btnGoogleSignup = findViewById(R.id.button);
        btnSignIn = findViewById(R.id.sign_in_button);
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        setGooglePlusButtonText(btnSignIn, "Connect with Google");
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection errors to onConnectionFailed. It needs a FragmentActivity, which is
        // why the class extends one.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only informs the user; no retry is attempted, so the Google buttons will not work until
        // the screen is opened again.
        Toast.makeText(this, "Unable to make connection!", Toast.LENGTH_SHORT).show();
    }


}
