/*
 * Lets a signed-in user edit their profile and vehicles, then send the changes to the web service.
 * onCreateView calls init, fills the form from the "prefs" SharedPreferences and starts
 * getVehicleList. When that succeeds, it loads the vehicle types and rebuilds carRegNumberList
 * from the saved vehicle details. The Update button checks the form and calls update(), which
 * sends every field. Only when the server answers "success" does it write the values back to the
 * same preferences, so they prefill the form next time. The vehicle rows hold indexes into
 * vehicleList, so the types must load before update() can run.
 */
package com.elviro.hataoo.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.elviro.hataoo.R;
import com.elviro.hataoo.adapters.EditProfileAdapter;
import com.elviro.hataoo.interfaces.UpdateInterface;
import com.elviro.hataoo.interfaces.VehicleListInterface;
import com.elviro.hataoo.models.ContentVehicle;
import com.elviro.hataoo.models.ContentVehiclePriya;
import com.elviro.hataoo.models.Update;
import com.elviro.hataoo.models.Vehicle;
import com.elviro.hataoo.models.VehicleInfo;
import com.elviro.hataoo.utilities.MyUrlConnectionClient;
import com.elviro.hataoo.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;

/**
 * This class is used to Edit profile
 */

public class EditProfile extends Fragment  {

    /**
     * Not cancelable by the user. update() shows it before its request and each update callback
     * dismisses it.
     */
    private ProgressDialog progressDialog;

    private ListView dynamicListView;
    private Button buttonAdd;
    private Button buttonRemove;
    private EditText edt_name;
    private EditText edt_password;
    private EditText edt_email;
    private AutoCompleteTextView edt_reg_no;
    private EditText edt_reg_no2;
    private EditText edt_reg_no3;
    private EditText edt_reg_no4;
    private EditText edt_phone_no;
    private EditText emr_name;
    private EditText emr_name2;

    private EditText emr_phone;
    private EditText emr_phone2;
    private Spinner sp_vehicle;

    private Button btn;

    /**
     * Vehicle types from the server, with a placeholder at index 0. The vehicleType of each
     * VehicleInfo row is an index into this list, not an id.
     */
    private ArrayList<ContentVehicle> vehicleList;
    private String [] vehicle;


    /**
     * Static, so every instance of this fragment shares it and it outlives the view.
     * getVehicleList replaces it on each successful load, and the add and remove buttons change it
     * in place.
     */
    public  static ArrayList<VehicleInfo> carRegNumberList;
    private SharedPreferences preferences;


    private ViewGroup headerView;
    private ViewGroup footerView;
    private LinearLayout contain;

    private int textLength;

    /**
     * init must run first, because the listeners and setText calls below use fields it assigns.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_signup_list,container,false);
        init(rootView);

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adapter is set after each change, so the ListView rebuilds its rows.
                addNewVehicle();
                dynamicListView.setAdapter(new EditProfileAdapter(getActivity(), vehicleList));
            }
        });

        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always leaves at least one row and removes only the last one.
                if (carRegNumberList.size()>1){
                    carRegNumberList.remove(carRegNumberList.size() - 1);
                    dynamicListView.setAdapter(new EditProfileAdapter(getActivity(), vehicleList));
                }


            }
        });


        // Prefills the form with values saved by the last successful update. A missing key gives
        // empty text.
        edt_name.setText(preferences.getString("prefs_name",""));
        edt_email.setText(preferences.getString("prefs_email",""));
        edt_password.setText(preferences.getString("prefs_password",""));
        edt_phone_no.setText(preferences.getString("prefs_phone",""));
        emr_name.setText(preferences.getString("prefs_emr_name",""));
        emr_name2.setText(preferences.getString("prefs_emr_name2",""));
        emr_phone.setText(preferences.getString("prefs_emr_phone",""));
        emr_phone2.setText(preferences.getString("prefs_emr_phone2",""));


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only name, email, own phone and first emergency phone are required. Password and
                // the second emergency contact may be left empty.
                if (!edt_name.getText().toString().equals("")
                        && !edt_email.getText().toString().equals("")
                        && !edt_phone_no.getText().toString().equals("")
                        && !emr_phone.getText().toString().equals(""))  {

                    // The two numbers are compared as text. For example, "9876543210" in both
                    // fields shows this alert and sends no request.
                    if (emr_phone.getText().toString().equalsIgnoreCase(edt_phone_no.getText().toString())) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Alert!!");
                        alertDialog.setMessage("Emergency Contact number can not be same as your phone number. Emergency Contact Information is used in emergency situtations.");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Toast.makeText(getActivity(), "You clicked on YES", Toast.LENGTH_SHORT).show();
                            }
                        });
                        alertDialog.show();

                    } else if(emr_phone.getText().length() < 10 || TextUtils.isEmpty(emr_phone.getText().toString())){
                        Toast.makeText(getActivity(), "Emergency Phone no. must be 10 digit", Toast.LENGTH_LONG).show();
                    }else if(edt_phone_no.getText().length() < 10 || TextUtils.isEmpty(edt_phone_no.getText().toString())){
                        Toast.makeText(getActivity(), "Phone no. must be 10 digit", Toast.LENGTH_LONG).show();
                    }
                    else{
                        if (Utils.isConnectingToInternet(getActivity())){
                            update();
                        } else{
                            Crouton.makeText(getActivity(), "No Internet Connection", Style.ALERT).show();
                        }
                    }

                }else{
                    Crouton.makeText(getActivity(),"Please fill required info",Style.ALERT).show();
                }

            }
        });


        // Vehicle types are fetched again each time the view is created. With no connection, the
        // list stays without vehicle rows.
        if (Utils.isConnectingToInternet(getActivity())){
            getVehicleList();
        }else{
            Crouton.makeText(getActivity(), "No Internet Connection", Style.ALERT).show();
        }


        return rootView;
    }

/**
 * method used to add vehicle number
 */
    private void addNewVehicle(){
        // Creates the list if the add button is used before any load has filled it.
        if (null ==carRegNumberList){
            carRegNumberList = new ArrayList<>();
        }

        // A new row starts blank with type index 0, the "Select Vehicle" placeholder once types
        // have loaded.
        VehicleInfo vehicleInfo = new VehicleInfo();
        vehicleInfo.setCarRegistrationNumber("");
        vehicleInfo.setVehicleType(0);

        carRegNumberList.add(vehicleInfo);
    }

    /**
     * Method used to fetch the vehicle list
     */
    private void getVehicleList() {
        // Builds its own adapter on each call, with full request and response logging.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new AndroidLog("AllJobs:"))
                .setEndpoint("http://service.example/webservicesv2")
                .build();

        VehicleListInterface vehicleListInterface = restAdapter.create(VehicleListInterface.class);

        vehicleListInterface.vehicleList(new Callback<Vehicle>() {
            @Override
            public void success(Vehicle vehicle, Response response) {

                // Only a "success" status is handled. Any other status leaves the list and rows
                // unchanged and shows nothing.
                if (vehicle.getStatus().equals("success")) {
                    progressDialog.dismiss();
                    vehicleList = vehicle.getVehicle_details();

                    ContentVehicle vehicleContent = new ContentVehicle();
                    vehicleContent.setId("-1");
                    vehicleContent.setType("Select Vehicle");

                    // Putting the placeholder first moves every server type to index 1 or higher.
                    vehicleList.add(0, vehicleContent);

                    // Reads back the JSON that update() saved under "prefs_vehicle_details",
                    // giving a type name and a registration number per vehicle.
                    ArrayList<ContentVehiclePriya> vehicle_details = new Gson().fromJson(preferences.getString("prefs_vehicle_details", ""), new TypeToken<ArrayList<ContentVehiclePriya>>() {
                    }.getType());
                    Log.e("Vehicle_details", preferences.getString("prefs_vehicle_details", ""));
                    carRegNumberList = new ArrayList<>();
                    for (ContentVehiclePriya obj : vehicle_details){
                        VehicleInfo vehicleModel = new VehicleInfo();
                        vehicleModel.setCarRegistrationNumber(obj.getVehicle_reg_number());

                        // Stores the index of the first type whose name matches. For example, with
                        // ["Select Vehicle", "Car", "Bike"], a saved "Bike" gives 2. If no name
                        // matches, setVehicleType is never called for that row.
                        for (int i = 0; i < vehicleList.size(); i++) {
                            if (vehicleList.get(i).getType().equals(obj.getType())) {
                                vehicleModel.setVehicleType(i);
                                break;
                            }
                        }

                        carRegNumberList.add(vehicleModel);

                    }

                    dynamicListView.setAdapter(new EditProfileAdapter(getActivity(), vehicleList));

                }


            }

            @Override
            public void failure(RetrofitError error) {
                // isAdded guards getActivity once the fragment is detached.
                if (isAdded()) {
                    Crouton.makeText(getActivity(), "Unable to load vehicle types", Style.ALERT).show();
                }
            }
        });
    }


    /**
     * Strips one trailing comma only. "Car#AB12," becomes "Car#AB12" and "a,," becomes "a,". Null
     * and "" are returned as given.
     */
    public String removeComma(String str){
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == ',') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

/**
 * Method to update data
 */
    public void update(){

        ArrayList<ContentVehiclePriya> vehicleInformation = new ArrayList<>();

        String vehicleData = "";
        // Builds "type#reg" entries joined by commas, with spaces removed from the number only in
        // this string. For example, rows (1,"AB 12") and (2,"XY9") give "Car#AB12,Bike#XY9,"
        // before removeComma.
        for (VehicleInfo obj : carRegNumberList){
            vehicleData = vehicleData + vehicleList.get(obj.getVehicleType()).getType() + "#"
                    +  obj.getCarRegistrationNumber().replace(" ", "") + ",";

            // Keeps the unstripped number and the type name; this list is saved as JSON after
            // success.
            ContentVehiclePriya contentVehiclePriya = new ContentVehiclePriya();
            contentVehiclePriya.setType(vehicleList.get(obj.getVehicleType()).getType());
            contentVehiclePriya.setVehicle_reg_number(obj.getCarRegistrationNumber());
            vehicleInformation.add(contentVehiclePriya);
        }

        vehicleData = removeComma(vehicleData);

        // Shown before the request; both callbacks below dismiss it.
        progressDialog.show();

        // The request carries the password, so it is not logged
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("AllJobs:"))
                .setEndpoint("http://service.example/webservicesv2")
                .build();

        UpdateInterface updateInterface=restAdapter.create(UpdateInterface.class);
        // Arguments are positional and must match the order in UpdateInterface. The empty strings
        // fill parameters this form does not edit.
        updateInterface.update(preferences.getString("prefs_id",""),
                edt_name.getText().toString(),
                edt_email.getText().toString(),
                edt_password.getText().toString(),
                "",
                "",
                "",
                "",
                vehicleData,
                edt_phone_no.getText().toString(),
                emr_name.getText().toString(),
                emr_name2.getText().toString(),
                "",
                emr_phone2.getText().toString(),
                "",
                emr_phone.getText().toString(), new Callback<Update>() {
                    @Override
                    public void success(Update update, Response response) {

                        // Preferences are written only on "success", so a failed update leaves the
                        // saved prefill unchanged. Each key is applied in its own asynchronous
                        // edit.
                        if (update.getStatus().equals("success")){
                            if (isAdded()) {
                                Crouton.makeText(getActivity(), "Update was successful", Style.INFO).show();
                            }
                            preferences.edit().putString("prefs_name", ""+ edt_name.getText().toString()).apply();
                            preferences.edit().putString("prefs_email", ""+ edt_email.getText().toString()).apply();
                            preferences.edit().putString("prefs_password", ""+ edt_password.getText().toString()).apply();
                            preferences.edit().putString("prefs_phone", ""+ edt_phone_no.getText().toString()).apply();
                            preferences.edit().putString("prefs_emr_name", ""+ emr_name.getText().toString()).apply();
                            preferences.edit().putString("prefs_emr_name2", ""+ emr_name2.getText().toString()).apply();
                            preferences.edit().putString("prefs_emr_phone", ""+ emr_phone.getText().toString()).apply();
                            preferences.edit().putString("prefs_emr_phone2", ""+ emr_phone2.getText().toString()).apply();

                            // Uses the same list type that getVehicleList decodes, so the saved
                            // vehicles come back as rows next time.
                            String jsonVehicleInformation = new Gson().toJson(vehicleInformation, new TypeToken<ArrayList<ContentVehiclePriya>>(){}.getType());
                            preferences.edit().putString("prefs_vehicle_details", ""+ jsonVehicleInformation).apply();
                        }else if (isAdded()) {
                            Toast.makeText(getActivity(),update.getStatus(),Toast.LENGTH_LONG).show();

                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only logged; the user sees no message beyond the dialog closing.
                        Log.e("error", error.toString());
                        progressDialog.dismiss();
                    }
                });

    }

    /**
     *     Method to init the layout items
     * @param view
     */
    public void init(View view){

        // Opened here because onCreateView and both network callbacks read it. Feedback reads the
        // same "prefs" file.
        preferences=getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        dynamicListView = view.findViewById(R.id.listView);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with the list as parent but not attached, so it gets list layout params. Most
        // form fields live in this header and the footer, not in the root view.
        headerView = (ViewGroup)inflater.inflate(R.layout.activity_signup_header, dynamicListView, false);

        edt_name = headerView.findViewById(R.id.edt_name);
        edt_password = headerView.findViewById(R.id.edt_password);
        edt_email = headerView.findViewById(R.id.edt_email);

        footerView = (ViewGroup)inflater.inflate(R.layout.activity_edit_footer, dynamicListView, false);
        btn = footerView.findViewById(R.id.btn_signup);
        // The footer's sign-up button is relabelled and reused as the Update button.
        btn.setText("Update");


        buttonAdd = footerView.findViewById(R.id.add_button);
        buttonRemove = footerView.findViewById(R.id.remove_button);
        edt_reg_no = footerView.findViewById(R.id.edt_reg_no);
        edt_phone_no = footerView.findViewById(R.id.edt_phone_no);
        emr_name = footerView.findViewById(R.id.edt_emr_name);
        emr_name2 = footerView.findViewById(R.id.edt_emr_name2);
        emr_phone = footerView.findViewById(R.id.edt_emr_phone);
        emr_phone2 = footerView.findViewById(R.id.edt_emr_phone2);
        contain = view.findViewById(R.id.container);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

        // Header and footer are added as non-selectable and before any adapter is set, which older
        // Android versions require.
        dynamicListView.addHeaderView(headerView, null, false);
        dynamicListView.addFooterView(footerView, null, false);
    }

    /**
     * Method used to manage Key event on Mobile Hardware Buttons
     */
    @Override
    public void onResume() {
        super.onResume();

        // The view must be focusable and focused, or the key listener never receives hardware key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // On release of Back, replaces the container with HomeFragment, keeps this
                // transaction on the back stack and returns true to consume the event. Other keys
                // and the press itself return false.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, new HomeFragment());
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return true;
                }

                return false;
            }
        });
    }

}
