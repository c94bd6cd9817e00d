/*
 * Lists the logbook drivers loaded from PeopleMeta as swipe-to-delete rows, rebuilding the
 * preference screen on each load. Tapping a row launches the PEOPLE_DETAIL action with that row's
 * People, and the add menu launches it with a blank People and isNew set. Deleting a row sends an
 * action=delete request; on success the local row is removed and the loader restarted, which
 * rebuilds the list. The TouchToSwipeListener callbacks and the long press share
 * mSelectedSwipePreference, so that opening one row's swipe menu closes the one opened before.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.provider.PeopleMeta;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeletePreference;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLogbookDriversListFragment extends PreferenceFragment implements LoaderManager.LoaderCallbacks<Cursor>,TouchToSwipeListener {

    private People mSelectedPeople;
    private DeviceInterface mDeviceInterface;
    /**
     * Holds this fragment so that the anonymous response listener can pass it to restartLoader,
     * where a bare "this" would mean the listener.
     */
    private DeviceLogbookDriversListFragment fragment;
    private SwipeToDeletePreference mSelectedSwipePreference;

    /**
     * Refilled on every non-empty load; an empty load leaves the previous list in place.
     */
    private ArrayList<People> listPeople;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            ListView v = (ListView)view.findViewById(android.R.id.list);
            v.setDivider(getResources().getDrawable(R.drawable.custom_divider));
            v.setDividerHeight(1);
            v.setPadding(0,0,0,0);
        }
        GoogleAnalyticsHelper.sendScreenName(GAScreen.LogbookManageDrivers);
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DeviceInterface, otherwise this cast throws when the
        // fragment is attached.
        mDeviceInterface = ((DeviceInterface) activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.getSupportActionBar().setTitle(R.string.logbook_manage_people);

    }
    @Override
    public void onStart() {
        super.onStart();
        // Loader id 0 is the one deleteDriver restarts, so the two ids must match.
        getLoaderManager().initLoader(0, null, this);
    }

    public void showWaitFragment(){
        WaitDialog waitDialog = WaitDialog.newInstance(true);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(waitDialog, "waitDialogGlobal");
        ft.commitAllowingStateLoss();
    }

    public void dismissWaitFragment(){
        if (getActivity() == null) {
            return;
        }

        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("waitDialogGlobal");
            if (prev != null) {
                ft.remove(prev);
                ft.commitAllowingStateLoss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses mSelectedPeople, which the row's delete listener sets just before calling this. The
     * reply restarts the loader rather than removing the preference directly, so the screen is
     * rebuilt from PeopleMeta.
     */
    private void deleteDriver(){

        String params = "userId=" + mSelectedPeople.id + "&action=delete";

        showWaitFragment();

        Request.INSTANCE.makeRequest("updateLogbookUser.json", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if(jsonObject.getBoolean("status")){
                        PeopleMeta.delete(mSelectedPeople.id);
                        // The restart is skipped once the fragment is detached; the local delete
                        // has still happened by then.
                        if(isAdded()){
                            getLoaderManager().restartLoader(0, null, fragment);
                        }
                    }else if(getActivity() != null){
                        Toast.makeText(getActivity(),R.string.logbook_sets_people_person_message_person_is_assigned_to_entity,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissWaitFragment();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissWaitFragment();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return PeopleMeta.getLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor installs an empty screen and returns early, before the long-click
        // listener is attached.
        if (!data.moveToFirst()) {
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
            return;
        }

        listPeople = new ArrayList<>();

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        // Each row's key is its index in the cursor as a string ("0", "1", …); the delete listener
        // and the long press look rows up by that key.
        int i =0;
        do {
            final People  p = PeopleMeta.make(data);
            listPeople.add(p);
            // The final copy of the index lets the click listener find its own row by key when it
            // fires later.
            final int j = i;
            final String title = p.name;

            SwipeToDeletePreference preference = new SwipeToDeletePreference(
                    title, i + "", getActivity());
            preference.setOnTouchToSwipeListener(this);

            preference.setTitle(title);
            preference.setKey("" + i);

            preference.setOnDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The People is read back from the row's intent extra, which holds the same p
                    // the row was built from.
                    mSelectedPeople = (People) getPreferenceScreen().findPreference(j + "").getIntent().getSerializableExtra("people");
                    deleteDriver();
                }
            });

            // Tapping the row starts this intent, which opens the detail screen with the record as
            // "people" and no "isNew" flag.
            preference.setIntent(new Intent(getActivity().getPackageName() + ".action.PEOPLE_DETAIL")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("people", p));
            screen.addPreference(preference);
            i++;

        } while (data.moveToNext());

        setPreferenceScreen(screen);

        // The list view exists only once the view has been created; a load that finishes earlier
        // skips the long-click setup.
        if(getView() == null){
            return;
        }
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is passed straight through as a key, which relies on rows
                // being shown in the same order as their index keys.
                longPressToOpenSwipeDeleteMenu(position);
                return true;
            }
        });
    }

    /**
     * Closes the row recorded by setOldTouchPreference, if any, before opening the pressed one; a
     * position with no matching key does nothing.
     */
    private void longPressToOpenSwipeDeleteMenu(int id){
        final SwipeToDeletePreference itemPreference = ((SwipeToDeletePreference) getPreferenceScreen().findPreference("" + id));

        if (itemPreference != null) {
            if (mSelectedSwipePreference != null) {
                mSelectedSwipePreference.closeSwipeLayout();
            }
            itemPreference.openSwipeLayout();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_settings_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.device_add:
                People people = new People();
                // The blank People with isNew true makes the detail screen blank its fields and
                // hide the delete action.
                startActivity(new Intent(getActivity().getPackageName() + ".action.PEOPLE_DETAIL").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("people",people).putExtra("isNew",true));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void setOldTouchPreference(String key) {
        // Records which row was touched last, so closeOld and the long press know which swipe menu
        // to close.
        mSelectedSwipePreference = (SwipeToDeletePreference) getPreferenceScreen().findPreference(key);
    }

    @Override
    public void closeOld(String key) {
        // Leaves the recorded row open when it is the row being touched again, and closes it
        // otherwise.
        if (mSelectedSwipePreference != null) {
            if(!mSelectedSwipePreference.getKey().equals(key)){
                mSelectedSwipePreference.closeSwipeLayout();
            }
        }
    }
}
