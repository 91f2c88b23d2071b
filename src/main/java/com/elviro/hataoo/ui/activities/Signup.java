/*
 * Runs the sign-up screen: a ListView whose header holds name, email and password fields, whose
 * footer holds phone, emergency contact, Google and action buttons, and whose rows are the user's
 * vehicles. onCreate calls init to build those views and the Google client, then fetches vehicle
 * types. getVehicleList stores the types in vehicleList with a placeholder at index 0 and seeds
 * the first row of the static carRegNumberList. Google sign-in, started by either button or
 * silently in onStart, ends in handleSignInResult, which fills in name and email. The submit
 * button validates the fields and calls signup, which joins the vehicles into one string, posts
 * everything and opens Login on success.
 */
package com.elviro.hataoo.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.hataoo.R;
import com.elviro.hataoo.adapters.SignupListAdapter;
import com.elviro.hataoo.interfaces.SignupInterface;
import com.elviro.hataoo.interfaces.VehicleListInterface;
import com.elviro.hataoo.models.ContentVehicle;
import com.elviro.hataoo.models.SignupDetail;
import com.elviro.hataoo.models.Vehicle;
import com.elviro.hataoo.models.VehicleInfo;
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

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;

/**
 * Implements OnConnectionFailedListener because init passes this activity to enableAutoManage as
 * the failure listener.
 */
public class Signup extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Holds the header form, one row per vehicle and the footer form; a new adapter is set
     * whenever the vehicle rows change.
     */
    private ListView dynamicListView;
    private EditText edtEmrName;
    private EditText edtEmrName2;
    private EditText edtEmrName3;
    private EditText edt_reg_no2;
    private EditText edtEmrPhone;
    private EditText edtEmrPhone1, edtEmrPhone2, edtEmrPhone3;
    private EditText edt_reg_no3;
    private EditText edt_reg_no4;

    private AutoCompleteTextView edt_reg_no1;
    private Button btnSubmit;
    private Button btnGoogleSignup;

    private EditText edtName;
    private EditText edtEmail;
    private EditText edtPassword;
    private EditText edtPhoneNo;
    private ProgressDialog progressDialog;
    ProgressDialog progress_dialog;

    private Button buttonAdd;
    private Button buttonRemove;

    private Spinner spVehicle;
    private String[] vehicle;

    private TextView tvKnowMore;
    private AutoCompleteTextView edtRegNo1;
    private int textLength;
    private LinearLayout container;

    private ViewGroup headerView;
    private ViewGroup footerView;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to startActivityForResult in signIn and checked in onActivityResult to
     * pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInOptions gso;
    private SignInButton btnSignIn;

    /**
     * Vehicle types from the server with a "Select Vehicle" placeholder at index 0; a
     * VehicleInfo's vehicle type is an index into this list, so 0 means none chosen.
     */
    private ArrayList<ContentVehicle> vehicleList;
    private static final String TAG = "SignInActivity";

    private int size = 1;

    /**
     * Static and public, so the rows outlive this activity instance and survive recreation;
     * onCreate clears it only on a fresh launch.
     */
    public  static ArrayList<VehicleInfo> carRegNumberList;

    private TextView tv;

    /**
     * This method is used for displaying the layout and for handling all event listeners
     *
     * @param savedInstanceState current saved instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_signup_list);

        // init must run first: every listener below, and getVehicleList, use the views, dialog and
        // Google client it creates.
        init();
        // A null bundle means a fresh launch, so rows left in the static list by an earlier
        // sign-up are dropped; on recreation they are kept.
        if (savedInstanceState == null) {
            carRegNumberList = null;
        }

        // Replaces the "Please wait..." text set in init; the one dialog is shared, so this text
        // also shows while getVehicleList loads types.
        progressDialog.setMessage("Signing up....");
        btnSignIn.setSize(SignInButton.SIZE_STANDARD);
        // Gives the button the same scopes that gso requests, the default sign-in plus email.
        btnSignIn.setScopes(gso.getScopeArray());
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                signIn();
            }
        });
        btnGoogleSignup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                signIn();
            }
        });


        buttonAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Appends a blank row, then sets a fresh adapter so the list redraws with it.
                addNewVehicle();
                dynamicListView.setAdapter(new SignupListAdapter(getApplicationContext(), vehicleList));
            }
        });

        buttonRemove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Keeps at least one vehicle row; only the last row is ever removed.
                if (carRegNumberList.size() > 1) {
                    carRegNumberList.remove(carRegNumberList.size() - 1);
                    dynamicListView.setAdapter(new SignupListAdapter(getApplicationContext(), vehicleList));
                }
            }
        });


        tvKnowMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Signup.this, KnowMore.class);
                startActivity(intent);
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e(TAG, "Signup.getView()       ");
                // Name, email, password, phone and the first emergency phone are required; the
                // other emergency fields are not checked here.
                if (!edtName.getText().toString().equals("") && !edtEmail.getText().toString().equals("")
                        && !edtPassword.getText().toString().equals("") && !edtPhoneNo.getText().toString()
                        .equals("") && !edtEmrPhone.getText().toString().equals("")) {

                    // An emergency number equal to the user's own is rejected with an alert before
                    // any length check; the match ignores case but is otherwise exact, so "98765
                    // 43210" and "9876543210" count as different.
                    if (edtEmrPhone.getText().toString().equalsIgnoreCase(edtPhoneNo.getText().toString())) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Signup.this);
                        alertDialog.setTitle("Alert!!");
                        alertDialog.setMessage("Emergency Contact number can not be same as your phone number. Emergency Contact Information is used in emergency situtations.");

                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getApplicationContext(), "You clicked on YES", Toast.LENGTH_SHORT).show();
                            }
                        });

                        alertDialog.show();

                    } else {
                        // Length checks run in the order password, phone, emergency phone, and
                        // only the first failure is reported. For example, a 5-character password
                        // shows the password toast even if the phone is also short. Lengths count
                        // characters, not digits.
                        if (edtPassword.getText().length() >= 6 && !TextUtils.isEmpty(edtPassword.getText().toString())) {
                            if (edtPhoneNo.getText().length() >= 10 && !TextUtils.isEmpty(edtEmrPhone.getText().toString())) {
                                if (edtEmrPhone.getText().length() >= 10 && !TextUtils.isEmpty
                                        (edtEmrPhone.getText().toString())) {
                                    // The request is sent only when a connection is available;
                                    // otherwise only an alert is shown.
                                    if (Utils.isConnectingToInternet(getApplicationContext())) {
                                        signup();
                                    } else {
                                        Crouton.makeText(Signup.this, "No Internet Connection", Style.ALERT).show();
                                    }

                                } else {
                                    Toast.makeText(Signup.this, "Emergency Phone no. must be 10 digit", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(Signup.this, "Phone no. must be 10 digit", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Signup.this, "Password must be atleast 6 digit", Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    Crouton.makeText(Signup.this, "Please fill required info", Style.ALERT).show();
                }
            }
        });

        // Vehicle types load on every onCreate, including after recreation; when offline only an
        // alert is shown and no retry is made.
        if (Utils.isConnectingToInternet(getApplicationContext())) {
            getVehicleList();
        } else {
            Crouton.makeText(this, "No Internet Connection", Style.ALERT).show();
        }

    }

    /**
     * This function is used for creating a new vehicle to add to the list
     */
    private void addNewVehicle() {
        // Creates the static list lazily, so the first call after a fresh launch, from
        // getVehicleList or the add button, starts it.
        if (carRegNumberList == null) {
            carRegNumberList = new ArrayList<VehicleInfo>();
        }

        VehicleInfo vehicleInfo = new VehicleInfo();
        // New rows start blank with type 0, the index of the "Select Vehicle" placeholder.
        vehicleInfo.setCarRegistrationNumber("");
        vehicleInfo.setVehicleType(0);
        carRegNumberList.add(vehicleInfo);
    }

    private void signIn() {
        // Launches the Google account picker; the result comes back through onActivityResult
        // tagged with RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Results for other request codes are only passed to super.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tries a sign-in without UI each time the activity starts, so a returning user's name and
        // email fill in automatically.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        // isDone means a cached result is ready now; otherwise the result arrives later through
        // the callback. Both paths end in handleSignInResult.
        if (opr.isDone()) {
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    protected void setGooglePlusButtonText(SignInButton signInButton, String buttonText) {
        // Walks only the button's direct children, relabels the first TextView found, then stops;
        // a button with no TextView child is left unchanged.
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(buttonText);
                return;
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {


        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // A failed or cancelled sign-in does nothing, and the fields keep whatever the user typed.
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e("Name", "" + acct.getDisplayName());
            String name = acct.getDisplayName();
            String email = acct.getEmail();
            // Name and email are also kept in the private "prefs" file; commit writes
            // synchronously before the fields are filled.
            SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("prefs_name", name);
            editor.putString("prefs_email", email);
            editor.commit();
            edtEmail.setText(email);
            edtName.setText(name);
            btnGoogleSignup.setText("Connected as " + acct.getDisplayName());
            Toast.makeText(Signup.this, "Connected with Google", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This function is Retrofit service for getting the type of vehicles from the web service
     */
    private void getVehicleList() {
        // Shows the shared dialog; both callbacks dismiss it.
        progressDialog.show();
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(
                new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new AndroidLog("AllJobs:"))
                .setEndpoint("http://api.example/webservicesv2").build();
        final VehicleListInterface vehicleListInterface = restAdapter.create(VehicleListInterface.class);
        vehicleListInterface.vehicleList(new Callback<Vehicle>() {
            @Override
            public void success(Vehicle vehicle, Response response) {
                progressDialog.dismiss();
                // A status other than "success" dismisses the dialog but leaves the list and rows
                // untouched.
                if (vehicle.getStatus().equals("success")) {

                    vehicleList = vehicle.getVehicle_details();
                    ContentVehicle contentVehicle = new ContentVehicle();
                    // Inserted at index 0, so every server type shifts up by one and index 0 stays
                    // the "nothing selected" choice. For example, server list [Car, Bike] becomes
                    // [Select Vehicle, Car, Bike], and a row with type 2 means Bike.
                    contentVehicle.setId("-1");
                    contentVehicle.setType("Select Vehicle");
                    vehicleList.add(0, contentVehicle);

                    // Seeds a blank row only when no rows exist, so rows kept across recreation
                    // are not duplicated.
                    if (carRegNumberList == null) {
                        addNewVehicle();
                    }

                    dynamicListView.setAdapter(new SignupListAdapter(
                            getApplicationContext(), vehicleList));

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                progressDialog.dismiss();
                Crouton.makeText(Signup.this, "Unable to load vehicle types", Style.ALERT).show();
            }
        });
    }

    /**
     * Removes one trailing comma from the given string, if present
     *
     * @param str String to be sent
     * @return String returned
     */
    public String removeComma(String str) {
        // Only one trailing comma is removed, so "a,b,," becomes "a,b,"; null and empty strings
        // come back unchanged.
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == ',') {
            str = str.substring(0, str.length() - 1);
            return str;
        }
        return str;
    }

    /**
     * Service to signup user into appliction
     */
    public void signup() {
        progressDialog.show();

        // Each vehicle is sent as "type#registration", separated by commas
        String regno ="";
        // Each row's type index is looked up in vehicleList, so that list must already be loaded.
        // Spaces are stripped from the registration only. With list [Select Vehicle, Car, Bike],
        // rows (2, "MH 12 AB") and (1, "KA01") give "Bike#MH12AB,Car#KA01," before the last comma
        // is trimmed.
        for (VehicleInfo vehicleInfo: carRegNumberList){
            regno += vehicleList.get(vehicleInfo.getVehicleType()).getType() + "#" + vehicleInfo.getCarRegistrationNumber().replace(" ", "") +",";
        }
        regno = removeComma(regno);

        // The request carries the password, so it is not logged
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(
                new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("AllJobs:")).setEndpoint("http://api.example/webservicesv2").build();

        final SignupInterface signupInterface = restAdapter.create(SignupInterface.class);

        // Only the first and second emergency contacts are sent, and all fields are read at the
        // moment the request is built.
        signupInterface
                .signup(
                        edtName.getText().toString(),
                        edtEmail.getText().toString(),
                        edtPassword
                                .getText().toString(),

                        regno,

                        edtPhoneNo.getText().toString(),
                        edtEmrName.getText().toString(),
                        edtEmrName2.getText().toString(),
                        edtEmrPhone.getText().toString(),
                        edtEmrPhone2.getText().toString(),
                        new Callback<SignupDetail>() {

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                Log.e("error", retrofitError.toString());
                                progressDialog.dismiss();
                                Crouton.makeText(Signup.this, "Unable to sign up", Style.ALERT).show();
                            }

                            @Override
                            public void success(SignupDetail signupDetail, Response response) {
                                // On "success" the Login screen opens; any other status text is
                                // shown as a toast. The dialog is dismissed in both cases, and
                                // also on failure.
                                if (signupDetail.getStatus().equals("success")) {
                                    Intent intent = new Intent(Signup.this,
                                            Login.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(Signup.this,
                                            signupDetail.getStatus(),
                                            Toast.LENGTH_LONG).show();

                                }
                                progressDialog.dismiss();
                            }
                        });
    }

    /**
     * This method is used for initializing the layout elements
     */
    private void init() {

        dynamicListView = findViewById(R.id.listView);

        LayoutInflater layoutInflater = getLayoutInflater();

        // Inflated against the list so the header gets its layout params, but it is not attached
        // until addHeaderView.
        headerView = (ViewGroup) layoutInflater.inflate(R.layout.activity_signup_header, dynamicListView, false);

        edtName = headerView.findViewById(R.id.edt_name);
        edtEmail = headerView.findViewById(R.id.edt_email);
        edtPassword = headerView.findViewById(R.id.edt_password);

        // Passing false makes the header, and likewise the footer, non-selectable; both are added
        // here, before any adapter is set.
        dynamicListView.addHeaderView(headerView, null, false);

        footerView = (ViewGroup) layoutInflater.inflate(R.layout.activity_signup_footer, dynamicListView, false);

        btnSubmit = footerView.findViewById(R.id.btn_signup);

        buttonRemove = footerView.findViewById(R.id.remove_button);
        buttonAdd = footerView.findViewById(R.id.add_button);

        edtPhoneNo = footerView.findViewById(R.id.edt_phone_no);

        edtEmrName = footerView.findViewById(R.id.edt_emr_name);
        edtEmrPhone = footerView.findViewById(R.id.edt_emr_phone);

        edtEmrPhone2 = footerView.findViewById(R.id.edt_emr_phone2);
        edtEmrPhone3 = footerView.findViewById(R.id.edt_emr_phone3);
        tvKnowMore = footerView.findViewById(R.id.tv_know_more);

        edtEmrName2 = footerView.findViewById(R.id.edt_emr_name2);
        edtEmrName3 = footerView.findViewById(R.id.edt_emr_name3);

        // Not cancelable, so the user cannot dismiss it while a request runs; each callback must
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

        btnGoogleSignup = footerView.findViewById(R.id.button);
        btnSignIn = footerView.findViewById(R.id.sign_in_button);
        gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Needs btnSignIn already looked up, since it relabels that button's inner TextView.
        setGooglePlusButtonText(btnSignIn, "Connect with Google");
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        dynamicListView.addFooterView(footerView, null, false);

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

}
