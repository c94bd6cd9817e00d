/*
 * Shows the detail screen of one device, with a row of tabs whose content depends on the device
 * type and its service level. In onCreate the Device comes from a serialized intent extra or from
 * a provider query by id, and the screen finishes when neither is there. For most types the first
 * build adds only the controls tab; tabChangeOnReceive adds the remaining tabs when the first
 * sync-done broadcast arrives, and later broadcasts swap tab fragment classes when history or
 * gallery permissions change. Logbook devices log in first, and many interface callbacks are
 * forwarded to whatever fragment the current tab holds. The mutable `device` field is shared by
 * all paths, and static filter selections in HistoryModel, GalleryModel and the filter fragments
 * are reset by the back and home paths.
 */
package cz.talsazo.myjablotron.activity;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DeviceDetailTabHost;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentControlView;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentControlViewListener;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.CodeAuthorizer;
import cz.talsazo.myjablotron.common.FilterInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.LocalizationHelper;
import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.LogbookUtils;
import cz.talsazo.myjablotron.common.OnCloseButtonClickListener;
import cz.talsazo.myjablotron.common.OnControlButtonInterface;
import cz.talsazo.myjablotron.common.PushHelper;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TabsShowInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.DeviceDetailNoticeFullScreenFragment;
import cz.talsazo.myjablotron.fragments.DeviceDetailNoticePartScreenFragment;
import cz.talsazo.myjablotron.fragments.DeviceSdcPartScreenFragment;
import cz.talsazo.myjablotron.fragments.EventsFilterFragment;
import cz.talsazo.myjablotron.fragments.EventsFilterFragmentOld;
import cz.talsazo.myjablotron.fragments.GalleryFilterFragment;
import cz.talsazo.myjablotron.fragments.HistoryFragment;
import cz.talsazo.myjablotron.fragments.StartupWizardFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceAthos2Fragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceAthosFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceAzorFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceGd02Fragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceJAFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceLiteConnectFragment;
import cz.talsazo.myjablotron.fragments.detail.DeviceOasisFragment;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookDetailFragment;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookSummaryFragment;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookTimelineFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookMapFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookTimelineFilterFragment;
import cz.talsazo.myjablotron.fragments.pictures.PicturesGalleryAbsFragment;
import cz.talsazo.myjablotron.fragments.settings.ja100.Camera;
import cz.dalmenia.dynforms.gson.EnumAdapterFactory;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.DeviceMessage;
import cz.talsazo.myjablotron.model.DeviceMessageControl;
import cz.talsazo.myjablotron.model.DeviceMessageControlAction;
import cz.talsazo.myjablotron.model.DeviceMessageControlType;
import cz.talsazo.myjablotron.model.DeviceMessageType;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.Report;
import cz.talsazo.myjablotron.model.ShowcaseWizard;
import cz.talsazo.myjablotron.model.deviceSdc.DeviceSDC;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.presenter.DeviceDetailPresenter;
import cz.talsazo.myjablotron.mvp.view.DeviceDetailView;
import cz.talsazo.myjablotron.mvp.view.FilterView;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryFilterView;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryView;
import cz.talsazo.myjablotron.mvp.view.gallery.WrapperGalleryView;
import cz.talsazo.myjablotron.mvp.view.history.HistoryInterface;
import cz.talsazo.myjablotron.network.service.LogbookService;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.Gd02SettingsUsersMeta;
import cz.talsazo.myjablotron.provider.Gd04SettingsUsersMeta;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.NotificationMeta;
import cz.talsazo.myjablotron.provider.PeopleMeta;
import cz.talsazo.myjablotron.provider.SettingsCounterMeta;
import cz.talsazo.myjablotron.provider.SettingsElectrometerMeta;
import cz.talsazo.myjablotron.provider.SettingsJa100ThermostatMeta;
import cz.talsazo.myjablotron.provider.SettingsNameMeta;
import cz.talsazo.myjablotron.provider.SettingsThermometerMeta;
import cz.talsazo.myjablotron.provider.SettingsThermostatMeta;
import cz.talsazo.myjablotron.view.TabHostView;
import cz.talsazo.myjablotron.view.TouchableWrapper;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;
import io.swagger.client.model.EventFilter;
import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.ServiceLevel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many callback interfaces. The logbook map and timeline callbacks forward to the
 * current tab's fragment and do nothing when that fragment has another type. The gallery, filter
 * and history callbacks act on the right-hand drawer or on tab fragments found by scanning the tab
 * host.
 */
public class DeviceDetailActivity extends JAActivity implements TouchableWrapper.UpdateMapAfterUserInterection,
		TabHost.OnTabChangeListener, PopupMenu.OnMenuItemClickListener,
		LoaderManager.LoaderCallbacks<Cursor>, LogbookInterface, TabsShowInterface,
		PicturesGalleryAbsFragment.DialogInterface, OnControlButtonInterface,
		OnCloseButtonClickListener, DeviceDetailActivityCommunication,
		DeviceDetailView, HistoryInterface, SegmentControlView {

	private static final String TAG = "DeviceDetailActivity";
	/**
	 * Gravity.END puts the filter drawer on the trailing edge; onBackPressed, showFilter and
	 * isFilterOpen use this same constant to open, close and query it.
	 */
	private static final int DRAWER_POSITION = Gravity.END;
	/**
	 * Fraction of the screen width given to the drawer in setupNavigationDrawer; on a
	 * 1080-pixel-wide display the drawer is (int)(1080 × 0.85) = 918 pixels wide.
	 */
	private final double drawerCoefficient = 0.85;
	private DeviceDetailPresenter mPresenter;

	/**
	 * Static, so it is shared by every instance of this activity and its subclasses. onCreate and
	 * onResume set it to true, and showMenu reads it for logbook devices: when it is false, the
	 * vehicle settings item is shown and manage-people is hidden.
	 */
	public static boolean IS_GLOBAL = true;
	public static String deviceId;
	protected DeviceDetailTabHost tabhost;
	/**
	 * Tag of the "More" pseudo-tab. It is added with a null fragment class, so selecting it opens
	 * the popup menu in onTabChanged instead of showing content. Every other tab uses the numeric
	 * tag "0", "1" or "2", equal to its index.
	 */
	protected String tabIdMenu = "menuTab";

	protected Logbook mLogbook;
	/**
	 * Written to the saved state, so a recreated activity does not call loginLogbook a second
	 * time.
	 */
	private boolean mIsLoogbookLoggedIn = false;
	/**
	 * Set by a logbook fragment just before it opens the detail. onPause then leaves
	 * LogbookService running once and clears the flag.
	 */
	private boolean mIsOpeningLogbookDetail;
	/**
	 * True between onStart and onStop; the logbook login response is ignored while it is false, so
	 * a late reply cannot change tabs or finish a stopped screen.
	 */
	private boolean isRunning = true;
	/**
	 * Snapshot of device.permissionsHistory and device.permissionsGallery taken when the full tab
	 * set is first built. tabChangeOnReceive compares the current device against it to decide
	 * whether the history or gallery tab needs another fragment class.
	 */
	private boolean previousHistoryPermission, previousGalleryPermission;

	/**
	 * Receives in-app broadcasts registered through registerLocalBroadcastReceiver and passes only
	 * the action string to the presenter. onPause unregisters it.
	 */
	protected BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mPresenter.onBroadcastReceived(intent.getAction());
		}
	};

	/**
	 * Receives the sync service broadcasts registered in onResume. A broadcast for another service
	 * is dropped; a missing "serviceId" extra reads as 0, so it matches only a device whose
	 * serverId is 0. hasChangedTab is reset first, because tabChangeOnReceive sets it again when
	 * the broadcast arrives while a tab other than "0" was last shown.
	 */
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			hasChangedTab = false;
			if (device == null)
				return;
			if (intent.getIntExtra("serviceId", 0) != device.serverId) {
				return;
			}
			// Kept in a field so onTabChanged can replay this action through tabChangeOnReceive
			// when the user later returns to tab "0".
			action = intent.getAction();
			tabChangeOnReceive(action, context);
		}

	};

	protected String action;
	protected boolean hasChangedTab;
	/**
	 * Whichever notice or SDC fragment was added last; hideNoticeFragment and hideSDCFragment
	 * remove this instance.
	 */
	private Fragment noticeFragment;
	/**
	 * A non-null value means the message has already been taken for display, so later deliveries
	 * of loader 1 or later login replies do not show it again. onStop clears it.
	 */
	private DeviceMessage deviceMessage;
	/**
	 * SDC data waiting to be shown or already shown. hideNoticeFragment displays it once the
	 * higher-priority device message is dismissed.
	 */
	private DeviceSDC deviceSdc;
	private Date tappedDate;
	private View mDrawerViewLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The saved device is restored here, but the intent lookup below replaces it unless this
		// is the logbook subclass, which returns early.
		if (savedInstanceState != null) {
			mIsLoogbookLoggedIn = savedInstanceState
					.getBoolean("isLogbookLoggedIn");
			device = (Device) savedInstanceState
					.getSerializable("mDevice");
			previousHistoryPermission = savedInstanceState
					.getBoolean("previousHistoryPermission");
			previousGalleryPermission = savedInstanceState
					.getBoolean("previousGalleryPermission");
		}

		// The wait fragment stays up until tabChangeOnReceive gets the first sync-done broadcast
		// while the tab strip is hidden.
		showWaitFragment();

		mPresenter = new DeviceDetailPresenter(this);
		// The presenter is created before the subclass check, so LogbookDeviceDetailActivity also
		// has one for onResume and onPause.
		mPresenter.initialize();

		// if instance of logbook return
		if (this instanceof LogbookDeviceDetailActivity) {
			return;
		}

		// Persisted choice from the "include hidden services" menu items; it is passed to
		// LogbookService as an extra.
		includeHidden = StoreHelper.INSTANCE
				.getBoolean("includeHidden");
		IS_GLOBAL = true;

		// Lookup order: a Device extra, then a provider row whose _id equals the "deviceId" string
		// extra, otherwise finish. Each return after finish skips the rest of setup, so the later
		// code can use `device` without a null check.
		if (getIntent() != null
				&& getIntent().getSerializableExtra("device") != null
				&& getIntent().getSerializableExtra("device") instanceof Device) {

			device = (Device) getIntent().getSerializableExtra("device");

		} else if (getIntent() != null) {

			String id = getIntent().getStringExtra("deviceId");
			// The id is concatenated into the selection. A missing extra gives "_id=null", which
			// matches no row in SQL, so the else branch finishes.
			Cursor c = Application
					.getApplication()
					.getContentResolver()
					.query(DeviceMeta.CONTENT_URI, null,
							"_id=" + id, null, null);

			// The cursor is closed on both paths, including the path that finishes.
			if (c.moveToFirst()) {
				// set device
				device = DeviceMeta.make(c);
				c.close();
			} else {
				c.close();
				finish();
				return;
			}
		} else {
			finish();
			return;
		}

		// Logbook devices use their own layout; both layouts must contain the toolbar,
		// drawer_layout, tabhost, tabs and updateProgressBar ids looked up below.
		if (device.type == Device.DeviceType.LOGBOOK) {
			setContentView(R.layout.activity_logbook_device_detail);
		} else {
			setContentView(R.layout.activity_device_detail);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The filter drawer gets its width and listener only for these types, and only when the
		// new history or new gallery feature is built in. For other devices mDrawerLayout may
		// still be found, but it has no listener.
		if ((device.type == Device.DeviceType.JA100
				|| device.type == Device.DeviceType.JA10
				|| device.type == Device.DeviceType.JA100F
				|| device.type == Device.DeviceType.OASIS
				|| device.type == Device.DeviceType.ATHOS
				|| device.type == Device.DeviceType.ATHOS2
				|| device.type == Device.DeviceType.AZOR
				|| device.type == Device.DeviceType.GD02
				|| device.type == Device.DeviceType.GD04K
				|| device.type == Device.DeviceType.TCU)
				&& (BuildConfig.FEATURE_NEW_HISTORY || BuildConfig.FEATURE_NEW_GALLERY)) {
			setupNavigationDrawer();
		}

		if (savedInstanceState != null) {
			mIsLoogbookLoggedIn = savedInstanceState
					.getBoolean("isLogbookLoggedIn");
		}

		// Logbook data is marked as not yet downloaded. If this activity has not logged in, the
		// tab strip is hidden until loginLogbook's reply decides which tabs are visible.
		if (device.type == Device.DeviceType.LOGBOOK) {

			LogbookMeta.dataDownloaded = false;

			if (!mIsLoogbookLoggedIn) {
				showTabs(false);
				loginLogbook();
			}
		}

		// setup various view and controls
		tabhost = (DeviceDetailTabHost) findViewById(android.R.id.tabhost);
		tabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent, tabIdMenu);

		// GD02 gets a plain name title. For other types the title is the name plus a formatted
		// event-time line; an eventTime below 1 falls back to the plain title.
		if (device.type != Device.DeviceType.GD02) {
			setActionBarTitle(device.eventTime);
		} else {
			setActionBarTitle();
		}

		tabhost.getTabWidget().setStripEnabled(false);
		tabhost.getTabWidget().setDividerDrawable(null);

		// Logbook and LITE/LITE_PLUS devices get their whole tab set now (isLitePlus true). Other
		// devices get only the controls tab and a hidden strip; tabChangeOnReceive adds the rest
		// after the first sync with sync=true, so the controls tab is not added twice.
		if (device.type == Device.DeviceType.LOGBOOK
				|| device.serviceLevel == ServiceLevel.LITE
				|| device.serviceLevel == ServiceLevel.LITE_PLUS) {
			prepareTabHost(device.type, false, true);
		} else {
			showTabs(false);
			prepareTabHost(device.type, false, false);
		}

		tabhost.setOnTabChangedListener(this);

		lineProgressBar = (android.widget.ProgressBar) findViewById(R.id.updateProgressBar);

		// The wizard shows only when the feature is built in and the stored WIZARD_VIEWED flag is
		// not set.
		if (BuildConfig.FEATURE_WHATS_NEW && !StoreHelper.INSTANCE.getBoolean("WIZARD_VIEWED")) {
			showStartupDialog(savedInstanceState);
		}
	}

	private void showStartupDialog(final Bundle savedInstanceState) {
		// Skipped on recreation, so a rotation does not add a second wizard. The stored JSON is
		// parsed on a pool thread and the fragment is added in onPostExecute on the main thread.
		if (savedInstanceState == null) {
			new AsyncTask<Void, Void, Void>() {
				ShowcaseWizard wizard;
				StartupWizardFragment startupWizardFragment;

				@Override
				protected Void doInBackground(Void... statuses) {
					Gson gson = new Gson();
					String wizardData = StoreHelper.INSTANCE.getString("WIZARD_DATA");

					if (wizardData != null) {
						wizard = gson.fromJson(wizardData, ShowcaseWizard.class);
					}

					if (wizard != null) {
						startupWizardFragment = StartupWizardFragment.newInstance(wizard);
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void param) {
					super.onPostExecute(param);

					// The fragment is null when no wizard data is stored or when parsing yields
					// null; in that case nothing is added.
					if (startupWizardFragment != null) {
						FragmentTransaction transaction = null;
						FragmentManager manager = getSupportFragmentManager();
						if (manager != null)
							transaction = manager.beginTransaction();

						if (transaction != null) {
							transaction.add(startupWizardFragment,
									"newsPictures");
							// commitAllowingStateLoss avoids an exception when onPostExecute runs
							// after the activity state has already been saved.
							transaction.commitAllowingStateLoss();
						}
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onResume() {
		// Read before super.onResume(), so it reflects the paused state from before this resume.
		// It becomes the third argument of startControls for non-LITE devices.
		boolean resumed = !isPaused();
		super.onResume();

		mPresenter.resume();
		IS_GLOBAL = true;

		// Loader 1 delivers the full device row to onLoadFinished, refreshing `device` and the
		// notices. Loader 0 delivers only eventTime for the title, so GD02, whose title has no
		// time, skips it.
		getLoaderManager().initLoader(1, null, this);
		Application.setPermissionDefaults(null);

		if (device.type != Device.DeviceType.GD02) {
			getLoaderManager().initLoader(0, null, this);
		}

		// The receiver is registered on every resume and unregistered in onPause, so sync
		// broadcasts arrive only while the screen is in the foreground.
		if (device.type != Device.DeviceType.LOGBOOK) {
			IntentFilter intentFilter = new IntentFilter(getPackageName() + ".lite_expired");
			intentFilter.addAction(getPackageName() + ".service_disconnected");
			intentFilter.addAction(getPackageName() + ".sync_controls_done");
			intentFilter.addAction(getPackageName() + ".sync_controls_error");
			// These two actions are built without a dot after the package name. tabChangeOnReceive
			// compares with the same concatenation, so both sides have to change together.
			intentFilter.addAction(getPackageName() + "gd_service_disconnected");
			intentFilter.addAction(getPackageName() + "waiting_for_connection");
			registerReceiver(mReceiver, intentFilter);

			// On the controls tab, sync starts immediately. LITE and LITE_PLUS pass false as the
			// third argument, and other levels pass `resumed`. On any other tab the start is
			// delayed 15000 ms, 15 seconds, with all flags false; onPause removes the pending
			// callback, so leaving within 15 seconds cancels it.
			if (tabhost.getCurrentTab() == 0) {
				SynchronisationService.startControls(DeviceDetailActivity.this, device.serverId, device.type.toString(), device.serviceLevel == ServiceLevel.LITE || device.serviceLevel == ServiceLevel.LITE_PLUS ? false : resumed, false, false);
			} else {
				final Handler delayHandler = syncDelayHandler;
				delayHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (delayHandler != null) {
							SynchronisationService.startControls(getContext(), device.serverId, device.type.toString(), false, false, false);
						}
					}
				}, 15000);
			}

			if (device.type != Device.DeviceType.GD02) {
				getLoaderManager().initLoader(0, null, this);
			}

		} else {
			// Logbook devices sync through LogbookService instead of the controls sync, and the
			// include-hidden choice is passed along.
			Intent i = new Intent(this, LogbookService.class);
			i.putExtra("includeHidden", includeHidden);
			startService(i);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mPresenter.pause();

		// Removing the callbacks drops a delayed sync start posted by onResume that has not run
		// yet, before the service itself is stopped.
		if (device.type != Device.DeviceType.LOGBOOK) {
			syncDelayHandler.removeCallbacksAndMessages(null);
			SynchronisationService.stop(this);
		} else {
			// The flag is consumed here: one pause with it set keeps LogbookService alive, and the
			// next pause stops it.
			if (!mIsOpeningLogbookDetail) {
				LogbookService.stop(this);
			} else {
				mIsOpeningLogbookDetail = false;
			}
		}

		// unregister receivers
		try {
			if (device.type != Device.DeviceType.LOGBOOK) {
				unregisterReceiver(mReceiver);
			}
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "onResponse: ", e);
		}

		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(mLocalBroadcastReceiver);
		}

		if (popup != null) {
			popup.dismiss();
		}

		dismissFullScreenWaitFragment();

		if (eventsFilterFragmentOld != null) {
			eventsFilterFragmentOld.clearFilterData();
		}

		// The history date selection is static, so it is cleared on every pause; a history screen
		// opened later does not inherit this device's date.
		HistoryModel.apiSelectedDateParameter = null;
		HistoryModel.userSelectedDate = null;
	}

	@Override
	public void onBackPressed() {
		// The static gallery and history filter state is reset before any back handling, so the
		// next device opened starts unfiltered even if this press only pops a fragment.
		GalleryFilterFragment.selectedYear = null;
		GalleryFilterFragment.selectedMonth = null;
		GalleryFilterFragment.selectedDay = null;
		GalleryModel.selectedDate = null;

		GalleryModel.selectedFilter = null;
		GalleryFilterFragment.selectedFilterItems = null;

		if (eventsFilterFragmentOld != null) {
			eventsFilterFragmentOld.clearFilterData();
		}
		HistoryModel.apiSelectedDateParameter = null;
		HistoryModel.userSelectedDate = null;
		HistoryModel.selectedEventsOld = null;

		// For logbook devices the clearing repeats, and then an open service grouping in the
		// summary tab consumes the press instead of leaving.
		if (device.type == Device.DeviceType.LOGBOOK) {

			if (eventsFilterFragmentOld != null) {
				eventsFilterFragmentOld.clearFilterData();
			}
			HistoryModel.apiSelectedDateParameter = null;
			HistoryModel.userSelectedDate = null;
			HistoryModel.selectedEventsOld = null;

			if (isSummaryGroupingOpen()) {
				return;
			}
		}

		// Handling order: summary grouping (logbook only), then the fragment back stack, then
		// closing an open drawer, and only then the default back behaviour.
		if (popBackStack()) {
			return;
		}

		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(DRAWER_POSITION)) {
			mDrawerLayout.closeDrawer(DRAWER_POSITION);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true when there was an entry to pop. popBackStack itself is asynchronous, so the
	 * fragment is still present when this returns.
	 */
	private boolean popBackStack() {

		FragmentManager fm = getSupportFragmentManager();

		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return true;
		}

		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The whole Device is serialized, together with the login flag and the permission
		// snapshot, so recreation keeps the tab decisions made before.
		savedInstanceState.putSerializable("mDevice", device);
		savedInstanceState.putBoolean(
				"isLogbookLoggedIn", mIsLoogbookLoggedIn);
		savedInstanceState.putBoolean(
				"previousHistoryPermission",
				previousHistoryPermission);
		savedInstanceState.putBoolean(
				"previousGalleryPermission",
				previousGalleryPermission);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate and onStart, so the saved device replaces the one onCreate
		// resolved from the intent or the provider.
		device = (Device) savedInstanceState
				.getSerializable("mDevice");
		previousHistoryPermission = savedInstanceState
				.getBoolean("previousHistoryPermission");
		previousGalleryPermission = savedInstanceState
				.getBoolean("previousGalleryPermission");
	}

	private void loginLogbook() {

		// Form-style parameters; each value goes through Utils.encode, while serverId is numeric
		// and is appended unencoded.
		String urlParams = "logbookId=" + device.serverId + //
				"&login=" + Utils.encode(JAAuthorization.getAccountName()) + //
				"&password=" + Utils.encode(JAAuthorization.getAccountPass()) + //
				"&version=" + Utils.encode("3.8.1.432") + //
				"&selected_lang=" + Utils.encode(LocalizationHelper.getLanguage()) + //
				"&selected_country=" + Utils.encode(LocalizationHelper.getCountry());

		// When status is true, the reply stores units and permissions, shows any service message
		// once, marks the activity logged in and starts LogbookService. It also shows or hides the
		// map and summary tabs from flags read from the store. When status is false, a toast is
		// shown and the screen finishes. Network errors are only logged, and the tabs stay hidden.
		Request.INSTANCE.makeRequest("logbookLogin.json", urlParams, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.d(null, response.toString());

					if (isRunning) {
						if (response.getBoolean("status")) {

							LogbookUtils.saveUnits(response.getJSONObject("Units"));
							LogbookUtils.savePermissions(response.getJSONObject("Permissions"));

							// The deviceMessage null check means a message that was already
							// displayed (for example one from loader 1) is not replaced or shown
							// twice.
							if (deviceMessage == null && response.optJSONObject("service_message") != null) {
								// The adapter factory is registered so that the enum fields of
								// DeviceMessage, such as type, can be read from the reply's JSON.
								Gson gson = new GsonBuilder().registerTypeAdapterFactory(new EnumAdapterFactory()).create();
								deviceMessage = gson.fromJson(response.getJSONObject("service_message").toString(), DeviceMessage.class);

								if (deviceMessage != null) {
									if (deviceMessage.type != null) {
										Log.d("loginLogbook", "type message: "
												+ deviceMessage.type.toString());
										displayNoticeFragment();
									}
								}
							}

							mIsLoogbookLoggedIn = true;

							// start service for sync logbook data
							startService(new Intent(DeviceDetailActivity.this,
									LogbookService.class));

							// hide or show current location tab
							if (StoreHelper.INSTANCE.getBoolean("CurrentLocation")) {
								// Child indexes 1 and 2 are the map and summary tabs, in the order
								// prepareTabHost adds logbook tabs.
								tabhost.getTabWidget().getChildTabViewAt(1)
										.setVisibility(View.VISIBLE);
							} else {
								tabhost.getTabWidget().getChildTabViewAt(1)
										.setVisibility(View.GONE);
							}

							// hide or show trip history
							if (StoreHelper.INSTANCE.getBoolean("ReadLocationHistory")
									|| StoreHelper.INSTANCE.getBoolean("ModifyLocationHistory")) {
								tabhost.getTabWidget().getChildTabViewAt(2)
										.setVisibility(View.VISIBLE);
							} else {
								tabhost.getTabWidget().getChildTabViewAt(2)
										.setVisibility(View.GONE);
							}

							GoogleAnalyticsHelper
									.sendScreenName(GAScreen.LogbookDashboard);

						} else {

							// logbook is unavailable
							Toast.makeText(DeviceDetailActivity.this,
									String.format(getString(R.string.logbook_unavailable), "Example Security Co."),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "onResponse: ", e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(null, error.toString());
			}
		});
	}

	private void prepareTabHost(Device.DeviceType deviceType,
								boolean sync,
								boolean isLitePlus) {

		// Rebuilt from the current fields on every call, so values set by showHistory are carried
		// into a later rebuild.
		bundleHistory = new Bundle();
		bundleHistory.putBoolean(IS_HISTORY, true);
		bundleHistory.putString(DATE_FROM, dateFrom);
		bundleHistory.putString(DATE_TO, dateTo);
		bundleHistory.putInt(LIMIT, limit);
		bundleHistory.putBoolean(SHOW_ATTACHMENTS, showAttachments);
		bundleHistory.putBoolean(SHOW_BUTTON_NEXT, showButtonNext);
		bundleHistory.putBoolean(SHOW_FILTER, showFilter);
		bundleHistory.putBoolean(SHOW_SCROLLBAR, showScrollbar);

		// Weights give four tabs 0.25 each, or three tabs 0.33 each for AZOR, GD04K and GD02. For
		// a FULL JA100, onCreate adds tab "0", and the first sync adds "1", "2" and the More tab.
		// LOGBOOK adds its four tabs regardless of sync and isLitePlus.
		switch (deviceType) {
			case JA10:
			case JA100:
			case JA100F:
			case ATHOS:
			case ATHOS2:
			case OASIS:
			case TCU:

				// Defaults for the third tab: a device gallery. The type checks below override the
				// name, the icon and sometimes the bundle.
				bundleGallery = null;
				galleryTabName = R.string.devices_detail_tab_gallery;
				galleryIcon = 0;

				bundleGallery = new Bundle();
				bundleGallery.putBoolean(IS_GALLERY, true);
				bundleGallery.putBoolean(IS_DEVICE_GALLERY, true);

				if (BuildConfig.FEATURE_CAMERAS) {
					galleryIcon = R.drawable.tab_item_gallery;
				} else {
					galleryIcon = R.drawable.tab_item_images;
				}

				if (deviceType == Device.DeviceType.ATHOS
						|| deviceType == Device.DeviceType.ATHOS2) {
					// ATHOS and ATHOS2 get a new bundle holding only IS_ATHOS, which drops the
					// gallery flags set above; the tab is labelled and drawn as GPS positions.
					bundleGallery = new Bundle();
					bundleGallery.putBoolean(IS_ATHOS, true);
					galleryTabName = R.string.devices_detail_menu_item_gps;
					galleryIcon = R.drawable.tab_item_positions;
				}

				if (deviceType == Device.DeviceType.OASIS) {
					galleryTabName = R.string.devices_detail_menu_item_pictures;
					galleryIcon = R.drawable.tab_item_images;
				}

				// sync is true only when tabChangeOnReceive adds the remaining tabs, and by then
				// the controls tab added in onCreate already exists.
				if (!sync) {
					tabhost.addTab(
							tabhost.newTabSpec(String.valueOf(0))
									.setIndicator(
											makeTabview(0.25f,
													R.string.devices_detail_menu_item_controls,
													R.drawable.tab_item_control)),
							device.getControllClass(), null);
				}

				// Without isLitePlus only the controls tab exists. Tags "1" and "2" must stay
				// numeric and equal to their index, because showMenu's dismiss listener parses the
				// last tab tag with Integer.valueOf.
				if (isLitePlus) {
					if (BuildConfig.FEATURE_HISTORY) {
						tabhost.addTab(
								tabhost.newTabSpec(String.valueOf(1)).setIndicator(
										makeTabview(
												0.25f,
												R.string.devices_detail_menu_item_history,
												R.drawable.tab_item_history)),
								device.getHistoryClass(), bundleHistory);
					}

					if (BuildConfig.FEATURE_PHOTOS) {
						tabhost.addTab(
								tabhost.newTabSpec(String.valueOf(2)).setIndicator(
										makeTabview(0.25f, galleryTabName, galleryIcon)),
								device.getGalleryClass(), bundleGallery);
					}

					tabhost.addTab(
							tabhost.newTabSpec(tabIdMenu).setIndicator(
									makeTabview(0.25f, R.string.devices_detail_menu_item_more,
											R.drawable.tab_item_more)), null, null);
				}

				break;

			case AZOR:
			case GD04K:
			case GD02:

				if (!sync) {
					tabhost.addTab(
							tabhost.newTabSpec(String.valueOf(0))
									.setIndicator(
											makeTabview(0.33f,
													R.string.devices_detail_menu_item_controls,
													R.drawable.tab_item_control)),
							device.getControllClass(), null);
				}

				if (isLitePlus) {
					if (BuildConfig.FEATURE_HISTORY) {
						tabhost.addTab(
								tabhost.newTabSpec(String.valueOf(1)).setIndicator(
										makeTabview(
												0.33f,
												R.string.devices_detail_menu_item_history,
												R.drawable.tab_item_history)),
								device.getHistoryClass(), bundleHistory);
					}

					// In the three-tab layout the More tab is added only when the photos feature
					// is built in; getAnchorIndex still returns 2 for these types.
					if (BuildConfig.FEATURE_PHOTOS) {
						tabhost.addTab(
								tabhost.newTabSpec(tabIdMenu).setIndicator(
										makeTabview(0.33f, R.string.devices_detail_menu_item_more,
												R.drawable.tab_item_more)), null, null);
					}
				}

				break;

			case LOGBOOK:

				// Passed only to the summary tab, marking it as the global summary.
				Bundle bg = new Bundle();
				bg.putBoolean("isGlobal", true);

				tabhost.addTab(
						tabhost.newTabSpec(String.valueOf(0)).setIndicator(
								makeTabview(0.25f, R.string.logbook_my_services,
										R.drawable.icon_tab_logbook_service_detail)),
						device.getControllClass(), null);

				tabhost.addTab(
						tabhost.newTabSpec(String.valueOf(1)).setIndicator(
								makeTabview(0.25f, R.string.logbook_map,
										R.drawable.icon_tab_logbook_map)),
						DeviceLogbookDetailFragment.class, null);

				tabhost.addTab(
						tabhost.newTabSpec(String.valueOf(2)).setIndicator(
								makeTabview(0.25f, R.string.logbook_summary,
										R.drawable.icon_tablogbook_summary)),
						DeviceLogbookSummaryFragment.class, bg);

				tabhost.addTab(
						tabhost.newTabSpec(tabIdMenu).setIndicator(
								makeTabview(0.25f, R.string.devices_detail_menu_item_more,
										R.drawable.tab_item_more)), null, null);

				break;
		}
	}

	/**
	 * Guards the Realm wipe in tabChangeOnReceive so that it runs at most once per activity
	 * instance.
	 */
	private boolean onlyOnce = false;

	private void setupNavigationDrawer() {
		// Sizes the drawer container to 85 % of the screen width, registers the drawer listener
		// and starts locked closed; enableDrawer unlocks it later.
		mDrawerViewLayout = findViewById(R.id.navigationDrawerContainer);

		int width = (int) ((double) getResources().getDisplayMetrics().widthPixels * drawerCoefficient);
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mDrawerViewLayout.getLayoutParams();
		params.width = width;
		mDrawerViewLayout.setLayoutParams(params);

		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				// The drawer fragment refreshes its selection on every slide step, so its contents
				// match the current filter while it opens.
				if (navDrawerFragment != null)
					navDrawerFragment.updateFragmentSelection();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {

				// When the drawer closes, an open date picker tagged "EventsPickerFragment" is
				// dismissed, and one back-stack entry is popped with it.
				Fragment datePickerFragment = getSupportFragmentManager().findFragmentByTag("EventsPickerFragment");

				if (datePickerFragment != null) {
					((DialogFragment) datePickerFragment).dismiss();
					popBackStack();
				}

			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});

		drawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerViewLayout);
	}

	public void changeRightDrawerLayout(String TAG, Fragment fragment) {

		// The cast throws ClassCastException if the fragment does not implement FilterView.
		// clearSelectedFilter later uses this field without a null check, so this method must run
		// before it.
		navDrawerFragment = (FilterView) fragment;
		Utils.replaceFragment(getSupportFragmentManager(), fragment, R.id.navigationDrawerContainer, TAG, false);
	}

	private void drawerLockMode(int mode, View view) {

		// The lock mode changes only for the listed types; for any other type the drawer keeps
		// whatever lock mode it has.
		if (getDevice().type == Device.DeviceType.JA100 ||
				getDevice().type == Device.DeviceType.JA10 ||
				getDevice().type == Device.DeviceType.JA100F ||
				getDevice().type == Device.DeviceType.OASIS ||
				getDevice().type == Device.DeviceType.ATHOS ||
				getDevice().type == Device.DeviceType.ATHOS2 ||
				getDevice().type == Device.DeviceType.AZOR ||
				getDevice().type == Device.DeviceType.GD02 ||
				getDevice().type == Device.DeviceType.GD04K)
			mDrawerLayout.setDrawerLockMode(mode, view);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:

				// For logbook devices, an open summary grouping or timeline filter consumes the Up
				// press. The filter is popped only while the activity is neither finishing nor
				// destroyed.
				if (device.type == Device.DeviceType.LOGBOOK) {

					if (isSummaryGroupingOpen()) {
						return true;
					}

					if (isTimelineFilterOpened()) {

						if (Utils.activityIsNotFinishingAndDestroyed(this))
							getSupportFragmentManager().popBackStack();
						return true;
					}
				}

				// Unlike the back key, Up never closes the drawer. After any back-stack pop it
				// clears the notice state and the static filters, then finishes.
				if (popBackStack()) {
					return true;
				}

				deviceSdc = null;
				deviceMessage = null;

				GalleryFilterFragment.selectedYear = null;
				GalleryFilterFragment.selectedMonth = null;
				GalleryFilterFragment.selectedDay = null;
				GalleryModel.selectedDate = null;

				GalleryModel.selectedFilter = null;
				GalleryFilterFragment.selectedFilterItems = null;

				if (eventsFilterFragmentOld != null) {
					eventsFilterFragmentOld.clearFilterData();
				}

				HistoryModel.apiSelectedDateParameter = null;
				HistoryModel.userSelectedDate = null;
				HistoryModel.selectedEventsOld = null;

				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onControlButtonClick(DeviceMessageControl control) {
		manageControlButtonClick(control);
	}

	private void manageControlButtonClick(DeviceMessageControl control) {
		// A null control finishes the screen. Of the control types, only BUTTON does anything: it
		// fires its confirmation link and then follows the control's navigation action.
		if (control == null) {
			finish();
			return;
		}

		DeviceMessageControlType type = DeviceMessageControlType
				.fromString(control.realmGet$type());

		switch (type) {
			case BUTTON:
				sendConfirmationLink(control.realmGet$link_confirmation());
				decideIfNavigateBackOrContinue(control);
				break;

			default:
				break;

		}
	}

	private void sendConfirmationLink(String link_confirmation) {
		// Null or empty links are skipped. The request is fire-and-forget; both outcomes are only
		// logged, and navigation does not wait for them.
		if (TextUtils.isEmpty(link_confirmation)) {
			return;
		}

		Log.d("sendConfirmationLink", "url: " + link_confirmation);

		Request.INSTANCE.makeRequestWithAbsoluteURL(link_confirmation, "", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("manageControlButtonClik", "click: control.link_confirmation: " + link_confirmation);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("manageControlButtonClik", "error - click: control.link_confirmation: " + link_confirmation);
			}
		});
	}

	private void decideIfNavigateBackOrContinue(DeviceMessageControl control) {
		DeviceMessageControlAction action = DeviceMessageControlAction
				.fromString(control.realmGet$action());

		// NAVIGATIONBACK leaves the screen. NAVIGATIONCONTINUE makes the tab host visible again,
		// removes the notice and then shows any pending SDC notice; other actions leave the notice
		// on screen.
		switch (action) {
			case NAVIGATIONBACK:
				finish();
				break;

			case NAVIGATIONCONTINUE:
				hideNoticeFragmentAndShowTabs();
				break;

			default:
				break;

		}
	}

	private void hideNoticeFragmentAndShowTabs() {
		showTabs();
		hideNoticeFragment();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Selects the More tab by index: 2 for the three tabs of AZOR and GD types and 3
			// otherwise.
			tabhost.setCurrentTab(device.type == Device.DeviceType.AZOR
					|| device.type == Device.DeviceType.GD02
					|| device.type == Device.DeviceType.GD04K ? 2 : 3);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("ActivityResult", "DeviceDetailActivity onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is used by the settings and sharing launches. Result 1 re-reads the
		// device from the provider and refreshes the plain title, result 2 finishes, and any other
		// code or result is ignored.
		switch (requestCode) {
			case 1:

				switch (resultCode) {
					case 1:
						loadDeviceData();

						getSupportActionBar().setTitle(device.name);
						break;

					case 2:
						finish();
						break;
				}

				break;
		}
	}

	protected View makeTabview(float size, int title, int imgId) {
		View view = LayoutInflater.from(this).inflate(R.layout.device_detail_tab_item, null);
		// Width 0 with a weight splits the strip in proportion to the weights; four tabs of 0.25
		// each take a quarter of the width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.weight = size;
		view.setLayoutParams(layoutParams);

		((TextView) view.findViewById(R.id.tabText)).setText(title);
		ImageView imageView = ((ImageView) view.findViewById(R.id.tabIcon));
		imageView.setImageResource(imgId);

		// using DrawableCompat from support library to apply color properly on icons
		ColorStateList colorStateList = imageView.getResources().getColorStateList(R.color.tab_item_control_tint);
		// Wrapping the drawable lets the tint list apply through the support library, so the icon
		// follows the selected and unselected colours from tab_item_control_tint.
		Drawable wrappedDrawable = DrawableCompat.wrap(imageView.getDrawable());
		DrawableCompat.setTintList(wrappedDrawable, colorStateList);
		imageView.setImageDrawable(wrappedDrawable);

		return view;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tab "1" sends a history screen event for every non-logbook type.
		if (tabId.equals("1")) {
			if (device.type != Device.DeviceType.LOGBOOK) {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("{DeviceType}", String.valueOf(device.type.toString()));
				GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeHistory, hashMap);
			}
		} else if (tabId.equals("2")) {
			// The cases compare Device.DeviceType ordinals, so reordering the enum constants
			// changes which analytics screen these tabs report.
			switch (device.type.ordinal()) {
				case 3: {
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put("{DeviceType}", String.valueOf(device.type.toString()));
					GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeLocation, hashMap);
					break;
				}
				case 1:
				case 2:
				case 13: {
					HashMap<String, String> hashMap = new HashMap<>();
					hashMap.put("{DeviceType}", String.valueOf(device.type.toString()));
					GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeMedia, hashMap);
					break;
				}
				default:
					break;
			}
		}

		// The More pseudo-tab does not change orientation; any real tab may lock or unlock it for
		// logbook devices.
		if (!tabId.equals(tabIdMenu)) {
			checkLogbookOrientation(tabId);
		}

		if (tabId.equals(tabIdMenu)) {
			// The popup is anchored to the More tab's view, found by getAnchorIndex.
			showMenu(tabhost.getTabWidget().getChildTabViewAt(getAnchorIndex()));
		}

		// Replays a sync broadcast that arrived while another tab was last shown, now that the
		// controls tab is active.
		if (tabId.equals("0") && hasChangedTab) {
			tabChangeOnReceive(action, this);
		}

		// Chooses the right-hand drawer content per tab. Filter fragments are created on first use
		// and reused after that, and the drawer's setUp receives mDrawerLayout again each time.
		if (BuildConfig.FEATURE_NEW_HISTORY) {
			if (device.type == Device.DeviceType.JA100
					|| device.type == Device.DeviceType.JA10
					|| device.type == Device.DeviceType.JA100F
					|| device.type == Device.DeviceType.TCU
					|| device.type == Device.DeviceType.AC116
					|| device.type == Device.DeviceType.AURA) {

				if (tabId.equals("1")) {

					if (eventsFilterFragment == null) {
						eventsFilterFragment = EventsFilterFragment
								.newInstance(device.type, tappedDate);
					}

					eventsFilterFragment.setUp(mDrawerLayout);

					changeRightDrawerLayout(EVENTS_FILTER_FRAGMENT_TAG, eventsFilterFragment);

				} else {
					// Leaving the history tab drops the selected API date, so a later history view
					// starts without it.
					HistoryModel.apiSelectedDateParameter = null;
				}
			}

			if (device.type == Device.DeviceType.OASIS
					|| device.type == Device.DeviceType.GD02
					|| device.type == Device.DeviceType.GD04K
					|| device.type == Device.DeviceType.AZOR
					|| device.type == Device.DeviceType.ATHOS
					|| device.type == Device.DeviceType.ATHOS2) {

				if (tabId.equals("1")) {

					if (eventsFilterFragmentOld == null) {
						eventsFilterFragmentOld = EventsFilterFragmentOld
								.newInstance(device.type, tappedDate);
					}
					eventsFilterFragmentOld.setUp(mDrawerLayout);

					// A non-null checkedEvents marks an earlier selection. The static date parts,
					// the fragment's date selection, the checked events and the date label are
					// reset, so the old filter reopens empty each time the history tab is
					// selected.
					if (EventsFilterFragmentOld.checkedEvents != null) {
						EventsFilterFragmentOld.selectedYear = null;
						EventsFilterFragmentOld.selectedMonth = null;
						EventsFilterFragmentOld.selectedDay = null;
						eventsFilterFragmentOld.setUserDateSelection(null);

						if (EventsFilterFragmentOld.checkedEvents != null) {
							EventsFilterFragmentOld.checkedEvents.clear();
						}

						eventsFilterFragmentOld.setDateView("");
					}

					changeRightDrawerLayout(EVENTS_FILTER_FRAGMENT_TAG_OLD, eventsFilterFragmentOld);

				} else {
					HistoryModel.apiSelectedDateParameter = null;
				}
			}
		}

		// On tab "2", camera-capable types get the gallery filter; with the new gallery feature a
		// local broadcast asks the drawer to refresh.
		if (tabId.equals("2")) {
			if (device.type == Device.DeviceType.JA100
					|| device.type == Device.DeviceType.JA10
					|| device.type == Device.DeviceType.JA100F
					|| device.type == Device.DeviceType.OASIS
					|| device.type == Device.DeviceType.AZOR
					|| device.type == Device.DeviceType.GD02
					|| device.type == Device.DeviceType.GD04K) {

				//Gallery
				if (galleryFilterFragment == null) {
					galleryFilterFragment = GalleryFilterFragment.newInstance(
							device.type, tappedDate);
				}

				changeRightDrawerLayout(GALLERY_FILTER_FRAGMENT_TAG, galleryFilterFragment);
				if (BuildConfig.FEATURE_NEW_GALLERY) {
					sendLocalBroadcast("refresh.drawer.gallery");
				}
			}

			// ATHOS types reuse the old events filter in positions mode (third argument true). It
			// is stored under the same tag as the history filter, so each replaces the other in
			// the drawer.
			if (device.type == Device.DeviceType.ATHOS
					|| device.type == Device.DeviceType.ATHOS2) {

				//Positions
				if (positionsFilterFragmentOld == null) {
					positionsFilterFragmentOld = EventsFilterFragmentOld
							.newInstance(device.type, tappedDate, true);
				}

				positionsFilterFragmentOld.setUp(mDrawerLayout);
				changeRightDrawerLayout(EVENTS_FILTER_FRAGMENT_TAG_OLD, positionsFilterFragmentOld);

			}
		}
	}

	@Override
	public void enableDrawer() {
		// Called by tab fragments that offer a filter; it goes through drawerLockMode, so the type
		// restriction there applies.
		drawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerViewLayout);
	}

	@Override
	public void disableDrawer() {
		drawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerViewLayout);
	}

	private int getAnchorIndex() {
		// AZOR, GD02 and GD04K anchor at index 2. Other types use the last tab, for example index
		// 3 when there are four tabs.
		if (device.type == Device.DeviceType.AZOR
				|| device.type == Device.DeviceType.GD02
				|| device.type == Device.DeviceType.GD04K) {
			return 2;
		}
		return tabhost.getTabWidget().getTabCount() - 1;
	}

	public void showMenu(View v) {
		// Each call builds a new popup and stores it, so onPause dismisses the most recent one.
		popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(DeviceDetailActivity.this);

		popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu popupMenu) {
				// Selecting More switched the current tab, so dismissing the popup returns to the
				// previous tab, or to tab 0 while none has been shown. This requires the last
				// tab's tag to be numeric; the tags equal their indexes.
				tabhost.setCurrentTab(tabhost.getLastTab() != null ? Integer.valueOf(tabhost.getLastTab()) : 0);
			}
		});

		popup.inflate(R.menu.device_detail);

		// Visibility is decided in layers, and later checks override earlier ones. Items not
		// touched here keep the visibility they have in the device_detail menu resource.
		if (device.type == Device.DeviceType.LOGBOOK) {
			popup.getMenu().findItem(R.id.deviceMoreSettings).setVisible(false);

			if (!IS_GLOBAL) {
				popup.getMenu().findItem(R.id.managePeople).setVisible(false);
				popup.getMenu().findItem(R.id.logbookVehicleSettings)
						.setVisible(true);

				if (mLogbook.canShare) {
					popup.getMenu().findItem(R.id.sharing).setVisible(true);
				}
			} else {
				popup.getMenu().findItem(R.id.logbookVehicleSettings)
						.setVisible(false);

				if (StoreHelper.INSTANCE.getBoolean("ModifySettings")) {
					popup.getMenu().findItem(R.id.managePeople)
							.setVisible(true);
				}

				if (includeHidden) {
					popup.getMenu().findItem(R.id.includeHiddenServicesShow)
							.setVisible(false);
					popup.getMenu().findItem(R.id.includeHiddenServicesHide)
							.setVisible(true);
				} else {
					popup.getMenu().findItem(R.id.includeHiddenServicesShow)
							.setVisible(true);
					popup.getMenu().findItem(R.id.includeHiddenServicesHide)
							.setVisible(false);
				}
			}
		}

		if (device.permissionsShare) {
			popup.getMenu().findItem(R.id.deviceMoreSharing).setVisible(true);
		} else {
			popup.getMenu().findItem(R.id.deviceMoreSharing).setVisible(false);
		}

		// Settings is visible only with the settings permission on a non-logbook device; every
		// other combination hides it.
		if (device.permissionsSettings)
			if (device.type != Device.DeviceType.LOGBOOK) {
				popup.getMenu().findItem(R.id.deviceMoreSettings)
						.setVisible(true);
			} else {
				popup.getMenu().findItem(R.id.deviceMoreSettings)
						.setVisible(false);
			}
		else {
			popup.getMenu().findItem(R.id.deviceMoreSettings).setVisible(false);
		}

		if (BuildConfig.FEATURE_NOTIFICATIONS
				&& device.permissionsNotifications) {
			popup.getMenu().findItem(R.id.deviceMoreNotifications)
					.setVisible(true);
		} else {
			popup.getMenu().findItem(R.id.deviceMoreNotifications)
					.setVisible(false);
		}

		if (device.type == Device.DeviceType.ATHOS2
				&& device.permissionModifyGeofence) {
			popup.getMenu().findItem(R.id.deviceGeofence).setVisible(true);
		}

		// Runs after the feature check above, so a missing permission or a logbook device hides
		// notifications even when the feature is built in.
		if (!device.permissionsNotifications || device.type == Device.DeviceType.LOGBOOK) {
			popup.getMenu().findItem(R.id.deviceMoreNotifications)
					.setVisible(false);
		}

		if (device.type == Device.DeviceType.LOGBOOK) {
			popup.getMenu().findItem(R.id.deviceMoreSharing).setVisible(false);
		}

		// Read-only devices and logbooks lose sharing and notifications, whatever the permissions
		// set above.
		if (device.isReadOnly || device.type == Device.DeviceType.LOGBOOK) {
			popup.getMenu().findItem(R.id.deviceMoreSharing).setVisible(false);
			popup.getMenu().findItem(R.id.deviceMoreNotifications)
					.setVisible(false);
		}

		if (device.permissionChangeUserCode
				&& device.type != Device.DeviceType.LOGBOOK) {
			popup.getMenu().findItem(R.id.deviceChangeUserCode).setVisible(true);
		}

		if (Application.isDeveloperDebug() || Application.isLocalDebug()) {
			popup.getMenu().findItem(R.id.removeSession).setVisible(true);
		}

		if (BuildConfig.FEATURE_PERIFERIES) {
			if (device.permissionPeripheryBypass) {
				popup.getMenu().findItem(R.id.bypassPeripheries).setVisible(true);
			}
		}

		// The popup is shown only while the activity is alive. With no visible items, a toast is
		// shown and the selection returns from the More tab to the last real tab.
		if (Utils.activityIsNotFinishingAndDestroyed(this)) {
			if (hasMenuAnyItems(popup)) {
				popup.show();
			} else {
				Toast.makeText(this, R.string.devices_detail_more_no_permissions, Toast.LENGTH_LONG).show();
				tabhost.setCurrentTab(tabhost.getLastTab() != null ? Integer.valueOf(tabhost.getLastTab()) : 0);
			}
		}
	}

	private boolean hasMenuAnyItems(PopupMenu popupMenu) {

		Menu menu = popupMenu.getMenu();
		int len = menu.size();
		// Counts every visible item; a single visible item is enough for the popup to be shown.
		int counter = 0;

		for (int i = 0; i < len; i++) {
			if (menu.getItem(i).isVisible()) {
				counter++;
			}
		}

		return counter > 0;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with onStop, this gates the login reply handler.
		isRunning = true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cleared so that loader 1, after the next start, treats the message and SDC as new and
		// shows them again; the segment control listener is told that its view ended.
		deviceMessage = null;
		deviceSdc = null;
		isRunning = false;

		if (segmentControlViewListener != null) {
			segmentControlViewListener.onViewEnd();
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Every menu action opens a screen, starts a download or changes a setting; the method
		// returns true for any item, including unknown ones.
		switch (item.getItemId()) {
			case R.id.bypassPeripheries:
				startActivity(new Intent(this, BypassPeripheryActivity.class)
						.putExtra("name", device.name)
						.putExtra("time", device.eventTime)
						.putExtra("serviceId", device.serverId)
						.putExtra("deviceType", device.type.toString())
						.putExtra("serviceLevel", device.serviceLevel));
				break;

			case R.id.deviceChangeUserCode:
				changeUserCode();
				break;

			case R.id.deviceMoreNotifications:
				downloadDeviceNotifications(device.serverId);
				break;

			case R.id.deviceGeofence:
			// Geofence and settings both download the service settings first;
			// downloadDeviceSettings then branches on the menu id.
			case R.id.deviceMoreSettings:
				downloadDeviceSettings(item.getItemId(), device.serverId);
				break;

			case R.id.deviceMoreSharing:
				downloadSharingRights(item.getItemId(), device.serverId);
				break;

			case R.id.logbookVehicleSettings:
				downloadLogbookDetail();
				break;

			case R.id.sharing:
				downloadLogbookDetailForSharing(mLogbook);
				break;

			case R.id.removeSession:
				Utils.removeSession();
				break;

			case R.id.includeHiddenServicesShow:
				// The new choice is persisted, LogbookService is restarted with the new flag, the
				// data is marked as not downloaded, and an open summary tab reloads its reports.
				// The hide case below mirrors this with false.
				includeHidden = true;
				StoreHelper.INSTANCE.saveBoolean("includeHidden", includeHidden);
				stopService(new Intent(this, LogbookService.class));
				LogbookMeta.dataDownloaded = false;
				Intent i = new Intent(this, LogbookService.class);
				i.putExtra("includeHidden", includeHidden);
				startService(i);
				Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);

				if (f instanceof DeviceLogbookSummaryFragment) {
					((DeviceLogbookSummaryFragment) f).downloadReportsAfterHiddenChanged();
				}

				break;

			case R.id.includeHiddenServicesHide:
				includeHidden = false;
				StoreHelper.INSTANCE.saveBoolean("includeHidden", includeHidden);
				stopService(new Intent(this, LogbookService.class));
				LogbookMeta.dataDownloaded = false;
				Intent i2 = new Intent(this, LogbookService.class);
				i2.putExtra("includeHidden", includeHidden);
				startService(i2);
				Fragment f2 = getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);

				if (f2 instanceof DeviceLogbookSummaryFragment) {
					((DeviceLogbookSummaryFragment) f2).downloadReportsAfterHiddenChanged();
				}

				break;

			case R.id.managePeople:
				downloadLogbookDrivers();
				break;

		}
		return true;
	}

	private void changeUserCode() {
		// The code download runs in CodeAuthorizer, which receives the device identity, type, name
		// and event time.
		CodeAuthorizer codeAuth = new CodeAuthorizer(this, device.serverId,
				device.type, device.name, device.eventTime);

		codeAuth.downloadUserCodes(null, null, true, null, null);
	}

	public void hide_keyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();

		// When nothing has focus, a new unattached View supplies the window token for the hide
		// call.
		if (view == null) {
			view = new View(this);
		}

		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void downloadDeviceNotifications(final int serviceId) {

		// A synchronous request on a pool thread, bypassing the Volley request queue. The retry
		// policy allows zero retries with the shared timeout. doInBackground returns false only on
		// a JSON or Volley error, and the settings screen opens when the result is true.
		showFullScreenWaitFragment();

		new AsyncTask<Void, Void, Boolean>() {
			Response response;
			String defaultPageString;
			NotificationPage defaultPage;
			HashMap<String, NotificationPage> pages;

			@Override
			protected Boolean doInBackground(Void... params) {

				JSONObject jsonObject;
				String code;

				try {
					Network network = new BasicNetwork(new HurlStack());

					code = "service=" + device.type.toString() + "&serviceId="
							+ device.serverId;
					// The push token is appended only when it is non-empty; pushToken itself is
					// dereferenced without a null check.
					String pushToken = PushHelper.INSTANCE.getPushToken();

					if (!pushToken.isEmpty()) {
						code += "&push_token=" + pushToken;
					}

					TalsazoRequest jsRequest = new TalsazoRequest(
							Request.INSTANCE.getHeaders(), Request.getUrl() + "getNotifications.json", code, null, null);
					jsRequest.setRetryPolicy(new DefaultRetryPolicy(
							Request.INSTANCE.getTimeoutInt(), 0, 1.0f));

					NetworkResponse volleyResponse;
					volleyResponse = network.performRequest(jsRequest);

					response = jsRequest.parseNetworkResponse(volleyResponse);

					if (response.result != null) {
						jsonObject = (JSONObject) response.result;

						if (jsonObject.getBoolean("status")) {

							// The full reply is kept as jsonStr for the pages and the stored
							// settings, while jsonObject is narrowed to the "notifications" object
							// for the default page.
							String jsonStr = jsonObject.toString();
							jsonObject = new JSONObject(jsonStr);
							jsonObject = jsonObject.getJSONObject("notifications");

							defaultPage = NotificationMeta.getDefaultPage(
									serviceId, jsonObject, null);
							defaultPageString = jsonObject.toString();
							pages = NotificationMeta.getPages(jsonStr,
									serviceId, defaultPage);

							JSONObject settings = new JSONObject(jsonStr);
							// Stores notifications_settings in the provider and then re-reads the
							// device, so the intent extra carries the updated values.
							parseDeviceNotificationsResponse(settings, serviceId);
							loadDeviceData();
						}
					} else {
						return true;
					}
				} catch (JSONException e) {
					Log.e(TAG, "onResponse: ", e);
					return false;
				} catch (VolleyError e) {
					e.printStackTrace();
					return false;
				}

				return true;
			}

			@Override
			public void onPostExecute(Boolean result) {

				dismissFullScreenWaitFragment();

				if (result) {
					startActivity(new Intent(DeviceDetailActivity.this,
							DeviceSettingsActivity.class)
							.setAction(
									getPackageName()
											+ ".action.NOTIFICATION_SETTINGS")
							.putExtra("device", device)
							.putExtra(
									"notifications",
									pages)
							.putExtra("defaultPage",
									defaultPage));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void loadDeviceData() {
		// Replaces the in-memory device with the provider's copy of the same serverId; fields set
		// only on the old object are lost.
		device = DeviceMeta.getDevice(device.serverId);
	}

	private void downloadDeviceSettings(final int menuId, final int serviceId) {

		showFullScreenWaitFragment();
		Log.d("api-update-sett-flow", "service=" + device.type.toString() + "&serviceId=" + device.serverId);
		String urlParams = "service=" + Utils.encode(device.type.toString()) + "&serviceId=" + device.serverId;

		// The reply is parsed into provider tables on a pool thread, then either the geofence map
		// or the settings screen opens with request code 1. A parse error is only logged, and the
		// screen still opens; a network error only dismisses the wait fragment.
		Request.INSTANCE.makeRequest("getServiceSettings.json", urlParams, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {

				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							parseDeviceSettingsResponse(response, serviceId);
						} catch (JSONException e) {
							Log.e(TAG, "doInBackground: ", e);
						}

						return null;
					}

					@Override
					public void onPostExecute(Void result) {

						if (menuId == R.id.deviceGeofence) {

							startActivity(new Intent(
									DeviceDetailActivity.this,
									MapGeofenceActivity.class).putExtra("id",
									device.serverId));
							dismissFullScreenWaitFragment();

						} else {
							Bundle bundle = new Bundle();
							// Cameras go in as a serializable ArrayList and only when the reply
							// has the key.
							if (response.has("cameras")) {
								bundle.putSerializable("cameras", prepareCameras(response));
							}

							startActivityForResult(new Intent(
											DeviceDetailActivity.this,
											DeviceSettingsActivity.class)
											.setAction(
													menuId == R.id.deviceMoreSettings ? getPackageName()
															+ ".action.SETTINGS"
															: getPackageName()
															+ ".action.SHARING_SETTINGS")
											.putExtra("device",
													device)
											.putExtras(bundle),
									1);
							dismissFullScreenWaitFragment();
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					Log.d(null, error.toString());
				}
				dismissFullScreenWaitFragment();
			}
		});
	}

	private ArrayList<Camera> prepareCameras(JSONObject response) {
		// Returns the cameras parsed before any JSON error: if the third entry lacks "quality",
		// the first two are still returned.
		ArrayList<Camera> cameras = new ArrayList<>();
		try {
			JSONArray jsonArray = response.getJSONArray("cameras");
			Camera camera;
			JSONObject cameraJSON;

			for (int i = 0; i < jsonArray.length(); i++) {
				cameraJSON = (JSONObject) jsonArray.get(i);
				camera = new Camera();
				camera.id = cameraJSON.getString("camera_id");
				camera.name = cameraJSON.getString("name");
				camera.setSubscriptionTypeFromString(cameraJSON.getString("subscription"));
				camera.setQuality(cameraJSON.getString("quality"));
				camera.thumbnail = cameraJSON.getString("thumbnail");
				cameras.add(camera);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cameras;
	}

	private void downloadSharingRights(int menuId, int serviceId) {

		// JA panels use SharingActivity. Other types open the settings screen, and because
		// onMenuItemClick passes deviceMoreSharing, the action resolves to SHARING_SETTINGS.
		if (device.type == Device.DeviceType.JA100
				|| device.type == Device.DeviceType.JA10
				|| device.type == Device.DeviceType.JA100F) {

			startActivityForResult(
					new Intent(this, SharingActivity.class).putExtra(
							"device", device).putExtra(
							"deviceId", device.serverId),
					1);

		} else {

			startActivityForResult(
					new Intent(this, DeviceSettingsActivity.class).setAction(
							menuId == R.id.deviceMoreSettings ? getPackageName()
									+ ".action.SETTINGS"
									: getPackageName()
									+ ".action.SHARING_SETTINGS")
							.putExtra("device", device),
					1);
		}
	}

	private void parseDeviceSettingsResponse(JSONObject jsonObject, int serviceId)
			throws JSONException {

		// A false status leaves every stored setting untouched, including the tables that the
		// later steps would clear.
		if (!jsonObject.getBoolean("status")) {
			return;
		}

		// org.json's isNull is true for a missing key and for an explicit JSON null, so either
		// case skips the update.
		if (!jsonObject.isNull("settings_timezone")) {
			DeviceMeta.updateDeviceTimezone(jsonObject.getString("settings_timezone"), serviceId);
		}

		if (!jsonObject.isNull("settings_technic_access")) {
			DeviceMeta.updateDevicTechnicAccess(
					jsonObject.getString("settings_technic_access"), serviceId);
		}

		// A missing or null flag is stored as false, so a reply without it revokes LITE_PLUS.
		boolean isLitePlusAllowed = false;

		if (!jsonObject.isNull("settings_lite_plus_allowed")) {
			isLitePlusAllowed = jsonObject
					.getBoolean("settings_lite_plus_allowed");
		}

		DeviceMeta.updateDeviceSettingsLitePlusAllowed(isLitePlusAllowed, serviceId);

		if (!jsonObject.isNull("settings_control_level")) {
			int arming = Device.ArmingMode.getInt(jsonObject.getString("settings_control_level"));
			// The arming mode is set on the in-memory device too, so code reading `device` sees it
			// without reloading.
			getDevice().armingMode = Device.ArmingMode.getType(arming);
			DeviceMeta.updateDeviceArmingMode(arming, serviceId);
		}

		// The tables are cleared before the conditional inserts, so a key missing from the reply
		// leaves its table empty rather than holding another device's rows.
		SettingsNameMeta.deleteAll();

		if (!jsonObject.isNull("settings_names")) {
			SettingsNameMeta.insert(jsonObject.getJSONArray("settings_names"),
					serviceId);
		}

		if (!jsonObject.isNull("settings_widget")) {
			// Widget names go into the same names table under Integer.MIN_VALUE as their service
			// id, which keeps them apart from per-device names.
			SettingsNameMeta.insert(jsonObject.getJSONArray("settings_widget"),
					Integer.MIN_VALUE);
		}

		SettingsElectrometerMeta.deleteAll();

		if (!jsonObject.isNull("settings_electrometer")) {
			SettingsElectrometerMeta.insert(
					jsonObject.getJSONArray("settings_electrometer"), serviceId);
		}

		SettingsJa100ThermostatMeta.deleteAll();

		if (!jsonObject.isNull("thermostats")) {
			SettingsJa100ThermostatMeta.insert(
					jsonObject.getJSONArray("thermostats"), serviceId);
		}

		if (jsonObject.has("settings_password")) {
			DeviceMeta.updateDeviceSettingsPassword(
					jsonObject.getString("settings_password"), serviceId);
		}

		if (jsonObject.has("settings_sms_password")) {
			DeviceMeta.updateDeviceSettingsSmsPassword(
					jsonObject.getBoolean("settings_sms_password"), serviceId);
		}

		if (jsonObject.has("settings_users")) {
			// User lists are stored only for GD02 and GD04K; for other types the key is ignored.
			switch (device.type) {
				case GD02:
					Gd02SettingsUsersMeta.deleteAll();
					Gd02SettingsUsersMeta.insert(jsonObject
							.getJSONArray("settings_users"));
					break;
				case GD04K:
					Gd04SettingsUsersMeta.deleteAll();
					Gd04SettingsUsersMeta.insert(jsonObject.getJSONArray("settings_users"));
					break;
			}
		}

		if (jsonObject.has("settings_texts")) {
			DeviceMeta.updateDeviceSettingsTexts(jsonObject.getJSONObject("settings_texts"), serviceId);
		}

		SettingsThermometerMeta.deleteAll();
		SettingsThermostatMeta.deleteAll();
		SettingsCounterMeta.deleteAll();

		if (jsonObject.has("settings_thermometer")) {
			SettingsThermometerMeta.insert(jsonObject.getJSONArray("settings_thermometer"), serviceId);
		}

		if (jsonObject.has("settings_thermostat")) {
			SettingsThermostatMeta.insert(jsonObject.getJSONArray("settings_thermostat"), serviceId);
		}

		if (jsonObject.has("settings_counter")) {
			// Only the first counter object in the array is stored.
			SettingsCounterMeta.insert(jsonObject
							.getJSONArray("settings_counter").getJSONObject(0),
					serviceId);
		}

		if (!jsonObject.isNull("geofence")) {
			DeviceMeta.updateGeofencing(jsonObject.getJSONArray("geofence").toString(), serviceId);
		}

		if (!jsonObject.isNull("permissions")) {
			JSONObject permissionsObject = jsonObject.getJSONObject("permissions");
			DeviceMeta.updateDeviceSettingsPermissionPeripheryBypass(
					permissionsObject.optBoolean("periphery_bypass"), serviceId);
		}
	}

	private void parseDeviceNotificationsResponse(JSONObject jsonObject, int serviceId)
			throws JSONException {
		if (jsonObject.has("notifications_settings")) {
			DeviceMeta.updateDeviceNotificationsSettings(jsonObject.getJSONObject("notifications_settings"), serviceId);
		}
	}

	protected void tabChangeOnReceive(String action, Context context) {

		// Controls-sync handling applies to full, non-logbook devices. The first sync-done
		// broadcast, arriving while the strip is hidden, builds the remaining tabs; later ones
		// find the strip visible and skip this block.
		if (device.type != Device.DeviceType.LOGBOOK
				&& device.serviceLevel != ServiceLevel.LITE
				&& device.serviceLevel != ServiceLevel.LITE_PLUS) {

			if (action.equals(context.getPackageName() + ".sync_controls_done")) {
				if (((TabWidget) findViewById(android.R.id.tabs)).getVisibility() == View.GONE) {

					// Snapshot of the permissions the tabs were built with. Later broadcasts
					// compare against these values to decide whether a tab's fragment class must
					// change. The sync has just stored them; loader 1 may not have delivered yet.
					loadDeviceData();
					previousHistoryPermission = device.permissionsHistory;
					previousGalleryPermission = device.permissionsGallery;

					prepareTabHost(device.type, true, true);

					dismissWaitFragment();
					showTabs(true);
				}
			} else if (action.equals(context.getPackageName() + ".sync_controls_error")) {
				// The toast appears on every second error: the first error raises the count to 1
				// silently, and the second shows the toast and resets it to 0.
				syncControlsErrorCount++;

				if (syncControlsErrorCount > 1) {
					syncControlsErrorCount = 0;
					Utils.showGeneralErrorToast(getContext());
				}
			}
		}

		// When a permission differs from the snapshot, tabs that are not showing get a new
		// fragment class through changeTabSpec, and the tab that was last shown is rebuilt with
		// replaceTab on the UI thread. The snapshot is taken only at the first sync, so every
		// later broadcast compares with it.
		switch (device.type) {
			case TCU:
			case JA100:
			case JA10:
			case JA100F:
			case OASIS:
			case ATHOS:
			case ATHOS2:

				if ("0".equals(tabhost.getLastTab())) {
					if (previousHistoryPermission != device.permissionsHistory) {
						tabhost.changeTabSpec("1",
								device.getHistoryClass(), bundleHistory);
					}

					if (previousGalleryPermission != device.permissionsGallery) {
						tabhost.changeTabSpec("2",
								device.getGalleryClass(), bundleGallery);
					}
				} else if ("1".equals(tabhost.getLastTab())) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (previousHistoryPermission != device.permissionsHistory) {
								if (BuildConfig.FEATURE_HISTORY) {
									tabhost.replaceTab(
											tabhost.newTabSpec(String.valueOf(1)).setIndicator(
													makeTabview(
															0.25f,
															R.string.devices_detail_menu_item_history,
															R.drawable.tab_item_history)),
											device.getHistoryClass(), bundleHistory);
								}
							}

							if (previousGalleryPermission != device.permissionsGallery) {
								tabhost.changeTabSpec("2",
										device.getGalleryClass(), bundleGallery);
							}
						}
					});

				} else if ("2".equals(tabhost.getLastTab())) {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (previousHistoryPermission != device.permissionsHistory) {
								tabhost.changeTabSpec("1",
										device.getHistoryClass(), bundleHistory);
							}

							if (previousGalleryPermission != device.permissionsGallery) {

								if (BuildConfig.FEATURE_PHOTOS) {

									tabhost.replaceTab(
											tabhost.newTabSpec(String.valueOf(2)).setIndicator(
													makeTabview(0.25f, galleryTabName, galleryIcon)),
											device.getGalleryClass(), bundleGallery);
								}
							}
						}
					});

				}

				break;

			case AZOR:
			case GD04K:
			case GD02:

				// These types have one permission-dependent tab; the history tab is replaced when
				// it was last shown, and otherwise only its spec changes.
				if (previousHistoryPermission != device.permissionsHistory) {
					if ("1".equals(tabhost.getLastTab())) {

						if (BuildConfig.FEATURE_HISTORY) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tabhost.replaceTab(
											tabhost.newTabSpec(String.valueOf(1)).setIndicator(
													makeTabview(
															0.33f,
															R.string.devices_detail_menu_item_history,
															R.drawable.tab_item_history)),
											device.getHistoryClass(), bundleHistory);
								}
							});
						}
					} else {
						tabhost.changeTabSpec("1",
								device.getHistoryClass(), bundleHistory);
					}
				}

				break;
		}

		// The remaining handling runs only while "0" was the last tab. Otherwise hasChangedTab is
		// set, and onTabChanged replays the stored action on returning to tab "0".
		if ("0".equals(tabhost.getLastTab())) {
			if (action.equals(context.getPackageName()
					+ ".lite_expired")) {
				// An expired LITE service swaps the controls tab for the lite connect screen.
				tabhost.replaceTab(tabhost.newTabSpec(String.valueOf(0))
								.setIndicator(
										makeTabview(
												0.25f,
												R.string.devices_detail_menu_item_controls,
												R.drawable.tab_item_control)),
						DeviceLiteConnectFragment.class, null);

				dismissWaitFragment();
			} else if (action.equals(context.getPackageName()
					+ ".sync_controls_done")) {
				// For service levels other than FULL, sync-done swaps in the type's own controls
				// fragment; types without a case keep their current fragment, and the wait
				// fragment is dismissed in both situations.
				if (device.serviceLevel != ServiceLevel.FULL) {
					switch (device.type) {
						case JA100:
						case JA10:
						case JA100F:
							tabhost.replaceTab(
									tabhost.newTabSpec(String.valueOf(0))
											.setIndicator(
													makeTabview(
															0.25f,
															R.string.devices_detail_menu_item_controls,
															R.drawable.tab_item_control)),
									DeviceJAFragment.class, null);
							break;
						case OASIS:
							tabhost.replaceTab(
									tabhost.newTabSpec(String.valueOf(0))
											.setIndicator(
													makeTabview(
															0.25f,
															R.string.devices_detail_menu_item_controls,
															R.drawable.tab_item_control)),
									DeviceOasisFragment.class, null);
							break;
						case ATHOS:
							tabhost.replaceTab(
									tabhost.newTabSpec(String.valueOf(0))
											.setIndicator(
													makeTabview(
															0.25f,
															R.string.devices_detail_menu_item_controls,
															R.drawable.tab_item_control)),
									DeviceAthosFragment.class, null);
							break;
						case ATHOS2:
							tabhost.replaceTab(
									tabhost.newTabSpec(String.valueOf(0))
											.setIndicator(
													makeTabview(
															0.25f,
															R.string.devices_detail_menu_item_controls,
															R.drawable.tab_item_control)),
									DeviceAthos2Fragment.class, null);
							break;
						case AZOR:
							tabhost.replaceTab(
									tabhost.newTabSpec(String.valueOf(0))
											.setIndicator(
													makeTabview(
															0.25f,
															R.string.devices_detail_menu_item_controls,
															R.drawable.tab_item_control)),
									DeviceAzorFragment.class, null);
							break;
					}

					dismissWaitFragment();
				}
			} else if (action.equals(context.getPackageName() + "gd_service_disconnected") && device.type == Device.DeviceType.GD02) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);

				if (fragment instanceof DeviceGd02Fragment) {
					((DeviceGd02Fragment) fragment).connectEnabled = true;
				}
			} else if (action.equals(context.getPackageName() + "waiting_for_connection") && device.type == Device.DeviceType.GD02) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);

				if (fragment instanceof DeviceGd02Fragment) {
					((DeviceGd02Fragment) fragment).connectEnabled = false;
				}
			}

			if ((device.type == Device.DeviceType.JA100
					|| device.type == Device.DeviceType.JA10
					|| device.type == Device.DeviceType.JA100F)) {

				// Empties the default Realm once per activity instance, on the first broadcast
				// handled while tab "0" is shown for a JA panel.
				if (!onlyOnce) {
					onlyOnce = true;
					realm = Realm.getDefaultInstance();
					realm.beginTransaction();
					realm.deleteAll();
					realm.commitTransaction();
					realm.close();
				}
			}

		} else {
			hasChangedTab = true;
		}
	}

	public void showPictures() {
		// Tag "2" is the gallery or positions tab in the four-tab layouts.
		tabhost.setCurrentTabByTag("2");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle arg1) {

		// Both loaders select the row whose _id equals serverId. Loader 0 projects only eventTime,
		// which onLoadFinished reads as column 0.
		if (loaderId == 0) {
			return new CursorLoader(this, DeviceMeta.CONTENT_URI,
					new String[]{"eventTime"},
					"_id=" + device.serverId, null, null);
		} else {
			return new CursorLoader(this, DeviceMeta.CONTENT_URI, null,
					"_id=" + device.serverId, null, null);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// Deliveries arriving while the activity is finishing or destroyed are ignored.
		if (!Utils.activityIsNotFinishingAndDestroyed(this)) {
			return;
		}

		switch (loader.getId()) {
			case 0:

				if (cursor.moveToFirst()) {
					// With no row, the title falls back to the plain device name.
					setActionBarTitle(cursor.getLong(0));
				} else {
					setActionBarTitle();
				}
				break;

			case 1:

				if (cursor.moveToFirst()) {

					// The device is rebuilt from every delivery. The message has priority over the
					// SDC: with both present, the message is shown and the SDC is kept until
					// hideNoticeFragment. The null guards keep repeated deliveries from adding the
					// same notice again.
					device = DeviceMeta.make(cursor);

					if (deviceMessage == null && device.deviceMessage != null) {
						deviceMessage = device.deviceMessage;

						if (deviceSdc == null) {
							deviceSdc = device.deviceSdc;
						}

						displayNoticeFragment();
					} else if (deviceSdc == null && device.deviceSdc != null) {
						deviceSdc = device.deviceSdc;
						displaySdcFragment();
					} else {
						//Display only one notice at a time
						String msg = "";

						if (deviceMessage != null) {
							msg += "deviceMessage: neni null, ale nezobrazi se";
						}

						if (deviceSdc != null) {
							msg += ", deviceSdc: neni null, ale nezobrazi se";
						}

						Log.d("DeviceMessageSDC", msg);
					}
				}

				break;
		}
	}

	private void displaySdcFragment() {

		// The container becomes visible only when the notification has both a title and a message;
		// the fragment is placed in it in every case.
		if (deviceSdc.notification != null && !TextHelper.isEmpty(deviceSdc.notification.message) && !TextHelper.isEmpty(deviceSdc.notification.title)) {
			findViewById(R.id.notice_fragment_partscreen).setVisibility(View.VISIBLE);
		}

		noticeFragment = DeviceSdcPartScreenFragment.newInstance(deviceSdc);
		getSupportFragmentManager().beginTransaction().replace(R.id.notice_fragment_partscreen, noticeFragment).commitAllowingStateLoss();
	}

	private void displayNoticeFragment() {

		// DEFAULT messages take the full screen and hide the tab host; ALERT messages use the
		// part-screen container. Any other type shows nothing.
		if (deviceMessage.type == DeviceMessageType.DEFAULT) {
			displayFullScreenNoticeFragmentAndHideTabs();
		} else if (deviceMessage.type == DeviceMessageType.ALERT) {
			showPartScreenNoticeFragment();
		}
	}

	private void displayFullScreenNoticeFragmentAndHideTabs() {
		hideTabs();
		showFullScreenNoticeFragment();
	}

	private void showPartScreenNoticeFragment() {

		findViewById(R.id.notice_fragment_partscreen).setVisibility(View.VISIBLE);
		noticeFragment = DeviceDetailNoticePartScreenFragment.newInstance(deviceMessage);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.notice_fragment_partscreen, noticeFragment)
				.commitAllowingStateLoss();
	}

	private void hideTabs() {
		tabhost.setVisibility(View.GONE);
	}

	private void showTabs() {
		tabhost.setVisibility(View.VISIBLE);
	}

	private void showFullScreenNoticeFragment() {

		findViewById(R.id.notice_fragment_fullscreen).setVisibility(
				View.VISIBLE);
		noticeFragment = DeviceDetailNoticeFullScreenFragment
				.newInstance(deviceMessage);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.notice_fragment_fullscreen, noticeFragment)
				.commitAllowingStateLoss();
	}

	private void hideSDCFragment() {
		// Removes whichever fragment noticeFragment holds, message or SDC; nothing happens while
		// finishing.
		if (noticeFragment != null && !isFinishing()) {
			getSupportFragmentManager().beginTransaction().remove(noticeFragment).commitAllowingStateLoss();
		}
	}

	private void hideNoticeFragment() {

		if (noticeFragment != null && !isFinishing()) {
			getSupportFragmentManager().beginTransaction().remove(noticeFragment).commitAllowingStateLoss();
		}

		// Once the message is removed, a pending SDC notice takes its place in the part-screen
		// container.
		if (deviceSdc != null) {
			displaySdcFragment();
		}
	}

	private boolean isTabsDisplayed() {
		return tabhost.getVisibility() == View.VISIBLE;
	}

	private boolean isNoticeMessageDisplayed() {
		return findViewById(R.id.notice_fragment_fullscreen).getVisibility() == View.VISIBLE;
	}

	private void setActionBarTitle() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(device.name);
	}

	protected void setActionBarTitle(long eventSmsGcm) {
		// Values below 1, such as a missing event time stored as 0, fall back to the plain title.
		if (eventSmsGcm < 1) {
			setActionBarTitle();
			return;
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowCustomEnabled(true);
		TextView tvActionBar;

		// The custom TextView is created once and reused by later calls, which only change its
		// text.
		if (actionBar.getCustomView() == null) {
			tvActionBar = new TextView(this);
			tvActionBar.setTextColor(0xFFFFFFFF);
			tvActionBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			actionBar.setCustomView(tvActionBar, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_VERTICAL));
		} else {
			tvActionBar = (TextView) actionBar.getCustomView();
		}

		String title = device.name;
		String subtitle = TextHelper.formatDayAndTime(eventSmsGcm);
		// For a name "Home", the bold span covers characters 0 to 4, the newline sits at 4, and
		// the subtitle from 5 to the end is drawn at 80 % size.
		Spannable spannable = new SpannableString(title + "\n" + subtitle);
		spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new RelativeSizeSpan(0.8f), title.length() + 1,
				spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvActionBar.setText(spannable);
	}

	public void downloadLogbookDetail() {

		showFullScreenWaitFragment();

		if (mLogbook == null) {
			return;
		}

		// The first entry of "Services" is written into LogbookMeta before the vehicle settings
		// screen opens, so that screen reads fresh data.
		Request.INSTANCE.makeRequest("getLogbookService.json", "serviceId=" + mLogbook.id,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							if (response != null && response.getBoolean("status")) {
								JSONArray array = response.getJSONArray("Services");
								LogbookMeta.update(mLogbook.id, array.getJSONObject(0));
								startActivity(new Intent(DeviceDetailActivity.this, DeviceSettingsActivity.class).setAction(getPackageName() + ".action.LOGBOOK_VEHICLE_SETTINGS").putExtra("logbookId", mLogbook.id).putExtra("device", device));
								dismissFullScreenWaitFragment();
							} else {
								dismissFullScreenWaitFragment();
							}
						} catch (JSONException e) {
							dismissFullScreenWaitFragment();
							Log.e(TAG, "onResponse: ", e);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(null, error.toString());
						dismissFullScreenWaitFragment();
					}
				});
	}

	public void downloadLogbookDetailForSharing(final Logbook logbook) {

		showFullScreenWaitFragment();

		// Same flow as downloadLogbookDetail, but for the given logbook, and it opens the sharing
		// screen.
		Request.INSTANCE.makeRequest("getLogbookService.json", "serviceId=" + logbook.id,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							if (response != null && response.getBoolean("status")) {
								JSONArray array = response.getJSONArray("Services");
								LogbookMeta.update(logbook.id, array.getJSONObject(0));
								dismissFullScreenWaitFragment();
								startActivity(new Intent(DeviceDetailActivity.this, DeviceSettingsActivity.class).setAction(getPackageName() + ".action.LOGBOOK_SHARING").putExtra("id", logbook.id).putExtra("device", device));
							} else {
								dismissFullScreenWaitFragment();
							}
						} catch (JSONException e) {
							dismissFullScreenWaitFragment();
							Log.e(TAG, "onResponse: ", e);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(null, error.toString());
						dismissFullScreenWaitFragment();
					}
				});
	}

	private void downloadLogbookDrivers() {

		showFullScreenWaitFragment();

		// The People array replaces all stored people, and then the people settings screen opens.
		Request.INSTANCE.makeRequest("getLogbookUser.json", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d(null, response.toString());

				try {
					JSONArray array = response.getJSONArray("People");
					PeopleMeta.deleteAll();
					PeopleMeta.insert(array);
					dismissFullScreenWaitFragment();
					startActivity(new Intent(DeviceDetailActivity.this,
							DeviceSettingsActivity.class).setAction(
							getPackageName() + ".action.PEOPLE_SETTINGS")
							.putExtra("device", device));
				} catch (JSONException e) {
					dismissFullScreenWaitFragment();
					Log.e(TAG, "onResponse: ", e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, error.toString());
				dismissFullScreenWaitFragment();
			}
		});

		// This runs right after the request is queued, before its reply arrives.
		loadDeviceData();
	}

	@Override
	public Logbook getLogbook() {
		return mLogbook;
	}

	@Override
	public void setLogbook(Logbook logbook) {
		this.mLogbook = logbook;
	}

	@Override
	public void setActionBarVisible(boolean visible) {
		if (visible) {
			getSupportActionBar().show();
		} else {
			getSupportActionBar().hide();
		}
	}

	@Override
	public void setupPolylines(LogbookMapFragment.PolylineType polylineType) {
		// This callback and the ones that follow act on the current tab's fragment, and they do
		// nothing unless it is the logbook detail fragment (or its map fragment).
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			DeviceLogbookDetailFragment detailFragment = (DeviceLogbookDetailFragment) fragment;
			Fragment mapFragment = detailFragment.getMapFragment();

			if (mapFragment instanceof LogbookMapFragment) {
				((LogbookMapFragment) mapFragment).prepareLines(polylineType);
			}
		}
	}

	@Override
	public void moveCameraToPolylineBounds(int scrolledPage, int currentPage) {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			DeviceLogbookDetailFragment detailFragment = (DeviceLogbookDetailFragment) fragment;
			Fragment mapFragment = detailFragment.getMapFragment();

			if (mapFragment instanceof LogbookMapFragment) {
				((LogbookMapFragment) mapFragment).movePointCameraTo(scrolledPage, currentPage, false);
			}
		}
	}

	@Override
	public void onMapReady() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost
				.getCurrentTab());
		if (fragment instanceof DeviceLogbookDetailFragment) {
			DeviceLogbookDetailFragment detailFragment = (DeviceLogbookDetailFragment) fragment;
			// Marks the map as ready before asking the detail fragment to open the first route
			// info window.
			detailFragment.isMapReady = true;
			detailFragment.firstLoadRouteInfoWindow();
		}
	}

	@Override
	public void setOpeningLogbookDetail(boolean openingLogbookDetail) {
		this.mIsOpeningLogbookDetail = openingLogbookDetail;
	}

	@Override
	public int getDetailViewPagerPanelSize() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			return ((DeviceLogbookDetailFragment) fragment).getDetailViewPagerPanelSize();
		}

		// A current tab other than the detail fragment reports a size of 0.
		return 0;
	}

	@Override
	public int getSettingsBarSize() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			return ((DeviceLogbookDetailFragment) fragment).getSettingsBarSize();
		}

		return 0;
	}

	@Override
	public void setupRoutePointInfo(final int scrolledPos) {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			DeviceLogbookDetailFragment detailFragment = (DeviceLogbookDetailFragment) fragment;
			detailFragment.setupRoutePointInfo(scrolledPos);
		}
	}

	@Override
	public void setupServiceInfo() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			DeviceLogbookDetailFragment detailFragment = (DeviceLogbookDetailFragment) fragment;
			detailFragment.resetLoader();
		}
	}

	@Override
	public boolean isDetailVisible() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			return ((DeviceLogbookDetailFragment) fragment).isDetailVisible();
		}

		return false;
	}

	@Override
	public void showDetails(boolean isServiceDetail, boolean show) {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			((DeviceLogbookDetailFragment) fragment).showDetails(isServiceDetail, show);
		}
	}

	private boolean isSummaryGroupingOpen() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookSummaryFragment) {
			DeviceLogbookSummaryFragment summaryFragment = (DeviceLogbookSummaryFragment) fragment;

			// When the summary is grouped by services, it switches back to months and reloads the
			// same date range, and returns true so that back or Up is consumed.
			if (summaryFragment.getSummaryGroupBy() == Report.GroupBy.Services) {
				summaryFragment.setGroupingType(Report.GroupBy.Months);
				summaryFragment.downloadReports(Report.GroupBy.Months,
						summaryFragment.getDateFrom(),
						summaryFragment.getDateTo());
				return true;
			}
		}

		return false;
	}

	protected boolean isTimelineFilterOpened() {
		// The timeline filter lives in contentUnderToolbar, outside the tab content.
		return getSupportFragmentManager().findFragmentById(R.id.contentUnderToolbar) instanceof LogbookTimelineFilterFragment;
	}

	@Override
	public void setVisibilityAllVehiclesButton(boolean visible) {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			((DeviceLogbookDetailFragment) fragment).setVisibilityAllVehiclesButton(visible);
		}
	}

	@Override
	public void setVisibilityFocusVehicleButton(boolean visible) {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			((DeviceLogbookDetailFragment) fragment).setVisibilityFocusVehicleButton(visible);
		}
	}

	@Override
	public void setVisibilityAllRouteButton(boolean visible) {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			((DeviceLogbookDetailFragment) fragment).setVisibilityAllRouteButton(visible);
		}
	}

	@Override
	public void removeRouteDetailMarker() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			DeviceLogbookDetailFragment detailFragment = (DeviceLogbookDetailFragment) fragment;
			Fragment mapFragment = detailFragment.getMapFragment();

			if (mapFragment instanceof LogbookMapFragment) {
				((LogbookMapFragment) mapFragment).removeRoutePointMarker();
			}
		}
	}

	@Override
	public void setIsWatchingVehicle(boolean isWatchingVehicle) {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			DeviceLogbookDetailFragment detailFragment = (DeviceLogbookDetailFragment) fragment;
			Fragment mapFragment = detailFragment.getMapFragment();

			if (mapFragment instanceof LogbookMapFragment) {
				((LogbookMapFragment) mapFragment).setWatchingVehicle(isWatchingVehicle);
			}
		}
	}

	@Override
	public void minimizeRouteDetail() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			((DeviceLogbookDetailFragment) fragment).setMinimizeRouteDetail();
		}
	}

	@Override
	public boolean isPoint() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());
		return fragment instanceof DeviceLogbookDetailFragment && ((DeviceLogbookDetailFragment) fragment).isPoint();
	}

	@Override
	public void initLogbookDetailLoaderFromMap() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			((DeviceLogbookDetailFragment) fragment).initLoader();
		}
	}

	@Override
	public void switchTimelineAndMap(boolean isTimeline, int routeServerId, long endTime) {
		// The route list holds the single given id and is passed to the detail fragment together
		// with endTime.
		ArrayList<Integer> routeId = new ArrayList<Integer>();
		routeId.add(routeServerId);
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("routes", routeId);
		bundle.putLong("endTime", endTime);

		// Tab "1" keeps its timeline label and icon in both cases. The timeline view shows the
		// strip and takes the logbook title, while the route map hides the strip.
		if (isTimeline) {
			tabhost.replaceTab(tabhost.newTabSpec(String.valueOf(1)).setIndicator(
					makeTabview(0.25f, R.string.logbook_timeline, R.drawable.icon_tab_logbook_timeline)),
					DeviceLogbookTimelineFragment.class, null);
			getSupportActionBar().setTitle(mLogbook.title);
		} else {
			((TabWidget) findViewById(android.R.id.tabs)).setVisibility(View.GONE);
			tabhost.replaceTab(tabhost.newTabSpec(String.valueOf(1)).setIndicator(
					makeTabview(0.25f, R.string.logbook_timeline, R.drawable.icon_tab_logbook_timeline)),
					DeviceLogbookDetailFragment.class, bundle);
		}
	}

	@Override
	public void filterTimeline(long routeServerId, EventItem.EventGroup[] eventGroups) {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookTimelineFragment) {
			((DeviceLogbookTimelineFragment) fragment).filter(routeServerId, eventGroups);
		}
	}

	@Override
	public void showMiniDetail(boolean show) {
		tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());
	}

	@Override
	public boolean isMiniDetailVisible() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			return ((DeviceLogbookDetailFragment) fragment).isMiniDetailVisible();
		}

		return false;
	}

	@Override
	public void showTabs(boolean show) {
		((TabWidget) findViewById(android.R.id.tabs)).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isTabsVisible() {
		return ((TabWidget) findViewById(android.R.id.tabs)).getVisibility() == View.VISIBLE;
	}

	@Override
	public void onUpdateMapAfterUserInterection() {
		Log.d("Interaction", "Manual");
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		if (fragment instanceof DeviceLogbookDetailFragment) {
			DeviceLogbookDetailFragment detailFragment = (DeviceLogbookDetailFragment) fragment;
			Fragment mapFragment = detailFragment.getMapFragment();

			if (mapFragment instanceof LogbookMapFragment) {
				((LogbookMapFragment) mapFragment).setManualInteraction(true);
			}
		}
	}

	/**
	 * Method which forces orientation logbook
	 *
	 * @param tabId id of the selected tab
	 */
	private void checkLogbookOrientation(String tabId) {
		if (device.type == Device.DeviceType.LOGBOOK) {
			// The logbook subclass allows rotation on tab "0", and this class on tab "1"; every
			// other tab is locked to portrait, and here the strip is shown again.
			if (this instanceof LogbookDeviceDetailActivity) {
				if (tabId.equals("0")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else {
				if (tabId.equals("1")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					showTabs(true);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());

		// Only the logbook detail fragment reacts. Portrait shows the strip and the action bar,
		// landscape hides both, and in either case the map zooms to all vehicles again.
		if (fragment instanceof DeviceLogbookDetailFragment) {

			DeviceLogbookDetailFragment detailFragment = (DeviceLogbookDetailFragment) fragment;

			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				showTabs(true);
				setActionBarVisible(true);
				detailFragment.updateUIOnRotation(newConfig);
				updateAllVehiclesZoomOnConfigChanged(detailFragment);
			} else {
				showTabs(false);
				setActionBarVisible(false);
				detailFragment.updateUIOnRotation(newConfig);
				updateAllVehiclesZoomOnConfigChanged(detailFragment);
			}
		}
	}

	private void updateAllVehiclesZoomOnConfigChanged(
			DeviceLogbookDetailFragment fragment) {
		Fragment mapFragment = fragment.getMapFragment();
		if (mapFragment instanceof LogbookMapFragment)
			((LogbookMapFragment) mapFragment).zoomToAllVehiclesOnConfigChange();
	}

	@Override
	public void onCloseClick() {
		hideSDCFragment();
	}

	public void replaceFragment(Fragment fragment, String fragmentTag) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Added to the back stack, so back or Up pops it before the activity finishes.
		fragmentTransaction.replace(android.R.id.tabcontent, fragment).addToBackStack(fragmentTag);
		fragmentTransaction.commit();
	}

	public boolean popBack() {
		return popBackStack();
	}

	public DeviceDetailTabHost getTabhost() {
		return tabhost;
	}

	@Override
	public void showFilter() {
		mDrawerLayout.openDrawer(DRAWER_POSITION);
	}

	@Override
	public void hideFilter() {
		mDrawerLayout.closeDrawers();
	}

	@Override
	public boolean isFilterOpen() {
		return mDrawerLayout.isDrawerOpen(DRAWER_POSITION);
	}

	@Override
	public void refreshFilterPeripheries() {
		Fragment fragment = getSupportFragmentManager()
				.findFragmentById(R.id.navigationDrawerContainer);

		if (fragment instanceof GalleryFilterView) {
			((GalleryFilterView) fragment).refreshPeripheries();
		}
	}

	@Override
	public TabHostView getCurrentFragment() {
		Fragment fragment = tabhost.getFragmentFromTabHost(tabhost
				.getCurrentTab());

		if (fragment instanceof TabHostView) {
			return (TabHostView) fragment;
		}

		return null;
	}

	@Override
	public Fragment getFragmentFromTransactionManager(String fragment) {
		Fragment frag = Utils.getFragment(getSupportFragmentManager(), fragment);

		// A fragment found under the tag that does not implement TabHostView raises
		// IllegalStateException; no fragment gives null.
		if (frag != null) {

			if (frag instanceof TabHostView) {
				return frag;
			} else {
				throw new IllegalStateException("Fragment: " + frag.getClass()
						+ " must to implement TabHostView");
			}
		}
		return null;
	}

	@Override
	public GalleryModel.GalleryVersion getGalleryVersion() {

		TabHostView tabHostView = getCurrentFragment();

		if (tabHostView != null && tabHostView instanceof WrapperGalleryView) {
			return ((WrapperGalleryView) tabHostView).getVersion();
		} else {
			return null;
		}
	}

	@Override
	public GalleryView getGalleryView() {

		// Scans the tabs in index order and returns the first fragment that is a GalleryView, even
		// if it is not the current tab.
		for (int i = 0; i < tabhost.getTabWidget().getTabCount(); i++) {
			Fragment fragment = tabhost.getFragmentFromTabHost(i);

			if (fragment instanceof GalleryView) {
				return (GalleryView) fragment;
			}
		}

		return null;
	}

	@Override
	public void updateGalleryView(MediaGetResponse mediaGetResponse) {

		GalleryView galleryView = getGalleryView();

		if (galleryView != null) {
			galleryView.showData(mediaGetResponse, true);
		}
	}

	@Override
	public void showGalleryProgress() {

		GalleryView galleryView = getGalleryView();

		if (galleryView != null) {
			galleryView.hideList();
			galleryView.showProgress();
		}
	}

	@Override
	public void showSelectedFilter() {

		// Every tab fragment implementing FilterInterface shows the selection, not only the
		// current one.
		for (int i = 0; i < tabhost.getTabWidget().getTabCount(); i++) {
			Fragment fragment = tabhost.getFragmentFromTabHost(i);

			if (fragment instanceof FilterInterface) {
				((FilterInterface) fragment).showFilterSelection();
			}
		}
	}

	@Override
	public void clearSelectedFilter() {

		TabHostView tabView = getCurrentFragment();

		if (tabView instanceof FilterInterface) {
			((FilterInterface) tabView).hideFilterSelection();
		}

		// Depends on changeRightDrawerLayout having set navDrawerFragment first.
		navDrawerFragment.clearFilterData();
	}

	@Override
	public void hideGalleryProgress() {

		GalleryView galleryView = getGalleryView();

		if (galleryView != null) {
			galleryView.hideProgress();
			galleryView.showListIfDataAreLoaded();
		}
	}

	@Override
	public void sendLocalBroadcast(String fragmentTag) {

		// Created on first use; registerLocalBroadcastReceiver has no such check, so
		// initLocalBroadcastReceiver or this method must run before it.
		if (localBroadcastManager == null) {
			initLocalBroadcastReceiver();
		}

		localBroadcastManager.sendBroadcast(new Intent(fragmentTag));
	}

	@Override
	public void initLocalBroadcastReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void registerLocalBroadcastReceiver(String... intentsFilterIds) {
		// Actions accumulate in one IntentFilter across calls, and the receiver is registered with
		// the whole accumulated set.
		if (filterIntent == null) {
			filterIntent = new IntentFilter();
		}

		for (String id : intentsFilterIds) {
			filterIntent.addAction(id);
		}

		localBroadcastManager.registerReceiver(mLocalBroadcastReceiver,
				filterIntent);
	}

	@Override
	public void unregisterBroadcastReceiver(String... intentsFilterIds) {
		// Removes the receiver for every action, whatever ids are given; the accumulated filter
		// keeps its actions for later registrations.
		localBroadcastManager.unregisterReceiver(mLocalBroadcastReceiver);
	}

	@Override
	public void showLineProgress() {
		if (lineProgressBar != null) {
			// Fades the bar in over 400 ms; hideLineProgress fades it out, and the bar stays in
			// the layout either way.
			lineProgressBar.animate().alpha(1f).setDuration(400);
		}
	}

	@Override
	public void hideLineProgress() {
		if (lineProgressBar != null) {
			lineProgressBar.animate().alpha(0f).setDuration(400);
		}
	}

	public HistoryFragment getHistoryFragment() {

		// Returns the first HistoryFragment found among the tabs, or null when no tab holds one.
		for (int i = 0; i < tabhost.getTabWidget().getTabCount(); i++) {
			Fragment fragment = tabhost.getFragmentFromTabHost(i);

			if (fragment != null) {
				if (fragment instanceof HistoryFragment) {
					return (HistoryFragment) fragment;
				}
			}
		}

		return null;
	}

	@Override
	public void applyFilter(String position,
							String itemId,
							String dateFrom,
							String dateTo,
							EventFilter filter,
							int limit,
							String eventName) {

		HistoryFragment historyFragment = getHistoryFragment();
		// Any non-null filter counts as filtered; without a history tab fragment, a generic error
		// toast is shown.
		boolean isFiltered = filter != null;

		if (historyFragment != null) {
			historyFragment.showEvents(position, itemId, dateFrom, dateTo, filter, limit, eventName, isFiltered);
		} else {
			showToast(getString(R.string.app_message_caption_error));
		}
	}

	@Override
	public void showHistory(String dateTo, int limit) {
		// Resets the history arguments to no start date, the given end date and limit, with every
		// display option enabled, then rebuilds tab "1" from the updated bundle.
		dateFrom = null;
		this.dateTo = dateTo;
		this.limit = limit;
		showAttachments = true;
		showButtonNext = true;
		showFilter = true;
		showScrollbar = true;

		bundleHistory.putBoolean(IS_HISTORY, true);
		bundleHistory.putString(DATE_FROM, dateFrom);
		bundleHistory.putString(DATE_TO, dateTo);
		bundleHistory.putInt(LIMIT, limit);
		bundleHistory.putBoolean(SHOW_ATTACHMENTS, showAttachments);
		bundleHistory.putBoolean(SHOW_BUTTON_NEXT, showButtonNext);
		bundleHistory.putBoolean(SHOW_FILTER, showFilter);
		bundleHistory.putBoolean(SHOW_SCROLLBAR, showScrollbar);

		Bundle args = new Bundle();
		args.putSerializable("dateFrom", dateFrom);
		args.putSerializable("dateTo", dateTo);
		args.putSerializable("limit", limit);
		args.putSerializable("isMediaDetail", false);

		TabHost.TabSpec tabSpec = tabhost.newTabSpec(String.valueOf(1));
		tabSpec.setIndicator(makeTabview(0.25f, R.string.devices_detail_menu_item_history, R.drawable.tab_item_history));
		tabhost.replaceTab(tabSpec, device.getHistoryClass(), bundleHistory);
	}

	/**
	 * Held only while tabChangeOnReceive wipes the default Realm.
	 */
	private Realm realm;
	/**
	 * Created with the activity on the main thread; onResume posts the delayed sync start to it
	 * and onPause clears it.
	 */
	private final Handler syncDelayHandler = new Handler();
	private boolean includeHidden;
	private final static String DATE_FROM = "dateFrom";
	private final static String DATE_TO = "dateTo";
	private final static String LIMIT = "limit";
	private final static String SHOW_ATTACHMENTS = "showAttachments";
	private final static String SHOW_BUTTON_NEXT = "showButtonNext";
	private final static String SHOW_FILTER = "showFilter";
	private final static String SHOW_SCROLLBAR = "showScrollbar";
	private final static String IS_HISTORY = "isHistory";
	private final static String IS_DEVICE_GALLERY = "isDeviceGallery";
	private final static String IS_GALLERY = "isGallery";
	private final static String IS_ATHOS = "isAthos";
	private final static String EVENTS_FILTER_FRAGMENT_TAG = "EventsFilterFragment";
	private final static String EVENTS_FILTER_FRAGMENT_TAG_OLD = "EventsFilterFragmentOld";
	private final static String GALLERY_FILTER_FRAGMENT_TAG = "GalleryFilterFragment";
	private String dateFrom = null;
	private String dateTo;
	/**
	 * Default number of history items placed in the history bundle; showHistory overwrites it.
	 */
	private int limit = 20;
	private boolean showAttachments = true;
	private boolean showButtonNext = true;
	private boolean showFilter = true;
	private boolean showScrollbar = true;
	private IntentFilter filterIntent;
	private Bundle bundleGallery;
	private Bundle bundleHistory;
	/**
	 * Overwritten by prepareTabHost and reused when tabChangeOnReceive rebuilds the gallery tab,
	 * so the rebuilt tab keeps the same label and icon.
	 */
	private int galleryTabName = R.string.devices_detail_tab_gallery;
	private int galleryIcon = R.drawable.tab_item_gallery;
	private EventsFilterFragmentOld eventsFilterFragmentOld;
	private EventsFilterFragment eventsFilterFragment;
	private GalleryFilterFragment galleryFilterFragment;
	private EventsFilterFragmentOld positionsFilterFragmentOld;
	private DrawerLayout mDrawerLayout;
	private PopupMenu popup;
	private android.widget.ProgressBar lineProgressBar;
	/**
	 * Counts sync errors between toasts; see tabChangeOnReceive for the reset after the second
	 * error.
	 */
	private int syncControlsErrorCount;
	private FilterView navDrawerFragment;
	private LocalBroadcastManager localBroadcastManager;
	private SegmentControlViewListener segmentControlViewListener;

	@Override
	public void setSegmentControlViewListener(SegmentControlViewListener segmentControlViewListener) {
		this.segmentControlViewListener = segmentControlViewListener;
	}

	@Override
	public Context getContext() {
		// Returns the activity as context for the presenter and the delayed sync start.
		return DeviceDetailActivity.this;
	}

	@Override
	public void showMessage(String message) {
		showToast(message);
	}

	@Override
	public FragmentManager getFragManager() {
		return getSupportFragmentManager();
	}
}
