/*
 * Sends a free-text comment from the user to the web service, together with the name, email and id
 * saved in the "prefs" SharedPreferences. onCreateView calls init to bind the views and dialog,
 * then the submit button checks for text and a connection before calling sendFeedback. The network
 * callbacks clear the field and close the dialog. onResume sends the Back key to HomeFragment.
 */
package com.elviro.hataoo.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elviro.hataoo.R;
import com.elviro.hataoo.interfaces.FeedbackInterface;
import com.elviro.hataoo.models.StatusModel;
import com.elviro.hataoo.utilities.MyUrlConnectionClient;
import com.elviro.hataoo.utilities.Utils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;

/**
 * This class is used for User to give feedback
 */

public class Feedback extends Fragment {

    private Button button;
    /**
     * Not cancelable. Shown at the start of sendFeedback and dismissed in both callbacks while
     * attached.
     */
    private ProgressDialog progressDialog;

    private EditText edtComment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView= inflater.inflate(R.layout.feedback,container,false);
        init(rootView);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; text of spaces alone is sent.
                if (!edtComment.getText().toString().equals("")){

                    if (Utils.isConnectingToInternet(getActivity())){
                        sendFeedback(edtComment.getText().toString());
                    }else {
                        Toast.makeText(getActivity(),"No internet connection",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(getActivity(),"Please fill required fields",Toast.LENGTH_SHORT).show();
                }

            }
        });
        return rootView;
    }

    /**
     * Method used to send feedback typed by user to the server
     * @param comment
     */
    private void sendFeedback(String comment) {

        progressDialog.show();
        // The stored identity comes from values another screen saved. Missing keys are sent as
        // empty strings.
        SharedPreferences preferences=getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Logging is off for this request.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new MyUrlConnectionClient())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("AllJobs:"))
                .setEndpoint("http://service.example/webservicesv2")
                .build();

        FeedbackInterface feedbackInterface=restAdapter.create(FeedbackInterface.class);
        feedbackInterface.feedback(comment, preferences.getString("prefs_name",""),
                preferences.getString("prefs_email",""), preferences.getString("prefs_id",""), new Callback<StatusModel>() {
                    @Override
                    public void success(StatusModel statusModel, Response response) {
                        // The response body is not inspected; any successful call is reported as
                        // submitted. Returning early when detached avoids touching views and the
                        // Activity.
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getActivity(),"Feedback has been submitted",Toast.LENGTH_SHORT).show();
                        // Clearing the field keeps the same comment from being sent again by an
                        // immediate second tap.
                        edtComment.setText("");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(),"Unable to send feedback",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*
    METHOD TO INIT LAYOUT ITEMS
     */
    private void init(View rootView) {
        // Must run before the click listener in onCreateView, which reads these fields.
        button=rootView.findViewById(R.id.btn_submit);
        edtComment=rootView.findViewById(R.id.edt_comment);

        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    /**
     * This method is used to manage the functioning of hardware keys(Key Released)
     */
    @Override
    public void onResume() {
        super.onResume();

        // Focus is required for the key listener below to receive the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back on release replaces the container with HomeFragment and is consumed. Other
                // events return false and pass on.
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
