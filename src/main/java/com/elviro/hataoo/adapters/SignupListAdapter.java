/*
 * Backs a ListView with a shared list of VehicleInfo rows and writes each edit straight into the
 * row's object, so current values can be read from the list rather than from the views. The
 * constructor turns the ContentVehicle list into type names once, which makes a spinner position
 * an index into that list. The rows list is read live, so changes to it show after
 * notifyDataSetChanged.
 */
package com.elviro.hataoo.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.elviro.hataoo.R;
import com.elviro.hataoo.models.ContentVehicle;
import com.elviro.hataoo.models.VehicleInfo;
import com.elviro.hataoo.ui.activities.Signup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the vehicle rows of the sign-up screen (Signup.carRegNumberList): a spinner of the
 * vehicle types and a registration number field, both written back into the row's VehicleInfo.
 */
public class SignupListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Built once, so later changes to the vehicleTypes list passed in are not seen.
     */
    private final List<String> types = new ArrayList<>();
    private final List<VehicleInfo> rows;

    public SignupListAdapter(Context context, ArrayList<ContentVehicle> vehicleTypes) {
        this(context, vehicleTypes, Signup.carRegNumberList);
    }

    protected SignupListAdapter(Context context, ArrayList<ContentVehicle> vehicleTypes, List<VehicleInfo> rows) {
        this.context = context;
        this.rows = rows;
        for (ContentVehicle vehicle : vehicleTypes) {
            types.add(vehicle.getType());
        }
    }

    @Override
    public int getCount() {
        // Counts the shared rows list, not the type list. An empty list shows no rows.
        return rows.size();
    }

    @Override
    public VehicleInfo getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VehicleInfo vehicleInfo = getItem(position);
        // convertView is never reused. A fresh row per call means no listener tied to another
        // position's VehicleInfo is left on the view.
        View row = LayoutInflater.from(context).inflate(R.layout.vehicle_row, parent, false);

        Spinner spVehicle = row.findViewById(R.id.sp_vehicle);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, types);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spVehicle.setAdapter(typeAdapter);
        // The stored index picks the type. A new VehicleInfo holds 0, which selects the first
        // type.
        spVehicle.setSelection(vehicleInfo.getVehicleType());
        spVehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vehicleInfo.setVehicleType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        EditText edtRegNo = row.findViewById(R.id.edt_reg_no);
        // Filled before the watcher is added, so this initial text is not written back.
        edtRegNo.setText(vehicleInfo.getCarRegistrationNumber());
        edtRegNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every keystroke updates the row, so the list always holds the current text.
                vehicleInfo.setCarRegistrationNumber(editable.toString());
            }
        });
        return row;
    }
}
