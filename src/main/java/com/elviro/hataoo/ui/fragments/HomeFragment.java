/*
 * Shows a screen where the user types a vehicle registration number and then either opens a
 * vehicle detail screen for it or sends a request about it to a web service. The send path runs
 * from the click handler through hataoo(), the Retrofit callback, showAlertDialog(),
 * initializeTimer() and startTimer(), and may lock the send button behind a countdown. Two
 * shared-preference values tie these steps together. "counter" cycles 1 to 4 with each request and
 * picks the lock length. "tick" holds the wall-clock end of the lock, which lets onResume()
 * rebuild a countdown that onPause() cancelled.
 */
package com.elviro.hataoo.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.hataoo.R;
import com.elviro.hataoo.interfaces.HataooInterface;
import com.elviro.hataoo.models.Hataoo;
import com.elviro.hataoo.ui.activities.Vehicledetail;
import com.elviro.hataoo.utilities.Constants;
import com.elviro.hataoo.utilities.MyUrlConnectionClient;
import com.elviro.hataoo.utilities.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.Response;

public class HomeFragment extends Fragment {

  private ImageView btn_bachaoo, btn_hataoo;
  private EditText edtCarRegNumber;
  private SharedPreferences preferences;
  private String old_number, new_number, same_reg_no;
  private TextView tv;
  /**
   * Length of the text after the previous edit; comparing it with the new length tells typing
   * (growing) from deleting, so separators are added only going forward.
   */
  private int textLength = 0;
  private long tick = -1;
  private LinearLayout llCountDownTimer;
  /**
   * Back presses seen in the current two-second window; 0 means the next press only warns, and
   * anything higher closes the activity.
   */
  private int back = 0;
  /**
   * Running countdown, kept so onPause() can cancel it; null until the first startTimer() call.
   */
  private CountDownTimer countDownTimer;
  private ProgressDialog progressDialog;

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.homepage, container, false);

    // Must run before the listeners below are set, since they use the views, preferences and
    // progress dialog it assigns.
    init(rootView);

    // AllCaps upper-cases typed letters before the watcher below sees them.
    edtCarRegNumber.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
    edtCarRegNumber.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence s, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {

        // Insert separators while typing forward, not while deleting
        if (editable.length() == 2
            || editable.length() == 5
            || editable.length() == 8) {
          // Appending fires this watcher again with one more character; that nested call sees a
          // length of 3, 6 or 9, so it adds nothing and the recursion stops. Example: typing the
          // second letter gives length 2 with textLength 1, so "AB" becomes "AB ".
          if (textLength <= editable.length()) {
            edtCarRegNumber.append(" ");
          }
        }

        textLength = editable.length();
      }
    });

    btn_bachaoo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (edtCarRegNumber.getText().toString().equals("")) {
          Crouton.makeText(getActivity(), "Please fill Car Registration Number",
              Style.ALERT).show();
        } else {
          if (Utils.isConnectingToInternet(getActivity())) {
            Intent intent = new Intent(getActivity(), Vehicledetail.class);
            // Separator spaces are removed so the detail screen gets the bare number, e.g. "AB 12
            // CD" becomes "AB12CD".
            intent.putExtra("car_reg_number", edtCarRegNumber.getText()
                .toString().replace(" ", ""));
            startActivity(intent);
          } else {
            Crouton.makeText(getActivity(), "No internet connection",
                Style.ALERT).show();
          }
        }
      }
    });

    btn_hataoo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Shifts the stored numbers: the previous NEW_NUMBER becomes OLD_NUMBER, and the typed
        // number without spaces becomes NEW_NUMBER; the comparison below then reads the shifted
        // OLD_NUMBER.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constants.OLD_NUMBER, preferences.getString(
            Constants.NEW_NUMBER, ""));
        editor.putString(Constants.NEW_NUMBER, edtCarRegNumber.getText()
            .toString().replace(" ", ""));
        editor.commit();

        // A different number restarts the request counter
        if (!edtCarRegNumber.getText().toString().replace(" ", "")
            .equals(preferences.getString(Constants.OLD_NUMBER, ""))) {
          // With 0 stored, the next hataoo() call sends 1, so a new number starts again at the
          // shortest lock.
          preferences.edit().putInt("counter", 0).apply();
          Log.i("Working", preferences.getString(Constants.OLD_NUMBER, "") + "");
        }

        if (edtCarRegNumber.getText().toString().equals("")) {
          Crouton.makeText(getActivity(), "Please fill Car Registration Number",
              Style.ALERT).show();
        } else {
          // Without a connection nothing is sent and no message is shown.
          if (Utils.isConnectingToInternet(getActivity())) {
            hataoo();
          }
        }
      }
    });

    return rootView;
  }

  public void hataoo() {
    try {
      // Hides the soft keyboard; if no view has focus, getCurrentFocus() returns null and the
      // exception is swallowed, so the request still goes out.
      InputMethodManager imm = (InputMethodManager) getActivity()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
          .getWindowToken(), 0);
    } catch (Exception e) {
    }
    progressDialog.show();
    btn_hataoo.setEnabled(false);

    // Counter runs 1, 2, 3, 4, then back to 1; from 0 after a reset, the first request uses 1. The
    // value after this step is the one sent and the one initializeTimer() reads.
    if (preferences.getInt("counter", 0) == 4) {
      preferences.edit().putInt("counter", 1).apply();
    } else {
      preferences.edit().putInt("counter", preferences.getInt("counter", 0) + 1)
          .apply();
    }

    // A new adapter is built on each request, pointed at BASE_URL_v2 with logging turned off.
    RestAdapter restAdapter = new RestAdapter.Builder()
        .setClient(new MyUrlConnectionClient())
        .setLogLevel(RestAdapter.LogLevel.NONE)
        .setLog(new AndroidLog("AllJobs:"))
        .setEndpoint(Constants.BASE_URL_v2).build();

    HataooInterface hataooInterface = restAdapter
        .create(HataooInterface.class);

    // The number is sent with spaces removed and any "+" turned into "%20", along with the counter
    // as a string and the stored ID, name and email.
    hataooInterface.hataoo(edtCarRegNumber.getText().toString()
        .replace("+", "%20").replace(" ", ""),
        preferences.getInt("counter", 0) + "",
        preferences.getString(Constants.ID, ""),
        preferences.getString(Constants.NAME, ""),
        preferences.getString(Constants.EMAIL, ""),
        new Callback<Hataoo>() {

          @Override
          public void success(Hataoo hataoo, Response response) {
            // The callback can arrive after the fragment is detached; without this check
            // getActivity() would be null for the Crouton and dialogs.
            if (!isAdded()) {
              return;
            }
            if (hataoo.getMessage() != null) {
              // Only a message containing "Invalid" is treated as a rejection: the button is
              // re-enabled and no countdown starts. Any other message goes to showAlertDialog(),
              // which leaves the button state to initializeTimer().
              if (!hataoo.getMessage().contains("Invalid")) {
                showAlertDialog(hataoo.getMessage());
              } else {
                btn_hataoo.setEnabled(true);
                Crouton.makeText(getActivity(), hataoo.getMessage(), Style.ALERT)
                    .show();
                progressDialog.dismiss();
              }
            } else {
              // A null message means there is nothing to show, so the form is simply unlocked.
              btn_hataoo.setEnabled(true);
              progressDialog.dismiss();
            }
          }

          @Override
          public void failure(RetrofitError retrofitError) {
            if (!isAdded()) {
              return;
            }
            progressDialog.dismiss();
            btn_hataoo.setEnabled(true);
            Crouton.makeText(getActivity(), "Unable to send request", Style.ALERT).show();
          }
        });
  }

  private void showAlertDialog(String msg) {
    // Timer setup comes before the dialog so the lock is already in place while the user reads the
    // message.
    initializeTimer();
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

    // Setting Dialog Title
    alertDialog.setTitle("Notification Alert...");

    // Setting Dialog Message
    alertDialog.setMessage(msg);

    // Setting Positive "OK" Button
    alertDialog.setPositiveButton("OK",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        });

    progressDialog.dismiss();

    alertDialog.show();
  }

  /**
   * Maps the counter to a lock: 1 gives 120000 ms (2 min), 2 gives 180000 ms (3 min), 4 gives
   * 300000 ms (5 min), and 3 unlocks at once. A lock starts only while the countdown panel is
   * hidden, so a visible countdown is never restarted; in that case, as for any unmatched value,
   * the button keeps the disabled state hataoo() gave it.
   */
  private void initializeTimer() {

    int counter = preferences.getInt("counter", 0);
    long timer_length = 0;
    if (counter == 3) {
      btn_hataoo.setEnabled(true);
      llCountDownTimer.setVisibility(View.GONE);
    } else if (counter == 1
        && llCountDownTimer.getVisibility() == View.GONE) {
      timer_length = 120000;
      llCountDownTimer.setVisibility(View.VISIBLE);
      btn_hataoo.setEnabled(false);
      startTimer(timer_length, 0);

    } else if (counter == 2
        && llCountDownTimer.getVisibility() == View.GONE) {
      timer_length = 180000;
      llCountDownTimer.setVisibility(View.VISIBLE);
      btn_hataoo.setEnabled(false);
      startTimer(timer_length, 0);

    } else if (counter == 4
        && llCountDownTimer.getVisibility() == View.GONE) {
      timer_length = 300000;
      llCountDownTimer.setVisibility(View.VISIBLE);
      btn_hataoo.setEnabled(false);
      startTimer(timer_length, 0);
    }
  }

  /**
   * A which of 0 starts a fresh lock and records its end time; any other value resumes a lock
   * whose end is already stored, so that end is not pushed later.
   */
  private void startTimer(long timer_length, int which) {
    if (which == 0) {

      Calendar cal = Calendar.getInstance();

      // set time in seconds according to what you need
      cal.add(Calendar.SECOND, (int) (timer_length / 1000));
      // For 120000 ms the end is now plus 120 seconds, stored as epoch milliseconds under "tick"
      // so the lock outlives this fragment's timer.
      long timerEndTimeInMillis = cal.getTimeInMillis();

      preferences.edit().putLong("tick", timerEndTimeInMillis).apply();
    }
    // Ticks once per second; the object is kept in countDownTimer so it can be cancelled.
    countDownTimer = new CountDownTimer(timer_length, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {
        tick = millisUntilFinished;
        // Splits the remaining time into whole minutes and leftover seconds: 125000 ms gives 2 min
        // and 125 − 120 = 5 sec.
        tv.setText(String.format(
            "%d min, %d sec",
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                    .toMinutes(millisUntilFinished))));

      }

      @Override
      public void onFinish() {
        // Clearing "tick" keeps onResume() from restarting a finished lock.
        preferences.edit().putLong("tick", 0).apply();
        btn_hataoo.setEnabled(true);
        llCountDownTimer.setVisibility(View.GONE);

      }
    }.start();
  }

  @Override
  public void onResume() {
    super.onResume();

    Calendar cal = Calendar.getInstance();
    long currentTimeInMillis = cal.getTimeInMillis();
    // Rebuilds a lock cancelled by onPause(): while the stored end is still ahead, only the
    // remainder is counted down, e.g. an end 90000 ms from now gives a 90-second countdown.
    // Otherwise the stale end is cleared.
    if (currentTimeInMillis < preferences.getLong("tick", 0)
        && llCountDownTimer.getVisibility() == View.GONE) {
      btn_hataoo.setEnabled(false);
      llCountDownTimer.setVisibility(View.VISIBLE);
      long timeLeft = preferences.getLong("tick", 0) - currentTimeInMillis;
      // Passing 1 keeps the stored end time unchanged.
      startTimer(timeLeft, 1);
    } else {
      preferences.edit().putLong("tick", 0).apply();
    }

    // The root view must hold focus to receive key events for the listener below.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up is handled; a back press is consumed by returning true, so the default back
        // action never runs, and other keys pass through.
        if (event.getAction() == KeyEvent.ACTION_UP) {
          if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (back == 0) {
              back++;
              Toast.makeText(getActivity(), "Press again to exit",
                  Toast.LENGTH_SHORT).show();
              // Resets the press count after two seconds, so the second press must come within
              // that window to finish the activity.
              v.postDelayed(new Runnable() {
                @Override
                public void run() {
                  back = 0;
                }
              }, 2000);

            } else if (back > 0) {
              getActivity().finish();

            }
            return true;
          }
        }
        return false;
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    // Hiding the panel here is what lets onResume() pass its visibility check and rebuild the
    // countdown from "tick".
    if (countDownTimer != null) {
      countDownTimer.cancel();
      llCountDownTimer.setVisibility(View.GONE);
    }
  }

  private void init(View view) {
    btn_bachaoo = view.findViewById(R.id.btn_bachaoo);
    btn_hataoo = view.findViewById(R.id.btn_hataoo);
    edtCarRegNumber = view.findViewById(R.id.edt_car_reg_number);
    tv = view.findViewById(R.id.tv);
    llCountDownTimer = view.findViewById(R.id.ll_countdown_timer);

    // Every preference key this fragment uses lives in the private file named by
    // Constants.PREFERENCES.
    preferences = getActivity().getSharedPreferences(Constants.PREFERENCES,
        Context.MODE_PRIVATE);

    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage("Please wait...");
    // Not cancellable, so the user cannot dismiss it while a request runs; every outcome of
    // hataoo()'s callback dismisses it, except the early return when the fragment is detached.
    progressDialog.setCancelable(false);
  }
}
