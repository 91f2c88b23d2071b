/*
 * Screen for requesting a password reset by email. A submit tap checks that the email field is
 * non-empty and the device is online, then forgotPassword builds a Retrofit adapter and sends the
 * address asynchronously. A progress dialog created in init stays up during the request; success
 * opens Login with an extra, failure shows an alert.
 */
package com.elviro.hataoo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elviro.hataoo.R;
import com.elviro.hataoo.interfaces.ForgotPasswordInterface;
import com.elviro.hataoo.models.ForgotPass;
import com.elviro.hataoo.utilities.MyUrlConnectionClient;
import com.elviro.hataoo.utilities.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;

public class ForgotPassword extends Activity {

    private EditText edt_email;
    private Button button;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.forgot_password);

        // init must run before the listener is attached, since it assigns button, edt_email and
        // progressDialog.
        init();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; whitespace-only input passes and is
                // sent as typed.
                if (edt_email.getText().toString().equals("")) {
                    Crouton.makeText(ForgotPassword.this, "Please fill required info", Style.ALERT).show();
                } else {
                    if (Utils.isConnectingToInternet(getApplicationContext())) {
                        forgotPassword();
                    } else {
                        Crouton.makeText(ForgotPassword.this, "No internet connection", Style.ALERT).show();
                    }
                }
            }
        });

    }

    public void forgotPassword() {
        // The dialog was made non-cancelable in init, so it blocks input until success or failure
        // dismisses it.
        progressDialog.show();
        // A new adapter and service proxy are built on every submit; the log level is NONE, so the
        // attached logger receives nothing.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("AllJobs:"))
                .setEndpoint("http://service.example/webservicesv2")
                .build();

        ForgotPasswordInterface forgotPasswordInterface = restAdapter.create(ForgotPasswordInterface.class);

        // The email is read again at send time, and the outcome reaches this callback
        // asynchronously as either success or failure.
        forgotPasswordInterface.forgotPassword(edt_email.getText().toString(), new Callback<ForgotPass>() {
            @Override
            public void success(ForgotPass forgotPass, Response response) {

                Toast.makeText(ForgotPassword.this, "Email has been submitted", Toast.LENGTH_SHORT).show();

                Intent navigate = new Intent(ForgotPassword.this, Login.class);
                // Login is started with a string extra ForgotPassword set to True; this activity
                // is not finished, so it stays on the back stack.
                navigate.putExtra("ForgotPassword", "True");
                startActivity(navigate);

                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                progressDialog.dismiss();
                Crouton.makeText(ForgotPassword.this, "Unable to submit email", Style.ALERT).show();
            }
        });

    }

    public void init() {
        edt_email = findViewById(R.id.edt_email);
        button = findViewById(R.id.btn_forgot_submit);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

}
