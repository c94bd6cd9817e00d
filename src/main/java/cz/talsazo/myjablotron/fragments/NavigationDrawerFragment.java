package cz.talsazo.myjablotron.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

/**
 * The main navigation drawer of the dashboard. Selecting an item closes the drawer and reports it
 * to the host, which swaps the content; on first start the services item is selected.
 */
public class NavigationDrawerFragment extends Fragment {

    private static final String STATE_SELECTED_ITEM = "selected_navigation_drawer_item";

    public enum MenuItemType {
        SERVICES, SUBSCRIPTIONS, GALLERY, SETTINGS, ABOUT, TERMS_AND_CONDITIONS, SIGNOUT
    }

    /**
     * Implemented by the host activity.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(MenuItemType id);

        void setNavigationDrawerCurrentItem(MenuItemType itemId);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private final List<MenuItemType> mItems = new ArrayList<>();
    private MenuItemType mCurrentSelected = MenuItemType.SERVICES;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement NavigationDrawerCallbacks, or this cast throws.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fillItems();

        // After recreation the content fragment is restored by the fragment manager, so only the
        // host's record of the current item is brought back.
        if (savedInstanceState != null) {
            mCurrentSelected = (MenuItemType) savedInstanceState.getSerializable(STATE_SELECTED_ITEM);
            mCallbacks.setNavigationDrawerCurrentItem(mCurrentSelected);
        } else {
            selectItem(mCurrentSelected);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundColor(0xFFFFFFFF);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(mItems.get(position));
            }
        });
        return mDrawerListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        fillItems();
        List<String> labels = new ArrayList<>();
        for (MenuItemType item : mItems) {
            labels.add(getString(getLabel(item)));
        }
        mDrawerListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1,
                android.R.id.text1, labels));
        if (mItems.contains(mCurrentSelected)) {
            mDrawerListView.setItemChecked(mItems.indexOf(mCurrentSelected), true);
        }
    }

    private void fillItems() {
        mItems.clear();
        mItems.add(MenuItemType.SERVICES);
        mItems.add(MenuItemType.SUBSCRIPTIONS);
        // The gallery shows the last opened service (JAActivity.device), so it is listed once a
        // service has been opened and only while that service is stored for the account now
        // signed in (the field outlives a sign-out, which wipes the stored services).
        if (BuildConfig.FEATURE_PHOTOS && JAActivity.device != null && DeviceMeta.getDevice(JAActivity.device.serverId) != null) {
            mItems.add(MenuItemType.GALLERY);
        }
        mItems.add(MenuItemType.SETTINGS);
        mItems.add(MenuItemType.ABOUT);
        mItems.add(MenuItemType.SIGNOUT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_SELECTED_ITEM, mCurrentSelected);
    }

    private static int getLabel(MenuItemType item) {
        switch (item) {
            case SUBSCRIPTIONS:
                return R.string.app_menu_main_item_subscriptions;
            case GALLERY:
                return R.string.app_menu_main_item_gallery;
            case SETTINGS:
                return R.string.app_menu_main_item_settings;
            case ABOUT:
                return R.string.app_menu_main_item_about;
            case SIGNOUT:
                return R.string.app_menu_main_item_signout;
            default:
                return R.string.app_menu_main_item_services;
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Called by the host after its layout is set.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, 0, 0) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (isAdded()) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (isAdded()) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        };
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    private void selectItem(MenuItemType item) {
        // Sign-out is an action, not a screen, so it does not become the checked item.
        if (item != MenuItemType.SIGNOUT) {
            mCurrentSelected = item;
        }
        if (mDrawerListView != null && mItems.contains(mCurrentSelected)) {
            mDrawerListView.setItemChecked(mItems.indexOf(mCurrentSelected), true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(item);
        }
    }
}
