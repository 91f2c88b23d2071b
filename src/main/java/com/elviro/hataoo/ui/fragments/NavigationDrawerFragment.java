/*
 * A list fragment that the activity must wire up in a fixed order. onAttach takes the activity as
 * the callback and onCreateView builds the list from the drawer_items array. Only then may setUp
 * join the list to the DrawerLayout and select the first entry. Every selection, whether from a
 * tap or from setUp, checks the entry, closes the drawer if one is joined and passes the position
 * to the activity.
 */
package com.elviro.hataoo.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elviro.hataoo.R;

/**
 * The drawer of MainActivity: its entries (Home, Edit Profile, Help, Feedback, About Us, Logout)
 * are handed to the activity by position; the action bar's home button opens and closes it.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host doesn't implement NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a selection made after detaching calls no activity.
        mCallbacks = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected is never called and the home button would not toggle
        // the drawer.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The activated item layout highlights the checked entry. List positions follow the
        // array's order, and those positions are what the callbacks receive.
        mDrawerListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.drawer_items)));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    /**
     * Joins the drawer to the activity's DrawerLayout and action bar, and shows Home.
     *
     * @param fragmentId   id of this fragment in the activity's layout
     * @param drawerLayout the activity's DrawerLayout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        Activity activity = getActivity();
        // This is the view later passed to closeDrawer, so it must be a drawer child of
        // drawerLayout.
        mFragmentContainerView = activity.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the action bar indicator to whether the drawer is open right now.
        mDrawerToggle.syncState();
        // Also calls the activity, so Home is shown as soon as setUp runs. It needs onCreateView
        // to have run first, because it uses the list.
        selectItem(0);
    }

    private void selectItem(int position) {
        mDrawerListView.setItemChecked(position, true);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the home button first. mDrawerToggle exists only after setUp.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
