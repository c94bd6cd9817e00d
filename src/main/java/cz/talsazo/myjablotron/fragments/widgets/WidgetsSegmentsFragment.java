/*
 * Lets the user choose which section, programmable output, thermometer or keyboard segment of one
 * device a new segment widget will control, then authorizes that choice and stores the widget. On
 * resume it shows a wait dialog and starts a controls synchronisation for the device held in
 * WidgetsModel.newSegmentWidget. The sync-done broadcast, or an edit in the search box, starts
 * cursor loaders 0, 1 and 3 for the three fixed lists and loader 2 for keyboards, which spawns one
 * loader per keyboard group. Tapping a row fills the shared newSegmentWidget, and saveAndClose
 * then stores it, refreshes home-screen widgets and finishes the activity.
 */
package cz.talsazo.myjablotron.fragments.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentQueueItem;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialog;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialogOld;
import cz.talsazo.myjablotron.fragments.dialogs.FingerprintDialog;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.model.Keyboard;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.mvp.model.WidgetsModel;
import cz.talsazo.myjablotron.mvp.view.widgets.WidgetsSegmentsView;
import cz.talsazo.myjablotron.network.service.RootThread;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.KeyboardMeta;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.talsazo.myjablotron.provider.SegmentWidgetMeta;
import cz.talsazo.myjablotron.view.ListViewWrapContent;
import cz.talsazo.myjablotron.widgets.SegmentWidgetProvider;
import cz.dalmenia.core.comm.SegmentAuthorization;
import cz.dalmenia.core.comm.SegmentControl;
import cz.dalmenia.libs.authorization.Authorization;
import cz.dalmenia.libs.authorization.FingerAuthInitError;
import cz.dalmenia.libs.authorization.FingerprintAuth;
import cz.dalmenia.libs.authorization.FingerprintAuthCallbacks;

import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

import org.json.JSONObject;

public class WidgetsSegmentsFragment extends Fragment implements WidgetsSegmentsView, LoaderManager.LoaderCallbacks<Cursor>, FingerprintDialog.OnCloseBtnClickListener, FingerprintAuthCallbacks {

    public static String TAG = "WidgetsSegmentsFragment";

    /**
     * Set in onAttach; saveAndClose uses it to send the widget broadcast and casts it to Activity
     * to finish the host.
     */
    public Context context;

    /**
     * Both fingerprint objects are created lazily in showDialog and reused; fingerprintAuth is set
     * back to null after a cancel or success, so the next fingerprint prompt builds a new one.
     */
    private FingerprintDialog fingerprintDialog = null;
    private FingerprintAuth fingerprintAuth = null;

    private ListViewWrapContent listViewPg;
    private ListViewWrapContent listViewSections;
    private ListViewWrapContent listViewThermo;
    private WaitDialog waitDialog;
    private ListAdapter adapterPg;
    private ListAdapter adapterSections;
    private ListAdapter adapterThermo;

    /**
     * Next loader id to hand to a keyboard group. Ids 0 to 3 belong to the fixed loaders, so every
     * reload first resets this to 4; two keyboards then get loader ids 4 and 5, leaving the value
     * at 6.
     */
    private int cursorId = 3;
    /**
     * The four counts stay -1 until their loader first reports; onLoadFinished relies on -1 to
     * avoid declaring the device empty before everything has loaded.
     */
    private int sectionCount = -1;
    private int pgCount = -1;
    private int keyboardCount = -1;
    private int thermoCount = -1;
    /**
     * Last search text, kept so keyboard-group loaders created later in onLoadFinished get the
     * same filter as the fixed loaders.
     */
    private String query = null;

    private TextView textViewSections;
    private TextView textViewPg;
    private TextView textViewThermo;
    private TextView textViewNoRecords;
    private TextView noSegments;
    private LinearLayout layout;
    private LinearLayout resultLayout;

    private CodeDialog codeDialog;
    /**
     * Once set by the lite_expired broadcast, showLoader stops opening new wait dialogs.
     */
    private boolean liteExpired = false;

    /**
     * Handles the three package-prefixed actions registered in onResume. Expiry and disconnection
     * close the wait dialog and show the no-segments message. Sync completion clears the
     * dynamically added keyboard group views and starts the four fixed loaders; initLoader keeps
     * an existing loader with the same id instead of recreating it.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(context.getPackageName() + ".lite_expired")) {
                    liteExpired = true;
                    hideLoader();
                    showNoResults();
                } else if (action.equals(context.getPackageName() + ".service_disconnected")) {
                    hideLoader();
                    showNoResults();
                }else if (action.equals(context.getPackageName() + ".sync_controls_done")) {
                    layout.removeAllViews();
                    cursorId = 4;
                    getLoaderManager().initLoader(0, null, WidgetsSegmentsFragment.this);
                    getLoaderManager().initLoader(1, null, WidgetsSegmentsFragment.this);
                    getLoaderManager().initLoader(2, null, WidgetsSegmentsFragment.this);
                    getLoaderManager().initLoader(3, null, WidgetsSegmentsFragment.this);
                }
            }
        }
    };

    /**
     * Set by showDialog so the fingerprint callbacks know whether the stored code is a card code
     * and under which id it was stored.
     */
    private boolean cardCode = false;
    private String codeId = null;

    /**
     * These four maps are keyed by keyboard-group loader id (4 and up) and hold the group's name,
     * its latest non-empty cursor, its adapter and the view block added to layout.
     */
    private Map<Integer, String> keyboardNames = new HashMap<>();
    private Map<Integer, Cursor> keyboardData = new HashMap<>();
    private Map<Integer, ListAdapter> keyboardAdapters = new HashMap<>();
    private Map<Integer, LinearLayout> keyboardLayouts = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before setupActionBar, which only touches the host activity's action
        // bar.
        View result = inflater.inflate(R.layout.fragment_widgets_segments, container, false);
        setupView(result);
        setupActionBar();
        return result;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onResume registered, then destroys the fixed loaders and
        // every keyboard-group loader whose id was recorded in keyboardNames.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
        getLoaderManager().destroyLoader(0);
        getLoaderManager().destroyLoader(1);
        getLoaderManager().destroyLoader(2);
        getLoaderManager().destroyLoader(3);
        for (int id : keyboardNames.keySet()) {
            getLoaderManager().destroyLoader(id);
        }
    }

    private void setupView(View result) {
        layout = (LinearLayout) result.findViewById(R.id.layout);
        listViewSections = (ListViewWrapContent) result.findViewById(R.id.listViewSections);
        listViewPg = (ListViewWrapContent) result.findViewById(R.id.listViewPg);
        listViewThermo = (ListViewWrapContent) result.findViewById(R.id.listViewThermo);
        textViewSections = (TextView)result.findViewById(R.id.textviewSections);
        textViewPg = (TextView)result.findViewById(R.id.textviewPg);
        textViewThermo = (TextView)result.findViewById(R.id.textviewThermo);
        textViewNoRecords = (TextView)result.findViewById(R.id.textViewNoRecords);
        noSegments = (TextView)result.findViewById(R.id.noSegments);
        resultLayout = (LinearLayout)result.findViewById(R.id.resultLayout);

        // Each edit reloads all lists with the new filter text; an empty string falls back to the
        // unfiltered loaders in onCreateLoader.
        EditText editTextSearch = (EditText)result.findViewById(R.id.edittext_search);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // cursorId goes back to 4 so that, when loader 2 reports again, the new
                // keyboard-group loaders reuse ids 4 and up. restartLoader, unlike initLoader,
                // drops the old loader so the new query bundle takes effect. The isAdded check
                // keeps getLoaderManager from being called while the fragment is detached.
                cursorId = 4;
                Bundle args = new Bundle();
                query = s.toString();
                args.putString("query", s.toString());
                if (isAdded()) {
                    getLoaderManager().restartLoader(0, args, WidgetsSegmentsFragment.this);
                    getLoaderManager().restartLoader(1, args, WidgetsSegmentsFragment.this);
                    getLoaderManager().restartLoader(2, args, WidgetsSegmentsFragment.this);
                    getLoaderManager().restartLoader(3, args, WidgetsSegmentsFragment.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupActionBar() {
        // Requires the host to be a JAActivity; the cast fails otherwise.
        ActionBar actionBar = ((JAActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setIcon(null);
            actionBar.setTitle(getString(R.string.segment_selection_title));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wait dialog stays up until loader 3 finishes or a broadcast reports expiry or
        // disconnection.
        showLoader();
        final IntentFilter ifSyncDone = new IntentFilter(getActivity().getPackageName()+".sync_controls_done");
        getActivity().registerReceiver(mReceiver, ifSyncDone);
        final IntentFilter ifExpired = new IntentFilter(getActivity().getPackageName()+".lite_expired");
        getActivity().registerReceiver(mReceiver, ifExpired);
        final IntentFilter ifServiceDisconnected = new IntentFilter(getActivity().getPackageName() + ".service_disconnected");
        getActivity().registerReceiver(mReceiver, ifServiceDisconnected);

        // DeviceMeta.updateDeviceHashes receives a ControlUpdate that carries only the device id
        // of the widget being created.
        RootThread.ControlUpdate cu = new RootThread.ControlUpdate();
        cu.serviceId = WidgetsModel.newSegmentWidget.deviceId;
        DeviceMeta.updateDeviceHashes(cu);
        // The fixed loaders are not started here; they start when this sync sends the
        // sync_controls_done broadcast handled by mReceiver.
        SynchronisationService.startControls(getActivity(), WidgetsModel.newSegmentWidget.deviceId, WidgetsModel.serviceType, false, false, true);
    }

    @Override
    public void showLoader() {
        // Any previous wait dialog is dismissed first, so at most one is tracked in waitDialog.
        // commitAllowingStateLoss avoids an exception if the activity state has already been
        // saved.
        if (waitDialog != null) waitDialog.dismissAllowingStateLoss();
        if (!liteExpired) {
            waitDialog = WaitDialog.newInstance(true);
            final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(waitDialog, "waitDialog");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void hideLoader() {
        if (waitDialog != null) waitDialog.dismissAllowingStateLoss();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 0) {
            if(args!=null && args.getString("query")!=null && !args.getString("query").isEmpty()) {
                return SegmentMeta.getLoader(getActivity(), Segment.SegmentType.section, WidgetsModel.newSegmentWidget.deviceId, args.getString("query"), true);
            } else {
                return SegmentMeta.getLoader(getActivity(), Segment.SegmentType.section, WidgetsModel.newSegmentWidget.deviceId, true);
            }
        } else if (id == 1) {
            if(args!=null && args.getString("query")!=null && !args.getString("query").isEmpty()) {
                return SegmentMeta.getLoader(getActivity(), Segment.SegmentType.pgm, WidgetsModel.newSegmentWidget.deviceId, args.getString("query"), true);
            } else {
                return SegmentMeta.getLoader(getActivity(), Segment.SegmentType.pgm, WidgetsModel.newSegmentWidget.deviceId, true);
            }
        } else if (id == 2) {
            return KeyboardMeta.getLoader(getActivity(), WidgetsModel.newSegmentWidget.deviceId);
        } else if (id == 3) {
            if(args!=null && args.getString("query")!=null && !args.getString("query").isEmpty()) {
                return SegmentMeta.getLoader(getActivity(), Segment.SegmentType.thermometer, WidgetsModel.newSegmentWidget.deviceId, args.getString("query"), true);
            } else {
                return SegmentMeta.getLoader(getActivity(), Segment.SegmentType.thermometer, WidgetsModel.newSegmentWidget.deviceId, true);
            }
        } else {
            // Group-loader bundles are always built in onLoadFinished for loader 2 and carry
            // groupId, plus query when one is set.
            int groupId = args.getInt("groupId");

            if(args!=null && args.getString("query")!=null && !args.getString("query").isEmpty()) {
                return SegmentMeta.getLoader(getActivity(), Segment.SegmentType.keyboard, WidgetsModel.newSegmentWidget.deviceId, groupId, args.getString("query"), true);
            } else {
                return SegmentMeta.getLoader(getActivity(), Segment.SegmentType.keyboard, WidgetsModel.newSegmentWidget.deviceId, groupId, true);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 0) {
            // The count is recorded even when zero, which marks this list as loaded for the
            // empty-device checks at the end of the method. A new adapter is created on each load
            // rather than swapping the cursor.
            sectionCount = data.getCount();
            if (data.getCount() == 0) {
                textViewSections.setVisibility(View.GONE);
                listViewSections.setVisibility(View.GONE);
            } else {
                textViewSections.setVisibility(View.VISIBLE);
                listViewSections.setVisibility(View.VISIBLE);
                adapterSections = new ListAdapter(getActivity(), data, false);
                listViewSections.setAdapter(adapterSections);
            }
        } else if (loader.getId() == 1) {
            pgCount = data.getCount();
            if (data.getCount() == 0) {
                textViewPg.setVisibility(View.GONE);
                listViewPg.setVisibility(View.GONE);
            } else {
                textViewPg.setVisibility(View.VISIBLE);
                listViewPg.setVisibility(View.VISIBLE);
                adapterPg = new ListAdapter(getActivity(), data, false);
                listViewPg.setAdapter(adapterPg);
            }
        } else if (loader.getId()==2) {
            // Each keyboard row gets the next id from cursorId. Its name is recorded, and any
            // loader already using that id is destroyed so initLoader builds a fresh one with this
            // bundle instead of reusing the old loader and its arguments. Example: with cursorId 4
            // and two keyboard rows, loaders 4 and 5 start and cursorId becomes 6.
            keyboardCount = data.getCount();
            if (data.moveToFirst()) {
                do {
                    Keyboard keyboard = KeyboardMeta.make(data);
                    Bundle b = new Bundle();
                    b.putInt("groupId", keyboard.groupId);
                    if(query!=null && !query.isEmpty()) {
                        b.putString("query", query);
                    }
                    keyboardNames.put(cursorId, keyboard.name);
                    this.getLoaderManager().destroyLoader(cursorId);
                    this.getLoaderManager().initLoader(cursorId++,b, this);
                } while (data.moveToNext());
                // Loader 2 destroys itself after spawning the group loaders, so a later
                // initLoader(2) from the sync broadcast creates a new keyboard query.
                this.getLoaderManager().destroyLoader(loader.getId());
            }
        } else if (loader.getId() == 3) {
            // Posting moves the dialog dismissal to after onLoadFinished returns, because fragment
            // transactions are not permitted inside this loader callback. The thermometer loader
            // is the one that closes the wait dialog.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoader();
                }
            });
            thermoCount = data.getCount();
            if (data.getCount() == 0) {
                textViewThermo.setVisibility(View.GONE);
                listViewThermo.setVisibility(View.GONE);
            } else {
                textViewThermo.setVisibility(View.VISIBLE);
                listViewThermo.setVisibility(View.VISIBLE);
                adapterThermo = new ListAdapter(getActivity(), data, false);
                listViewThermo.setAdapter(adapterThermo);
            }
        } else {
            // A keyboard group with rows is stored and all groups are rebuilt; an empty group, for
            // example one filtered out by the search, has its view removed from layout and from
            // keyboardLayouts.
            if(data.getCount()!=0) {
                keyboardData.put(loader.getId(), data);
                checkDownload();
            } else {
                keyboardData.remove(loader.getId());
                LinearLayout layout = keyboardLayouts.get(loader.getId());
                if(layout!=null) {
                    layout.removeAllViews();
                    this.layout.removeView(layout);
                    keyboardLayouts.remove(loader.getId());
                }
            }
        }

        // The sum includes unloaded counts of -1, so the label stays hidden until all three are
        // known. Example: sections 0, outputs -1 and thermometers 0 give -1, so the label is
        // hidden; once outputs report 0 the sum is 0 and, with no keyboard groups, it shows.
        if (textViewNoRecords != null) {
            if ((pgCount + sectionCount + thermoCount) == 0 && keyboardLayouts.isEmpty()) {
                textViewNoRecords.setVisibility(View.VISIBLE);
            } else {
                textViewNoRecords.setVisibility(View.GONE);
            }
        }

        // The whole result area is replaced by the no-segments message only after a thermometer or
        // group load, once every fixed count is known, the device has no keyboards, and there is
        // no search text. Searches that find nothing therefore leave the lists in place.
        // keyboardCount starts at -1, so this cannot fire before loader 2 has reported.
        if (loader.getId()>2 && pgCount!=-1 && sectionCount!=-1 && thermoCount!=-1 && keyboardCount == 0 && (pgCount + sectionCount + thermoCount) == 0 && (query==null || query.isEmpty())) {
            showNoResults();
        }
    }

    private void showNoResults() {
        noSegments.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 0) {
            if (adapterSections != null) adapterSections.swapCursor(null);
        } else if (loader.getId() == 1) {
            if (adapterPg != null) adapterPg.swapCursor(null);
        } else if (loader.getId() == 3) {
            if (adapterThermo != null) adapterThermo.swapCursor(null);
        } else {
            ListAdapter adapter = keyboardAdapters.get(loader.getId());
            if(adapter!=null) {
                adapter.swapCursor(null);
            }
        }
    }

    /**
     * Rebuilds every group for ids 4 through keyboardCount + 3, which assumes the group loaders
     * took consecutive ids starting at 4. It runs each time any group finishes, so earlier groups
     * are rebuilt again. Example: with two keyboards and only loader 4 done, id 5 has no cursor
     * yet and addKeyboard returns at once.
     */
    private void checkDownload() {
        if(keyboardCount>0 && !keyboardNames.isEmpty() && !keyboardData.isEmpty()) {
            for(int i=4;i<keyboardCount+4;i++) {
                addKeyboard(i, keyboardNames.get(i), keyboardData.get(i));
            }
        }
    }

    /**
     * Builds one group block (title, keyboard type label, list of its segments) from a non-empty
     * cursor. A null or empty cursor adds nothing.
     */
    private void addKeyboard(int id, String name, Cursor data) {
        if(data == null || data.getCount()==0) return;

        LinearLayout groupLayout = new LinearLayout(getActivity());
        groupLayout.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(getActivity());
        title.setText(name);
        title.setTextAppearance(getActivity(), R.style.App_List_Section_Title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(kswr.libs.views.R.dimen.App_Text_Size_Medium));
        title.setTextColor(ContextCompat.getColor(getActivity(), kswr.libs.views.R.color.App_Fe));
        title.setPadding((int) getResources().getDimension(kswr.libs.views.R.dimen.App_Padding_Content), (int) getResources().getDimension(kswr.libs.views.R.dimen.App_Padding_Content), 0, 0);
        groupLayout.addView(title);

        TextView type = new TextView(getActivity());
        type.setText(getString(R.string.segment_selection_group_type_keyboard));
        type.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(kswr.libs.views.R.dimen.App_Text_Size_Small));
        type.setTextColor(ContextCompat.getColor(getActivity(), kswr.libs.views.R.color.App_Fe_Subtle));
        type.setAllCaps(true);
        type.setPadding((int) getResources().getDimension(kswr.libs.views.R.dimen.App_Padding_Content), 0, 0, 10);
        groupLayout.addView(type);

        ListAdapter adapter = new ListAdapter(getActivity(), data, false);
        ListViewWrapContent listView = new ListViewWrapContent(getActivity());
        listView.setDivider(null);
        listView.setAdapter(adapter);
        groupLayout.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // An existing block for the same id is removed before the new one is added. Because
        // addView appends, a rebuilt group moves to the bottom of layout, after the groups rebuilt
        // before it.
        if(keyboardLayouts.containsKey(id)) {
            layout.removeView(keyboardLayouts.get(id));
            keyboardAdapters.remove(id);
            keyboardLayouts.remove(id);
        }

        keyboardAdapters.put(id, adapter);
        keyboardLayouts.put(id, groupLayout);
        layout.addView(groupLayout);
    }

    private void showDialog(final CodeDialog.Type code, final SegmentAuthorization.CodeNeededListener callback, final boolean showFingerprint) {
        // Only CODE counts as a user code; any other type is treated as a card code when building
        // codeId and when fingerprint success stores the value.
        cardCode = true;
        if(code == CodeDialog.Type.CODE) {
            cardCode = false;
        }
        codeId = JAAuthorization.createCodeId(String.valueOf(WidgetsModel.newSegmentWidget.deviceId), WidgetsModel.newSegmentWidget.segmentId, cardCode);
        // Fingerprint is used only when the build feature flag is on, a fingerprint check is
        // available on the device, JAAuthorization requires it, a code is already stored under
        // codeId, and the caller allows it. Otherwise the code dialog is shown.
        if (BuildConfig.FEATURE_TOUCH_ID_CONTROL && Authorization.isFingerprintCheckAvailable(getContext()) && JAAuthorization.isFingerprintControlCheckRequired() && JAAuthorization.isCodeStored(codeId) && showFingerprint) {
            if (fingerprintDialog == null) {
                fingerprintDialog = FingerprintDialog.newInstance(FingerprintDialog.FingerprintDialogType.SEGMENT_CONTROL);
                // The dialog is registered as a callback of FingerprintAuth, so it receives the
                // same authentication events as this fragment.
                fingerprintDialog.setOnCloseBtnClickListener(this);
            }
            if (fingerprintAuth == null) {
                fingerprintAuth = new FingerprintAuth(getContext(), this);
                fingerprintAuth.addFingerprintAuthCallbacks(fingerprintDialog);
            }
            fingerprintAuth.start();
        } else {
            // The queue item describes the currently selected widget segment in the authorize
            // state, so the dialog can show what is being authorized.
            codeDialog = CodeDialog.newInstance(code, new SegmentQueueItem(String.valueOf(WidgetsModel.newSegmentWidget.deviceId), WidgetsModel.serviceType, WidgetsModel.newSegmentWidget.segmentId, WidgetsModel.newSegmentWidget.segmentKey, null, WidgetsModel.newSegmentWidget.segmentName, Segment.SegmentState.authorize, WidgetsModel.newSegmentWidget.type, 0L, false));
            codeDialog.setOnDialogEndListener(new OnDialogEndListener() {
                @Override
                public void onDialogEnd(Object value) {
                    // A non-blank entry is passed back to SegmentAuthorization and also kept on
                    // the widget as authCode or cardCode according to the dialog type. A null or
                    // blank entry drops the dialog reference and closes the wait dialog without
                    // calling back.
                    if (value!=null && !((String) value).trim().isEmpty()) {
                        callback.callbackCall(((String) value));
                        if(code == CodeDialog.Type.CODE) {
                            WidgetsModel.newSegmentWidget.authCode = value.toString();
                        } else if (code == CodeDialog.Type.CARD_CODE) {
                            WidgetsModel.newSegmentWidget.cardCode = value.toString();
                        }
                    } else {
                        codeDialog = null;
                        hideLoader();
                    }
                }

                @Override
                public void onDialogCancel() {
                    hideLoader();
                }
            });
            if (isAdded()) {
                // ADJUST_PAN makes the soft keyboard pan the window rather than resize it while
                // the code is typed.
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                codeDialog.show(getFragmentManager(), CodeDialogOld.TAG);
            }
        }
    }

    @Override
    public void onClose() {
        // The close button of the fingerprint dialog stops the running fingerprint authentication.
        fingerprintAuth.cancel();
    }

    @Override
    public void onAuthStarted() {
        fingerprintDialog.show(getFragmentManager(), "FingerprintDialog");
    }

    @Override
    public void onAuthCancelled() {
        fingerprintDialog.dismissAllowingStateLoss();
        fingerprintAuth = null;
        authorizeSegment(false);
    }

    @Override
    public void onAuthSucceeded() {
        fingerprintDialog.dismissAllowingStateLoss();
        fingerprintAuth = null;
        JAAuthorization.getCode(codeId);
        if(!cardCode) {
            WidgetsModel.newSegmentWidget.authCode = JAAuthorization.getCode(codeId);
        } else {
            WidgetsModel.newSegmentWidget.cardCode = JAAuthorization.getCode(codeId);
        }
        saveAndClose();
    }

    @Override
    public void onAuthError(String errorCode) {
        fingerprintAuth.cancel();
    }

    @Override
    public void onAuthFailed() {

    }

    @Override
    public void onAuthHelp(String helpCode) {

    }

    @Override
    public void onInitError(FingerAuthInitError error) {
        fingerprintAuth.cancel();
    }

    /**
     * The listener is set on the shared SegmentAuthorization singleton, and each call replaces the
     * previous listener. showFingerprint is passed unchanged to showDialog for both code and
     * card-code requests. Success saves the widget; other errors only show a toast.
     */
    private void authorizeSegment(final boolean showFingerprint) {
        SegmentAuthorization.INSTANCE.setSegmentAuthorizeListener(new SegmentAuthorization.SegmentAuthorizationListener() {
            @Override
            public void onSegmentAuthorizeSuccess(JSONObject response) {
                saveAndClose();
            }

            @SuppressLint("StringFormatInvalid")
            @Override
            public void onSegmentAuthorizeError(SegmentControl.SegmentControlErrorStatusEnum error) {
                // Code related errors are handled by the code dialog
                if (error != SegmentControl.SegmentControlErrorStatusEnum.WRONG_CODE && error != SegmentControl.SegmentControlErrorStatusEnum.WRONG_CARD_CODE && error != SegmentControl.SegmentControlErrorStatusEnum.CODE_NEEDED && error != SegmentControl.SegmentControlErrorStatusEnum.CARD_CODE_NEEDED) {
                    Utils.showToast(String.format(getString(R.string.app_message_error_action), "Acme Security Ltd."), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onCodeNeeded(final SegmentAuthorization.CodeNeededListener callback) {
                WidgetsSegmentsFragment.this.showDialog(CodeDialog.Type.CODE, callback, showFingerprint);
            }

            @Override
            public void onCardCodeNeeded(final SegmentAuthorization.CodeNeededListener callback) {
                WidgetsSegmentsFragment.this.showDialog(CodeDialog.Type.CARD_CODE, callback, showFingerprint);
            }
        });

        // The request uses the codes already held on the widget, so a code entered earlier is sent
        // again without a prompt.
        SegmentAuthorization.INSTANCE.authorizeSegment(String.valueOf(WidgetsModel.newSegmentWidget.deviceId), WidgetsModel.serviceType, WidgetsModel.newSegmentWidget.segmentId, WidgetsModel.newSegmentWidget.segmentKey, WidgetsModel.newSegmentWidget.authCode, WidgetsModel.newSegmentWidget.cardCode);
        showLoader();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for saveAndClose, which may run from asynchronous callbacks.
        this.context = context;
    }

    private void saveAndClose() {
        // The widget row is inserted first, so SegmentWidgetProvider can read it when it handles
        // the update broadcast.
        SegmentWidgetMeta.insert(WidgetsModel.newSegmentWidget);
        Intent updateWidget = new Intent(context, SegmentWidgetProvider.class);
        updateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // The broadcast lists every widget id of SegmentWidgetProvider, not only the new one, and
        // sets ACTION_RESET on it.
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, SegmentWidgetProvider.class));
        updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        updateWidget.putExtra(SegmentWidgetProvider.ACTION_RESET, true);
        context.sendBroadcast(updateWidget);

        // The analytics event records the chosen segment type under the "{SegmentType}" key.
        HashMap<String, String> eventValue = new HashMap<String, String>();
        eventValue.put("{SegmentType}", String.valueOf(WidgetsModel.newSegmentWidget.type));
        GoogleAnalyticsHelper.sendAction(GAAction.WidgetAddedSegmentType , eventValue);

        hideLoader();
        ((Activity) context).finish();
    }

    /**
     * CursorAdapter built with autoRequery false that shows one row per segment. Tapping a row
     * selects that segment for the new widget.
     */
    private class ListAdapter extends CursorAdapter {

        Context mContext;

        ListAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mContext = context;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            final ViewHolder mHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.widgets_segments_item, parent, false);
            mHolder.layout = (RelativeLayout) layout.findViewById(R.id.layout_item);
            layout.setTag(mHolder);
            return layout;
        }

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            final Segment segment = SegmentMeta.make(cursor);

            TextView textViewName = (TextView) view.findViewById(R.id.textview_name);
            if(segment.name!=null && !segment.name.isEmpty()) {
                textViewName.setText(segment.name);
            } else {
                textViewName.setText(R.string.untitled);
            }

            ImageView imageIcon = (ImageView) view.findViewById(R.id.imageview_icon);
            switch (segment.type) {
                case section:
                    imageIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_section));
                    break;
                case pgm:
                    imageIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pg));
                    break;
                case thermometer:
                    imageIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_thermometer));
                    break;
                case keyboard:
                    imageIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard));
                    break;
                default:
                    imageIcon.setVisibility(View.GONE);
                    break;
            }

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_item);
            layout.setTag(segment);
            // The device is looked up once per bind, outside the click handler, and its name and
            // type are copied into the widget on tap.
            final Device device = DeviceMeta.getDevice(segment.deviceId);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The tap writes the selection into the shared WidgetsModel.newSegmentWidget.
                    // Thermometers are saved directly without authorization; every other type goes
                    // through authorizeSegment with fingerprint allowed.
                    WidgetsModel.newSegmentWidget.segmentId = String.valueOf(segment.serverId);
                    WidgetsModel.newSegmentWidget.segmentName = segment.name;
                    WidgetsModel.newSegmentWidget.deviceName = device.name;
                    WidgetsModel.newSegmentWidget.subType = segment.subtype;
                    WidgetsModel.newSegmentWidget.type = segment.type;
                    WidgetsModel.newSegmentWidget.segmentKey = segment.key;
                    WidgetsModel.newSegmentWidget.deviceType = device.type.toString();
                    if(segment.type == Segment.SegmentType.thermometer) {
                        saveAndClose();
                    } else {
                        authorizeSegment(true);
                    }
                }
            });
        }

        public class ViewHolder {
            public RelativeLayout layout;
        }
    }

}
