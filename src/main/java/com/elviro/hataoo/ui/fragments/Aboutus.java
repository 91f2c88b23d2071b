/*
 * Fragment whose whole view is the aboutus layout. attachToRoot is false because the fragment
 * manager adds the returned view to the container itself.
 */
package com.elviro.hataoo.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.hataoo.R;

public class Aboutus extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aboutus, container, false);
    }
}
