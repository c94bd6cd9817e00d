/*
 * Edits a single logbook driver: the name, street, city, phone and department fields plus a
 * "hidden" checkbox, built in code as a preference screen. onCreate fills the form from the People
 * record passed in the arguments; on confirm, getJSONbody turns the form into JSON, sends it to
 * the create or update endpoint, and on a positive reply writes the same body into PeopleMeta and
 * pops the back stack. Delete sends an action=delete request for the stored id. The isNew* checks
 * compare the form against mPeople and drive both the confirm branch and hasChanges. A wait dialog
 * is shown before each request and removed by tag when a reply or error arrives.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.provider.PeopleMeta;
import cz.talsazo.myjablotron.view.preferences.JACheckBoxPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.dalmenia.core.comm.api.Request;

import java.io.Serializable;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLogbookDriverDetailFragment extends ConfirmationFragment {

    /**
     * Baseline for change detection and source of the id sent in update and delete requests; for a
     * new record onCreate blanks its fields so an untouched form counts as unchanged.
     */
    private People mPeople;
    private boolean isNewPeople;
    private final String DRIVER_NAME = "name";
    private final String DRIVER_PHONE = "phone";
    private final String DRIVER_CITY = "city";
    private final String DRIVER_DEPARTMENT = "department";
    private final String DRIVER_STREET = "street";
    private final String DRIVER_HIDDEN = "hidden";
    /**
     * Set only after a request has been queued, and cleared by the listeners on failure, so
     * further taps on confirm do nothing while a request is pending.
     */
    private boolean isClickedAdd ;

    public DeviceLogbookDriverDetailFragment() {
        super();
    }

    /**
     * Arguments are read back under the keys "people" and "isNew" in onCreate, so the two must
     * stay in step.
     */
    public static DeviceLogbookDriverDetailFragment newInstance(Serializable peopleDetail, boolean isNewPeople) {
        DeviceLogbookDriverDetailFragment pdf = new DeviceLogbookDriverDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("people", peopleDetail);
        args.putBoolean("isNew", isNewPeople);
        pdf.setArguments(args);
        return pdf;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource is shared with another screen: copy is always removed, and delete is
        // removed for a new record because it has no server id yet.
        inflater.inflate(R.menu.device_service_notification_detail_menu, menu);

        if (isNewPeople) {
            menu.removeItem(R.id.delete_menu);
        }
        menu.removeItem(R.id.copy_menu);

    }
    /**
     * The dialog is added under the tag "waitDialogGlobal", which dismissWaitFragment looks up.
     * Committing with state loss lets this run even after the activity has saved its state.
     */
    public void showWaitFragment(){
        WaitDialog waitDialog = WaitDialog.newInstance(true);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(waitDialog, "waitDialogGlobal");
        ft.commitAllowingStateLoss();
    }

    public void dismissWaitFragment(){
        // A reply may come after the fragment has left its activity, and the dialog went with it.
        if (getActivity() == null) return;
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Removal goes by tag, so whichever dialog holds that tag in the activity is the one
            // removed.
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("waitDialogGlobal");
            if (prev != null) {
                ft.remove(prev);
                ft.commitAllowingStateLoss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.confirm_menu:
                // guards against sending the same request twice; a failed request clears it
                if(!isClickedAdd){
                    if (isNewPeople) {
                    // The whole form is sent as one URL-encoded JSON value; a new record has no
                    // userId yet.
                    String params = "data=" + Utils.encode(getJSONbody().toString());
                    showWaitFragment();
                    Request.INSTANCE.makeRequest("createLogbookuser.json", params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String status = jsonObject.getString("Status");
                                // Only the exact Status "Created" counts as success; its Id
                                // becomes the local row id, so the local copy matches the server
                                // record.
                                if (status.equals("Created")){
                                    int idUser = jsonObject.getInt("Id");
                                    // getJSONbody is called again here, so the values stored
                                    // locally are those in the form when the reply arrives.
                                    PeopleMeta.insert(getJSONbody(),idUser);
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }

                                } else {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        Toast.makeText(getActivity(), R.string.logbook_sets_service_drivers_add_driver_error_no_person_available, Toast.LENGTH_SHORT).show();
                                    }
                                    // Clearing the guard lets the user correct the form and
                                    // confirm again.
                                    isClickedAdd = false;
                                }
                            } catch (JSONException e) {
                                // A reply lacking Status or Id lands here; the guard stays set, so
                                // confirm stays blocked, but the wait dialog is still removed
                                // below.
                                e.printStackTrace();
                            }
                            dismissWaitFragment();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dismissWaitFragment();
                            isClickedAdd = false;
                            // The fragment may have left its activity by now.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } else {
                    // No request is sent unless at least one field differs from mPeople; with
                    // nothing changed, the screen simply closes.
                    if(isNewActive() || isNewCity() || isNewDepartment() || isNewName() || isNewPhone() || isNewStreet()) {
                        // An update carries the server id in userId plus the full form, not just
                        // the changed fields.
                        String params = "userId=" + mPeople.id + "&data=" + Utils.encode(getJSONbody().toString());
                        showWaitFragment();
                        Request.INSTANCE.makeRequest("updateLogbookUser.json", params, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    // Unlike the create call, this endpoint answers with a
                                    // lowercase boolean "status".
                                    boolean status = jsonObject.getBoolean("status");
                                    if(status){
                                        PeopleMeta.update(getJSONbody(), mPeople.id);
                                        if (getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    } else {
                                        isClickedAdd = false;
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
                                isClickedAdd = false;
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        // No dialog was shown on this path; the removal only takes effect if one
                        // happens to exist under the shared tag.
                        dismissWaitFragment();

                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }

                    // Runs for every path through the confirm branch, including the no-change one,
                    // after the request has been handed to Request.INSTANCE.
                    isClickedAdd = true;
                }

                return true;

            case R.id.delete_menu:
                // Delete reuses the update endpoint, told apart by action=delete and carrying no
                // data.
                String params = "userId=" + mPeople.id + "&action=delete";

                showWaitFragment();

                Request.INSTANCE.makeRequest("updateLogbookUser.json", params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // On false the local row is kept and a message is shown instead.
                            if(jsonObject.getBoolean("status")){
                                PeopleMeta.delete(mPeople.id);
                                if(getActivity() != null && !getActivity().isFinishing()){
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            }else if(getActivity() != null && !getActivity().isFinishing()){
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
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the six preferences by key, so these lookups depend on onCreate having registered each
     * key; a missing key or a different preference type would fail at the cast or the call.
     */
    public JSONObject getJSONbody(){
        JSONObject jsonObject = new JSONObject();
        String driverName = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_NAME)).getText();
        String driverStreet = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_STREET)).getText();
        String driverCity = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_CITY)).getText();
        String driverPhone = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_PHONE)).getText();
        String driverDepartment = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_DEPARTMENT)).getText();
        boolean driverHidden = ((CheckBoxPreference)getPreferenceScreen().findPreference(DRIVER_HIDDEN)).isChecked();

        try {
            jsonObject.put("Name",driverName);
            jsonObject.put("Street",driverStreet);
            jsonObject.put("City",driverCity);
            jsonObject.put("Phone",driverPhone);
            jsonObject.put("Department",driverDepartment);

            // The checkbox is inverted into a status: a checked "hidden" box sends Status 0, an
            // unchecked one sends 1.
            if(driverHidden){
                jsonObject.put("Status",0);
            }else{
                jsonObject.put("Status",1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The root screen comes from the base class; each preference below is added to it, and it
        // is installed only at the end with setPreferenceScreen.
        PreferenceScreen root = createPrefScreen();

        isClickedAdd = false;

        mPeople = (People) getArguments().getSerializable("people");
        isNewPeople = getArguments().getBoolean("isNew");

        // Blanking the fields and setting status 1 makes the comparisons in isNew* and hasChanges
        // see an untouched new form as unchanged, since every field starts as "" and the box
        // starts unchecked.
        if (isNewPeople) {
            mPeople.city        = "";
            mPeople.street      = "";
            mPeople.department  = "";
            mPeople.phone       = "";
            mPeople.name        = "";
            mPeople.status      = 1;
        }

        SummaryEditTextPreference driverName = new SummaryEditTextPreference(getActivity());
        driverName.setTitle(R.string.logbook_sets_people_person_name);
        // Not persistent, so edits stay in the preference object and are not written to shared
        // preferences; getJSONbody reads them from there.
        driverName.setPersistent(false);
        driverName.setDialogTitle(R.string.logbook_sets_people_person_name);
        driverName.setKey(DRIVER_NAME);
        // Removing the background resource leaves the dialog's edit field without its default
        // drawable.
        driverName.getEditText().setBackgroundResource(0);
        if (!isNewPeople) {
            // A null stored value is shown as "", so getText never returns null for these fields
            // once onCreate has run.
            if (mPeople.name != null) {
                driverName.setText(mPeople.name);
            } else {
                driverName.setText("");
            }
        } else {
            driverName.setText("");
        }
        root.addPreference(driverName);


        SummaryEditTextPreference driverStreet = new SummaryEditTextPreference(getActivity());
        driverStreet.setTitle(R.string.logbook_sets_people_person_street);
        driverStreet.setPersistent(false);
        driverStreet.setDialogTitle(R.string.logbook_sets_people_person_street);
        driverStreet.setKey(DRIVER_STREET);
        driverStreet.getEditText().setBackgroundResource(0);
        if (!isNewPeople) {
            if (mPeople.street != null) {
                driverStreet.setText(mPeople.street);
            } else {
                driverStreet.setText("");
            }
        } else {
            driverStreet.setText("");
        }
        root.addPreference(driverStreet);

        SummaryEditTextPreference driverCity = new SummaryEditTextPreference(getActivity());
        driverCity.setTitle(R.string.logbook_sets_people_person_city);
        driverCity.setPersistent(false);
        driverCity.setDialogTitle(R.string.logbook_sets_people_person_city);
        driverCity.setKey(DRIVER_CITY);
        driverCity.getEditText().setBackgroundResource(0);
        if (!isNewPeople) {
            if (mPeople.city != null) {
                driverCity.setText(mPeople.city);
            } else {
                driverCity.setText("");
            }
        } else {
            driverCity.setText("");
        }
        root.addPreference(driverCity);

        SummaryEditTextPreference driverPhone = new SummaryEditTextPreference(getActivity());
        driverPhone.setTitle(R.string.logbook_sets_people_person_phone);
        driverPhone.setPersistent(false);
        driverPhone.setDialogTitle(R.string.logbook_sets_people_person_phone);
        driverPhone.setKey(DRIVER_PHONE);
        driverPhone.getEditText().setBackgroundResource(0);
        if (!isNewPeople) {
            if (mPeople.phone != null) {
                driverPhone.setText(mPeople.phone);
            } else {
                driverPhone.setText("");
            }
        } else {
            driverPhone.setText("");
        }
        root.addPreference(driverPhone);

        SummaryEditTextPreference driverDepartment = new SummaryEditTextPreference(getActivity());
        driverDepartment.setTitle(R.string.logbook_sets_people_person_department);
        driverDepartment.setPersistent(false);
        driverDepartment.setDialogTitle(R.string.logbook_sets_people_person_department);
        driverDepartment.setKey(DRIVER_DEPARTMENT);
        driverDepartment.getEditText().setBackgroundResource(0);
        if (!isNewPeople) {
            if (mPeople.department != null) {
                driverDepartment.setText(mPeople.department);
            } else {
                driverDepartment.setText("");
            }
        } else {
            driverDepartment.setText("");
        }
        root.addPreference(driverDepartment);


        JACheckBoxPreference driverHidden = new JACheckBoxPreference(getActivity());
        driverHidden.setTitle(R.string.logbook_sets_people_person_record_hidden);
        driverHidden.setPersistent(false);

        driverHidden.setKey(DRIVER_HIDDEN);

        if(isNewPeople){
            driverHidden.setChecked(false);
        }else {
            // Only status 0 checks the box; any other value, say 2, leaves it unchecked, the same
            // as 1.
            if(mPeople.status == 0){
                driverHidden.setChecked(true);
            }else {
                driverHidden.setChecked(false);
            }
        }
        root.addPreference(driverHidden);
        setPreferenceScreen(root);


    }

    /**
     * Compares with equals on the form text, so a stored null against a shown "" counts as a
     * change: "".equals(null) is false.
     */
    private boolean isNewName(){
        String driverName = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_NAME)).getText();
        if(!driverName.equals(mPeople.name))return true;
        return false;
    }
    private boolean isNewStreet(){
        String driverStreet = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_STREET)).getText();
        if(!driverStreet.equals(mPeople.street))return true;
        return false;
    }
    private boolean isNewCity(){
        String driverCity = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_CITY)).getText();
        if(!driverCity.equals(mPeople.city))return true;
        return false;
    }
    private boolean isNewPhone(){
        String driverPhone = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_PHONE)).getText();
        if(!driverPhone.equals(mPeople.phone))return true;
        return false;
    }
    private boolean isNewDepartment(){
        String driverDepartment = ((SummaryEditTextPreference)getPreferenceScreen().findPreference(DRIVER_DEPARTMENT)).getText();
        if(!driverDepartment.equals(mPeople.department))return true;
        return false;
    }
    /**
     * True when the checkbox and stored status disagree: checked with status 1 gives true,
     * unchecked with status 0 gives true, and unchecked with status 2 gives false, because every
     * nonzero status reads as visible.
     */
    private boolean isNewActive(){
        boolean driverHidden = ((CheckBoxPreference)getPreferenceScreen().findPreference(DRIVER_HIDDEN)).isChecked();
        if((driverHidden && mPeople.status != 0) || (!driverHidden && mPeople.status == 0)){
            return true;
        }
        return false;
    }

    /**
     * Uses the same per-field checks as the confirm branch, so both agree on whether the form
     * differs from mPeople.
     */
    @Override
    public boolean hasChanges() {
        return  isNewName() ||
                isNewStreet() ||
                isNewPhone() ||
                isNewDepartment() ||
                isNewCity() ||
                isNewActive();
    }

    /**
     * The base class gets no change entry from this screen, only the boolean above.
     */
    @Override
    public Map.Entry<Object, String> getChanges() {
        return null;
    }

    /**
     * Both overrides always return true and are read by the ConfirmationFragment base class.
     */
    @Override
    public boolean shouldStopBack() {
        return true;
    }
    @Override
    public boolean shouldPresentConfirmationDialog() {
        return true;
    }


}
