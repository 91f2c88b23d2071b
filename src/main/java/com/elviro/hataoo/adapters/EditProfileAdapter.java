/*
 * Same rows, spinner and field handling as SignupListAdapter. Only the backing list differs: it is
 * passed through the protected constructor, so edits land in EditProfile.carRegNumberList.
 */
package com.elviro.hataoo.adapters;

import android.content.Context;

import com.elviro.hataoo.models.ContentVehicle;
import com.elviro.hataoo.ui.fragments.EditProfile;

import java.util.ArrayList;

/**
 * Shows the vehicle rows of the edit-profile screen (EditProfile.carRegNumberList).
 */
public class EditProfileAdapter extends SignupListAdapter {

    public EditProfileAdapter(Context context, ArrayList<ContentVehicle> vehicleTypes) {
        super(context, vehicleTypes, EditProfile.carRegNumberList);
    }
}
