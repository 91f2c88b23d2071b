/*
 * Shows the emergency contacts registered for one vehicle. onCreate builds the views and dialog in
 * init, reads the registration number from the "car_reg_number" intent extra and, when online,
 * calls getEmergencyDetails. That method posts the number with its spaces removed, together with
 * the "prefs_id" saved in the "prefs" file. On a "success" reply it fills the name, phone and
 * registration views.
 */
package com.elviro.hataoo.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.elviro.hataoo.R;
import com.elviro.hataoo.interfaces.BachaooInterface;
import com.elviro.hataoo.models.EmergencyDetail;
import com.elviro.hataoo.utilities.MyUrlConnectionClient;
import com.elviro.hataoo.utilities.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;

public class Vehicledetail extends Activity {

	private TextView tvName;
	private TextView tvName2;
	private TextView tvCarRegNumber;
	private TextView tvPhoneNumber;
	private TextView tvPhoneNumber2;
	private TextView tvKnowMore;
	/**
	 * Registration number from the launching intent; it must be set before getEmergencyDetails
	 * runs.
	 */
	private String carRegNumber;
	private ProgressDialog progressDialog;

	/**
	 * This function is used for loading the vehicle detail layout and requesting
	 * the emergency contact details for the given registration number
	 * @param savedInstanceState current instance
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.vehicle_detail);
		// Must come before the request, because the callbacks write to the views and dismiss the
		// dialog created in init.
		init();

		carRegNumber = getIntent().getStringExtra("car_reg_number");
		
		// When offline, only an alert is shown and the fields stay empty; no retry is made.
		if (Utils.isConnectingToInternet(getApplicationContext())) {
			progressDialog.show();
			getEmergencyDetails();
		} else {
			Crouton.makeText(Vehicledetail.this, "No internet connection",
					Style.ALERT).show();
		}

	}

	/**
	 * This service is used for getting the emergency contact details of the vehicle
	 */
	public void getEmergencyDetails() {

		// Also shown in onCreate; it is the same dialog instance, so a single dismiss in either
		// callback closes it.
		progressDialog.show();
		RestAdapter restAdapter = new RestAdapter.Builder().setClient(
				new MyUrlConnectionClient())
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setLog(new AndroidLog("AllJobs:"))
				.setEndpoint("http://api.example/webservicesv2").build();

		final BachaooInterface bachaooInterface = restAdapter
				.create(BachaooInterface.class);

		// Spaces are stripped, so "MH 12 AB" is sent as "MH12AB"; a missing "prefs_id" is sent as
		// an empty string.
		bachaooInterface.bachaoo(carRegNumber.replace(" ", ""),getSharedPreferences(
				"prefs", MODE_PRIVATE).getString("prefs_id", ""),
				new Callback<EmergencyDetail>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						progressDialog.dismiss();
						Crouton.makeText(Vehicledetail.this, "Unable to get vehicle details",
								Style.ALERT).show();
					}

					@Override
					public void success(EmergencyDetail emergencyDetail,
							Response response) {
						progressDialog.dismiss();

						// Any other status only dismisses the dialog and leaves every field blank.
						if (emergencyDetail.getStatus().equals("success")) {
							tvPhoneNumber.setText(emergencyDetail.getDetails()
									.getEmr_phone());
							tvPhoneNumber2.setText(emergencyDetail.getDetails()
									.getEmr_phone2());
							tvCarRegNumber.setText(emergencyDetail.getDetails()
									.getCar_reg_number());
							tvName.setText(emergencyDetail.getDetails()
									.getEmr_name());
							tvName2.setText(emergencyDetail.getDetails()
									.getEmr_name2());
						}
					}
				});

	}

	/**
	 * This method is used for initializing the layout elements such as textviews
	 * and the progress dialog.
	 */
	private void init() {

		tvName = findViewById(R.id.tv_name);
		tvName2 = findViewById(R.id.tv_name2);
		tvCarRegNumber = findViewById(R.id.tv_car_reg_number);
		tvPhoneNumber = findViewById(R.id.tv_phone_number);
		tvPhoneNumber2 = findViewById(R.id.tv_phone_number2);
		tvKnowMore = findViewById(R.id.tv_know_more);

		// Not cancelable, so it stays up until a callback dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Please wait...");

	}

}
