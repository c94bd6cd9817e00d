/*
 * Edits one notification contact for a device and sends the result to the server. It keeps two
 * copies of the contact's page: mTempNotificationPage is the working copy bound to the on-screen
 * preferences, and mNotificationPage is the baseline it is compared with. onCreate chooses both
 * pages, and onActivityCreated builds the preference screen from the working page. Before any
 * save, diff or state save, getChangesAndUpdatePage copies widget values back into the working
 * page. Saves and deletes post JSON to setNotification.json. Their responses pop the fragment and
 * hide the loading view through FragmentTransactionHandler, which holds messages while the
 * fragment is paused.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.LoadingInterface;
import cz.talsazo.myjablotron.common.PauseHandler;
import cz.talsazo.myjablotron.common.SerialClone;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.provider.NotificationMeta;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPref;
import cz.talsazo.myjablotron.view.preferences.JACheckBoxPreference;
import cz.talsazo.myjablotron.view.preferences.NewNotificationPreference;
import cz.dalmenia.core.comm.api.Request;

import kswr.libs.views.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * mTempNotificationPage and mNotificationInterface are inherited and assigned here, in onCreate
 * and onAttach. Most methods assume both are non-null once onCreate has run.
 */
public class HeatingUnitDeviceNotificationDetailFragment extends HeatingUnitDeviceNotificationDetailBaseFragment {

    /**
     * Message codes handled by FragmentTransactionHandler.processMessage.
     */
    private static final int MSG_DISMISS_FRAGMENT = 1001;
    private static final int MSG_DISMISS_WAIT_FRAGMENT = 1002;
    private static final int MSG_COPY_NOTIFICATION = 1003;
    /**
     * saveNotification looks up the push checkbox by this key, so it must match the key set in
     * makeNotificationScreen.
     */
    private static final String PUSH_NOTIFICATION_KEY = "pushNotificationKey";
    private LoadingInterface loadingInterface;
    /**
     * Starts true and is refreshed from the baseline's isNew in onResume. It decides whether a
     * save adds or updates the contact, and which menu items are removed.
     */
    private boolean mIsNew = true;
    /**
     * Baseline page. Working items are matched to its items by hashmapId when diffing and building
     * requests.
     */
    private NotificationPage mNotificationPage;
    private FragmentTransactionHandler mFragmentTransactionHandler;
    /**
     * deviceId, deviceZoneOffset and deviceType are read from the arguments in onCreate and passed
     * on to copies and to every request.
     */
    private int deviceId;
    private int deviceZoneOffset;
    private String deviceType;

    public HeatingUnitDeviceNotificationDetailFragment() {
    }

    /**
     * The argument keys must match the ones read in onCreate. The page goes into the bundle as a
     * Serializable, so it is restored from the bundle rather than shared with the caller.
     */
    public static HeatingUnitDeviceNotificationDetailFragment newInstance(int deviceId, String type, int deviceZoneOffset, NotificationPage page) {
        HeatingUnitDeviceNotificationDetailFragment fragment = new HeatingUnitDeviceNotificationDetailFragment();
        Bundle args = new Bundle();
        args.putInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", deviceId);
        args.putInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ZONE_OFFSET", deviceZoneOffset);
        args.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE", type);
        args.putSerializable("notificationPage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both interfaces; otherwise these casts throw
        // ClassCastException.
        mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
        loadingInterface = (LoadingInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A missing device id or zone offset reads as 0.
        deviceId = getArguments().getInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", 0);
        deviceZoneOffset = getArguments().getInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ZONE_OFFSET", 0);
        deviceType = getArguments().getString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE");

        // The handler gets the current activity now, and resume() in onResume hands it the
        // activity again after a pause.
        mFragmentTransactionHandler = new FragmentTransactionHandler();
        mFragmentTransactionHandler.setActivity((AppCompatActivity) getActivity());

        // The saved state holds the working page written in onSaveInstanceState under the same
        // key; the baseline is saved under its own key.
        if (savedInstanceState == null) {
            // On a first start the working page comes from the arguments. After recreation it
            // comes from the copy that onSaveInstanceState stored, which still holds the unsaved
            // edits.
            mTempNotificationPage = (NotificationPage) getArguments().getSerializable("notificationPage");
        } else {
            mTempNotificationPage = (NotificationPage) savedInstanceState.getSerializable("notificationPage");
        }

        // The baseline is taken from the interface's selected page first, then from the saved
        // baseline, and lastly as a SerialClone of the working page. With the clone, an untouched
        // new page compares equal to its baseline.
        mNotificationPage = mNotificationInterface.getSelectedPage();
        if (mNotificationPage == null && savedInstanceState != null) {
            mNotificationPage = (NotificationPage) savedInstanceState.getSerializable("baselineNotificationPage");
        }
        if (mNotificationPage == null) {
            mNotificationPage = SerialClone.clone(mTempNotificationPage);
        } else {
            // A duplicated selected page is used once as the baseline, and then the interface's
            // selection is cleared.
            if (mNotificationPage.isDuplicated) {
                mNotificationInterface.setSelectedNotificationPage(null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            final ListView lv = (ListView) v.findViewById(android.R.id.list);
            // Pads the list by 10 px and uses a colour of value 0, which is fully transparent, as
            // the divider, so the rows show no separator line.
            lv.setPadding(10, 10, 10, 10);
            lv.setDivider(new ColorDrawable(0x0000000));
        }
        v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.App_Be));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(net.jablonet.mobile.R.string.devices_detail_menu_item_notifications);


        // Any change in scroll state hides the soft keyboard, so the inline contact editor does
        // not keep focus while the list moves.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                hideKeyboard(listView);
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The screen is built here because it needs getActivity() and the list view, both
        // available at this point.
        makeNotificationScreen();
    }

    @Override
    protected void makeNotificationScreen() {

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
                getActivity());
        setPreferenceScreen(root);

        setOnSwipePreferenceLongClickListener();

        if (mTempNotificationPage.targetType == NotificationPage.TargetType.push) {
            final JACheckBoxPreference titleCheckbox = new JACheckBoxPreference(
                    getActivity());
            // For push pages, ticked means the subscription exists, so a new page starts unticked
            // with no items shown.
            titleCheckbox.setChecked(!mTempNotificationPage.isNew);
            titleCheckbox.setTitle(net.jablonet.mobile.R.string.sets_notif_push);
            titleCheckbox.setPersistent(false);
            titleCheckbox.setKey(PUSH_NOTIFICATION_KEY);
            titleCheckbox
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Ticking marks the working page as not new and adds the rows.
                            // Unticking removes every preference above index 0, which is the
                            // checkbox itself. For example, checkbox, sound row and three items
                            // give a count of 5, and indices 4 down to 1 are removed.
                            mTempNotificationPage.isNew = !titleCheckbox
                                    .isChecked();
                            if (titleCheckbox.isChecked()) {
                                addAllItems();
                            } else {
                                for (int i = getPreferenceScreen()
                                        .getPreferenceCount() - 1; i > 0; --i) {
                                    getPreferenceScreen().removePreference(
                                            getPreferenceScreen()
                                                    .getPreference(i));
                                }
                            }
                            // Rebuilds the options menu, so onCreateOptionsMenu sees the changed
                            // page.
                            getActivity().supportInvalidateOptionsMenu();
                            return true;

                        }
                    });
            root.addPreference(titleCheckbox);

            if (titleCheckbox.isChecked()) {
                addAllItems();
            }
        } else if (!mTempNotificationPage.isNew) {
            Preference preference = new Preference(getActivity());
            preference.setTitle(mTempNotificationPage.target);
            preference.setSummary(Utils.notifChannelToText(getActivity(),
                    mTempNotificationPage.targetType));
            preference
                    .setLayoutResource(net.jablonet.mobile.R.layout.oem_preference_confirm_list);
            root.addPreference(preference);
        } else {
            // new contact

            final NewNotificationPreference name = new NewNotificationPreference(
                    getActivity());
            name.setHint(getString(net.jablonet.mobile.R.string.sets_notif_detail_email_or_phone_number));
            // An empty target is shown in red from the start, matching the invalid state that
            // onTextChanged gives it.
            name.setTextColor(mTempNotificationPage.target == null ? Color.RED : Color.BLACK);
            name.setKey("newContact");
            name.setText(mTempNotificationPage.target);
            name.setChannel(mTempNotificationPage.targetType);
            name.setOnTextChangedListener(new InlineEditTextPref.OnTextChangedListener() {

                @Override
                public void onTextChanged(Object obj, String value) {
                    // Each edit classifies the text. Empty clears target and type. A valid e-mail
                    // becomes email and a valid phone number becomes text_message; anything else
                    // leaves the type null and turns the text red. The typed text is still stored
                    // as target, but saveNotification rejects a null type.
                    if (TextUtils.isEmpty(value)) {
                        mTempNotificationPage.targetType = null;
                        mTempNotificationPage.target = null;
                    } else if (Utils.validateEmailAddress(value)) {
                        mTempNotificationPage.targetType = NotificationPage.TargetType.email;
                        name.getEditText().setTextColor(Color.BLACK);
                        name.setTextColor(Color.BLACK);
                    } else if (Utils.validatePhone(value)) {
                        mTempNotificationPage.targetType = NotificationPage.TargetType.text_message;
                        name.getEditText().setTextColor(Color.BLACK);
                        name.setTextColor(Color.BLACK);
                    } else {
                        mTempNotificationPage.targetType = null;
                        name.getEditText().setTextColor(Color.RED);
                        name.setTextColor(Color.RED);
                    }
                    mTempNotificationPage.target = value;
                    name.setChannel(mTempNotificationPage.targetType);
                }
            });
            root.addPreference(name);
        }
        // Push items are added only through the checkbox logic above, so they are not added twice.
        if (mTempNotificationPage.targetType != NotificationPage.TargetType.push) {
            addAllItems();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mTempNotificationPage != null) {
            boolean isNew = mTempNotificationPage.isNew;
            // getChangesAndUpdatePage clears isNew whenever the baseline has a target type, so the
            // flag is saved and put back here to leave the page's status unchanged.
            getChangesAndUpdatePage();
            mTempNotificationPage.isNew = isNew;
        }
        outState.putSerializable("notificationPage", mTempNotificationPage);
        outState.putSerializable("baselineNotificationPage", mNotificationPage);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(net.jablonet.mobile.R.menu.device_service_notification_detail_menu, menu);
        // Pages that are not yet saved cannot be deleted or copied. Push pages also lose delete,
        // because unticking the checkbox and confirming deletes them.
        if (mIsNew) {
            menu.removeItem(net.jablonet.mobile.R.id.delete_menu);
            menu.removeItem(net.jablonet.mobile.R.id.copy_menu);
        }
        if (mTempNotificationPage != null
                && mTempNotificationPage.targetType == NotificationPage.TargetType.push) {
            menu.removeItem(net.jablonet.mobile.R.id.delete_menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case net.jablonet.mobile.R.id.delete_menu:
                // Asks before deleting. Confirming calls deleteNotification(true), which also
                // marks the contact itself with action delete.
                new AlertDialog.Builder(getActivity()).setMessage(net.jablonet.mobile.R.string.sets_notif_detail_remove_dialog_message)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(
                                net.jablonet.mobile.R.string.sets_notif_detail_remove_dialog_remove,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        deleteNotification(true);
                                    }
                                }).show();
                return true;
            case net.jablonet.mobile.R.id.copy_menu:
                // Copying keeps the item settings but clears the contact, so the user must enter a
                // new target. isDuplicated lets saveNotification accept the copy even when the
                // items are unchanged.
                NotificationPage newPage = SerialClone.clone(mTempNotificationPage);
                newPage.targetType = null;
                newPage.target = null;
                newPage.isNew = true;
                newPage.isDuplicated = true;
                // The copy opens through the handler, so the fragment replacement runs only while
                // this fragment is resumed.
                copyNotification(newPage);

                return true;
            case net.jablonet.mobile.R.id.confirm_menu:
                saveNotification();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void copyNotification(NotificationPage copy) {
        if (mFragmentTransactionHandler != null) {
            Message msg = mFragmentTransactionHandler.obtainMessage(MSG_COPY_NOTIFICATION, copy);
            mFragmentTransactionHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyboard(getActivity());
        // While paused, the handler queues messages; resume delivers them with the activity it is
        // given.
        mFragmentTransactionHandler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentTransactionHandler.resume((AppCompatActivity) getActivity());

        // mIsNew follows the baseline, not the working page, whose isNew flag the checkbox and
        // getChangesAndUpdatePage change.
        mIsNew = mNotificationPage.isNew;
    }

    /**
     * Validates in order, then sends. A contact must have a type. A new non-push contact must not
     * already be in the list. An unticked existing push subscription is deleted instead of saved.
     * A new, unduplicated page must have changes. Only then is the JSON posted.
     */
    private void saveNotification() {
        Utils.hideKeyboard(getActivity());

        if (mTempNotificationPage.targetType == null) {
            Toast.makeText(
                    getActivity(),
                    getString(net.jablonet.mobile.R.string.sets_notif_detail_contact_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // A duplicate contact is rejected only for new pages; existing contacts keep their target
        // unchanged.
        if (mTempNotificationPage.targetType != NotificationPage.TargetType.push && mIsNew) {
            if (!NotificationMeta.isNotificationContactNew(mTempNotificationPage.target,
                    mNotificationInterface.getNotificationsList())) {
                Toast.makeText(
                        getActivity(),
                        getString(net.jablonet.mobile.R.string.sets_notif_detail_contact_exists),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Uses the baseline's target type. Passing false means the contact gets no top-level
        // delete action, while each of its items is still sent with action delete.
        if (mNotificationPage.targetType == NotificationPage.TargetType.push) {
            final CheckBoxPreference titleCheckbox = (CheckBoxPreference) findPreference(PUSH_NOTIFICATION_KEY);
            if (!mIsNew && !titleCheckbox.isChecked()) {
                deleteNotification(false);
                return;
            }

        }

        // Widget values must be in the working page before hasChanges and prepareRequest read it.
        getChangesAndUpdatePage();

        // Blocks the save only when all three hold: nothing differs from the baseline, the
        // baseline is new, and the page is not a copy.
        if ((!hasChanges() && mNotificationPage.isNew) && !mNotificationPage.isDuplicated) {
            Toast.makeText(
                    getActivity(),
                    getString(net.jablonet.mobile.R.string.sets_notif_detail_empty_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Form-encoded body. The notifications value is the JSON array from prepareRequest,
        // URL-encoded through Utils.encode.
        String c = "service=" + Utils.encode(deviceType) + "&serviceId=" + deviceId
                + "&notifications=" + Utils.encode(prepareRequest().toString());


        loadingInterface.showLoading();

        Request.INSTANCE.makeRequest("setNotification.json", c, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reload flag is set before status is read, so it is stored whether the
                    // server accepted the change or not.
                    StoreHelper.INSTANCE.saveBoolean("reloadNotifications", true);
                    boolean status = response.getBoolean("status");
                    if (status) {
                        // A new contact is marked not new before it is handed to the interface's
                        // list, so a later open treats it as existing.
                        if (mIsNew) {
                            mTempNotificationPage.isNew = false;
                            mNotificationInterface.addNotification(mTempNotificationPage);
                        } else {
                            mNotificationInterface.updateNotification(mTempNotificationPage);
                        }
                        // The loading view is always dismissed; the fragment is popped only when
                        // the server returns status true.
                        dismissWaitFragment();
                        dismissFragment();
                    } else {
                        dismissWaitFragment();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissWaitFragment();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dismissWaitFragment();
            }
        });
    }

    /**
     * Posting instead of popping directly keeps the back-stack change out of a paused state.
     */
    private void dismissFragment() {
        if (mFragmentTransactionHandler != null) {
            Message msg = mFragmentTransactionHandler.obtainMessage(MSG_DISMISS_FRAGMENT);
            mFragmentTransactionHandler.sendMessage(msg);
        }

    }

    private void dismissWaitFragment() {
        if (mFragmentTransactionHandler != null) {
            Message msg = mFragmentTransactionHandler.obtainMessage(MSG_DISMISS_WAIT_FRAGMENT);
            mFragmentTransactionHandler.sendMessage(msg);
        }
    }

    /**
     * Runs fragment work that PauseHandler delivers. Being an inner class, it reads this
     * fragment's loadingInterface and device fields. If no activity has been set, each message is
     * dropped.
     */
    public class FragmentTransactionHandler extends PauseHandler {

        protected AppCompatActivity activity;

        final void setActivity(final AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void processMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DISMISS_FRAGMENT:
                    activity.getSupportFragmentManager().popBackStack();
                    break;
                case MSG_DISMISS_WAIT_FRAGMENT:
                    if (loadingInterface != null) {
                        loadingInterface.dismissLoading();
                    }
                    break;
                case MSG_COPY_NOTIFICATION:
                    NotificationPage notificationPage = (NotificationPage) msg.obj;
                    FragmentManager fm = activity
                            .getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Replaces the container with a new detail fragment for the copy and adds it
                    // to the back stack, so Back returns to this contact.
                    ft.replace(net.jablonet.mobile.R.id.container,
                            HeatingUnitDeviceNotificationDetailFragment.newInstance(deviceId, deviceType, deviceZoneOffset, notificationPage),
                            "");
                    ft.addToBackStack("");
                    ft.commit();
                    break;
            }
        }

    }

    /**
     * First refreshes the working page from the widgets, then compares each working item with the
     * baseline item under the same hashmapId. A working item with no baseline counterpart counts
     * as a change unless equals(null) returns true. Only top-level items are iterated here.
     */
    private boolean checkIfHasAnyChanges() {
        getChangesAndUpdatePage();
        Collection<NotificationItem> collection = mTempNotificationPage.items.values();
        for (NotificationItem key : collection) {
            NotificationItem oldItem = mNotificationPage.items.get(key.hashmapId);
            if (!key.equals(oldItem)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a one-element array for the contact. Each working item is resolved to its baseline
     * counterpart, and that baseline item is what gets sent for deletion. With dontRemoveAll true,
     * the contact object itself also carries action delete.
     */
    private JSONArray prepareDeleteRequest(boolean dontRemoveAll) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("target", mTempNotificationPage.target);
            // toString() needs a non-null targetType; saveNotification returns earlier when it is
            // null.
            object.put("target_type", mTempNotificationPage.targetType.toString());
            if (dontRemoveAll) {
                object.put("action", "delete");
            }
            JSONArray notifications = new JSONArray();
            object.put("notifications", notifications);

            Collection<NotificationItem> collection = mTempNotificationPage.items.values();
            for (NotificationItem key : collection) {
                NotificationItem oldItem = mNotificationPage.items.get(key.hashmapId);
                putDeleteItemToJSON(notifications, oldItem);
            }
            array.put(object);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return array;
    }

    /**
     * Same envelope as the delete request. Each working item is passed with its baseline
     * counterpart as a top-level item, which putItemToJSON may leave out when it has nothing to
     * send.
     */
    private JSONArray prepareRequest() {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("target", mTempNotificationPage.target);
            object.put("target_type", mTempNotificationPage.targetType.toString());

            JSONArray notifications = new JSONArray();
            object.put("notifications", notifications);

            Collection<NotificationItem> collection = mTempNotificationPage.items.values();
            for (NotificationItem key : collection) {
                NotificationItem oldItem = mNotificationPage.items.get(key.hashmapId);
                putItemToJSON(notifications, key, oldItem, false);
            }
            array.put(object);


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return array;
    }

    /**
     * Unticked bool items are skipped entirely. Any other item is sent with id, type, shortened
     * reference_id, reference_type and action delete. Its children are listed with action delete
     * too, leaving out select-all rows and unticked bool children.
     */
    private void putDeleteItemToJSON(JSONArray notifications, NotificationItem newItem) throws JSONException {
        if (newItem.type == NotificationItem.ItemType.bool && newItem.boolValue ||
                (newItem.type != NotificationItem.ItemType.bool)) {
            JSONObject item = new JSONObject();
            item.put("id", newItem.id);
            item.put("type", newItem.type);
            if (newItem.referenceId != null) {
                String tempReferenceId = newItem.referenceId;
                // Cuts the reference id at its first underscore: "42_3" becomes "42". Child
                // reference ids below are sent without this cut.
                if (tempReferenceId.contains("_")) {
                    tempReferenceId = tempReferenceId.replace(tempReferenceId.substring(tempReferenceId.indexOf("_")), "");
                }
                item.put("reference_id", tempReferenceId);
            }

            item.put("reference_type", newItem.referenceType);
            if (newItem.items != null && newItem.items.size() > 0) {

                JSONArray array = new JSONArray();

                for (NotificationItem child : newItem.items.values()) {
                    JSONObject childJson = new JSONObject();
                    if (child.type != NotificationItem.ItemType.bool_select_all) {
                        childJson.put("id", child.id);

                        if (child.type != null) {
                            childJson.put("type", child.type.toString());
                        } else {
                            childJson.put("type", NotificationItem.ItemType.unknown.toString());
                        }
                        if (child.referenceId != null) {
                            childJson.put("reference_id", child.referenceId);
                        }

                        childJson.put("action", "delete");
                        if (!(child.type == NotificationItem.ItemType.bool && !child.boolValue)) {
                            array.put(childJson);
                        }
                    }
                }

                item.put("items", array);

            }
            item.put("action", "delete");
            notifications.put(item);
        }
    }

    /**
     * Builds one item and recurses into its children with subItem true, adding the item to
     * notifications only when hasChanges ends up true. Baseline children missing from the working
     * item are sent as delete entries inside this item's items array.
     */
    private void putItemToJSON(JSONArray notifications, NotificationItem newItem, NotificationItem oldItem, boolean subItem) throws JSONException {
        JSONObject item = new JSONObject();
        JSONArray array = new JSONArray();
        boolean hasChanges;

        if (newItem.referenceId != null) {
            String tempReferenceId = newItem.referenceId;
            if (tempReferenceId.contains("_")) {
                // Same cut as in putDeleteItemToJSON: everything from the first underscore on is
                // dropped.
                tempReferenceId = tempReferenceId.replace(tempReferenceId.substring(tempReferenceId.indexOf("_")), "");
            }
            item.put("reference_id", tempReferenceId);
        }
        // An id containing "create" is left out of the JSON.
        if (!newItem.id.contains("create")) {
            item.put("id", newItem.id);
        }
        if (newItem.type == NotificationItem.ItemType.bool) {
            item.put("value", newItem.boolValue);
        } else {
            // A doubleValue of -1 means no value, so the value key is left out for non-bool items.
            if (newItem.doubleValue != -1) {
                item.put("value", newItem.doubleValue);
            }
        }
        if (newItem.type != null) {
            item.put("type", newItem.type.toString());
        }

        item.put("sound", newItem.sound);

        if (newItem.valueType != null) {
            item.put("value_type", newItem.valueType);
        }

        if (newItem.restriction != null) {

            JSONObject restriction = new JSONObject();
            if (newItem.restriction.restrictionType != null) {
                restriction.put("type", newItem.restriction.restrictionType.toString());
            }
            if (newItem.restriction.from != null) {
                restriction.put("from", newItem.restriction.from);
            }
            if (newItem.restriction.to != null) {
                restriction.put("to", newItem.restriction.to);
            }

            item.put("restriction", restriction);
        }

        if (newItem.periodType != null) {
            item.put("period_type", newItem.periodType);
        }

        if (newItem.items != null) {
            for (NotificationItem key : newItem.items.values()) {
                NotificationItem oldItem2 = null;
                // Children are matched to baseline children by hashmapId, as in the delete pass
                // below.
                if (oldItem != null && oldItem.items != null) {
                    oldItem2 = oldItem.items.get(key.hashmapId);
                }
                putItemToJSON(array, key, oldItem2, true);
            }
            // The items array is attached now. Delete entries appended to it further down still
            // appear, because the JSON object holds the same array.
            item.put("items", array);
        }

        // Only children carry a create or update action. In a new page every child is created. In
        // an existing page, a child without a reference id is created and one with a reference id
        // is updated.
        if (subItem) {
            if (mIsNew) {
                item.put("action", "create");
            } else {
                item.put("action", (newItem.referenceId == null ? "create"
                        : "update"));
            }
        }

        // select-all and section rows are never sent; top-level meters and lists only when they contain items
        hasChanges = !(newItem.type == NotificationItem.ItemType.bool_select_all
                || newItem.type == NotificationItem.ItemType.section
                || (!subItem && (newItem.type == NotificationItem.ItemType.thermometer
                || newItem.type == NotificationItem.ItemType.electrometer)
                && (newItem.items == null || newItem.items
                .size() == 0))
                || (!subItem
                && newItem.type == NotificationItem.ItemType.list && (newItem.items == null || newItem.items
                .size() == 0)));

        // An unticked bool is dropped unless it already has a reference id. In that case it is
        // sent with action delete; for example, reference id "7" gives value false, reference_id
        // "7" and action delete.
        if (newItem.type == NotificationItem.ItemType.bool && !newItem.boolValue) {
            hasChanges = false;
            if (newItem.referenceId != null) {
                hasChanges = true;
                item.put("action", "delete");
            }
        }

        // Each baseline child that has no working child under the same hashmapId becomes a delete
        // entry with its id and reference id. That entry forces the parent item to be sent.
        if (oldItem != null && oldItem.items != null) {

            for (NotificationItem key : oldItem.items.values()) {
                NotificationItem newItem2 = newItem.items.get(key.hashmapId);
                if (newItem2 == null) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", key.id);
                    if (key.referenceId != null) {
                        obj.put("reference_id", key.referenceId);
                    }
                    obj.put("action", "delete");
                    array.put(obj);
                    hasChanges = true;
                }
            }
        }

        if (hasChanges) {
            notifications.put(item);
        }
    }


    /**
     * Posts the delete request to the same endpoint as a save. On status true the baseline page is
     * removed through the interface and the fragment is popped; the loading view is dismissed in
     * every outcome.
     */
    private void deleteNotification(boolean dontRemoveAll) {
        String c = "service=" + Utils.encode(deviceType) + "&serviceId=" + deviceId
                + "&notifications=" + Utils.encode(prepareDeleteRequest(dontRemoveAll).toString());


        loadingInterface.showLoading();

        Request.INSTANCE.makeRequest("setNotification.json", c, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");

                    if (status) {
                        mNotificationInterface.deleteNotification(mNotificationPage);
                        dismissWaitFragment();
                        dismissFragment();
                    } else {
                        dismissWaitFragment();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissWaitFragment();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dismissWaitFragment();
            }
        });
    }

    @Override
    protected void getChangesAndUpdatePage() {
        if (mNotificationPage != null) {
            if (mNotificationPage.targetType != null) {
                mTempNotificationPage.isNew = false;
            }
        }
        Collection<NotificationItem> collection = mTempNotificationPage.items.values();
        for (NotificationItem key : collection) {

            Preference pref = findPreference(key.hashmapId);
            if (pref == null) {
                continue;
            }
            switch (key.type) {
                case bool_select_all:
                case bool:
                    CheckBoxPreference cb = (CheckBoxPreference) pref;
                    key.boolValue = cb.isChecked();
                    break;
                case select_number:
                    try {
                        // A select_number item's value is read from its summary; a summary of
                        // "21.5" gives 21.5. A summary that does not parse leaves the old value in
                        // place.
                        key.doubleValue = Double.parseDouble(pref.getSummary().toString());
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    /**
     * For push pages, adds the sound row before the items. Tapping that row first stores the
     * widget values, then publishes the working page as the selected page, the same page onCreate
     * reads back through getSelectedPage. It then opens the sounds screen through an action named
     * after the package.
     */
    private void addAllItems() {

        if (mTempNotificationPage.targetType == NotificationPage.TargetType.push) {
            Preference pref = new Preference(getActivity());
            pref.setTitle(net.jablonet.mobile.R.string.sets_notif_push_notif_sound);
            pref.setIcon(net.jablonet.mobile.R.drawable.ic_volume_up_black_48dp);
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    getChangesAndUpdatePage();
                    mNotificationInterface.setSelectedNotificationPage(mTempNotificationPage);
                    startActivity(new Intent(getActivity().getPackageName()
                            + ".action.HEATING_UNIT_NOTIFICATION_SOUNDS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

                    return true;
                }
            });
            getPreferenceScreen().addPreference(pref);
        }

        if (mTempNotificationPage.items.size() > 0) {
            addItems();
        }
    }

    /**
     * Adds each top-level item through the inherited addItem, in the map's iteration order.
     */
    private void addItems() {
        Collection<NotificationItem> col = mTempNotificationPage.items.values();
        for (NotificationItem item : col) {
            addItem(item);
        }
    }

    @Override
    public boolean hasChanges() {
        return checkIfHasAnyChanges();
    }

    @Override
    public boolean shouldPresentConfirmationDialog() {
        return true;
    }

    @Override
    public boolean shouldStopBack() {
        return true;
    }

}
