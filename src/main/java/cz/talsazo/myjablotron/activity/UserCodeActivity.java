/*
 * Hosts the user code screens by reading launch settings from the "bundle" extra and choosing one
 * of three fragments by InfoType. The activity is also the callback target for those fragments.
 * Through the DeviceDataInterface accessors, the change-code fragment's side reads the codes,
 * service id and device type held here, and can replace the codes. A click in the all-users list
 * swaps in a code-change fragment for that user on the back stack. A progress dialog created via
 * showFullScreenWaitFragment is dismissed on request or when the activity pauses.
 */
package cz.talsazo.myjablotron.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.fragments.dialogs.userCode.UserCodeAllUsersFragment;
import cz.talsazo.myjablotron.fragments.dialogs.userCode.UserCodeChangeCodeFragment;
import cz.talsazo.myjablotron.fragments.dialogs.userCode.UserCodeChangeMyCompanyFragment;
import cz.talsazo.myjablotron.model.User;

import java.util.ArrayList;

import net.jablonet.mobile.R;

public class UserCodeActivity extends JAActivity implements UserCodeAllUsersFragment.OnItemClick, UserCodeChangeCodeFragment.DeviceDataInterface {

	/**
	 * Keys of the "bundle" extra read in onCreate; the launching side must use the same keys, and
	 * INFO_TYPE decides which fragment is shown.
	 */
	public static final String INFO_TYPE = "infoType";
	public static final String USER = "user";
	public static final String USERS = "users";
	public static final String AUTHORIZATION_CODE = "userCode";
	public static final String CARD_CODE = "cardCode";
	public static final String SERVICE_ID = "serviceId";
	public static final String HAS_CODE_PREFIX = "hasCodePrefix";
	public static final String MESSAGE = "message";
	public static final String CODE_LENGTH = "codeLength";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String IS_RESULT_FINISHED = "isResultFinished";
	public static final String NAME = "name";
	public static final String TIME = "time";

	public enum InfoType {
		myCompany, oneCode, allCodes, success, peripheries, peripheryDetail
	}

	/**
	 * Filled once in onCreate from the extras; only the authorization and card codes change later,
	 * through their setters.
	 */
	InfoType mType;
	User mUser;
	ArrayList<User> mUsers;
	String mAuthorizationCode;
	String mCardCode;
	boolean mHasCodePrefix;
	String mMessage;
	String mDeviceType;
	String mDeviceName;
	long mDeviceTime;
	int mCodeLength;
	int mServiceID;
	boolean mIsResultFinished;

	private JAProgressDialog talsazoProgressDialog;

	@Override
	public String getAuthorizationCode() {
		return mAuthorizationCode;
	}

	@Override
	public void setAuthorizationCode(String code) {
		mAuthorizationCode = code;
	}

	@Override
	public String getCardCode() {
		return mCardCode;
	}

	@Override
	public void setCardCode(String code) {
		mCardCode = code;
	}

	@Override
	public String getDeviceType() {
		return mDeviceType;
	}

	@Override
	public int getServiceId() {
		return mServiceID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			// All settings come from one nested bundle under the key "bundle", not from the
			// intent's top-level extras.
			Bundle b = getIntent().getBundleExtra("bundle");
			mType = (InfoType) b.getSerializable(INFO_TYPE);
			mAuthorizationCode = b.getString(AUTHORIZATION_CODE);
			mCardCode = b.getString(CARD_CODE);
			mServiceID = b.getInt(SERVICE_ID);
			mUser = (User) b.getSerializable(USER);
			mUsers = (ArrayList<User>) b.getSerializable(USERS);
			mMessage = b.getString(MESSAGE);
			mCodeLength = b.getInt(CODE_LENGTH);
			mDeviceType = b.getString(DEVICE_TYPE);
			mHasCodePrefix = b.getBoolean(HAS_CODE_PREFIX);
			mIsResultFinished = b.getBoolean(IS_RESULT_FINISHED);
			mDeviceName = b.getString(NAME);
			// TIME falls back to 0 when the launcher did not supply it.
			mDeviceTime = b.getLong(TIME, 0);
		}

		setContentView(R.layout.activity_code_authorize);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setActionBarTitle();
		Fragment fragment = null;
		// oneCode and myCompany open in "self" mode with the launch message; allCodes shows the
		// user list with the finished flag.
		switch (mType) {
			case oneCode:
				fragment = UserCodeChangeCodeFragment.newInstance(mUser, UserCodeChangeCodeFragment.ChangeCodeMode.self, mMessage, mCodeLength, mHasCodePrefix);
				break;
			case allCodes:
				fragment = UserCodeAllUsersFragment.newInstance(mUsers, mIsResultFinished);
				break;
			case myCompany:
				fragment = UserCodeChangeMyCompanyFragment.newInstance(UserCodeChangeCodeFragment.ChangeCodeMode.self, mMessage);
				break;
			// For success, peripheries and peripheryDetail no fragment is added, so only the
			// toolbar and title appear.
			default:
				return;
		} // end switch

		// After recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
		}
	}

	private void setActionBarTitle() {
		android.support.v7.app.ActionBar bar = getSupportActionBar();
		bar.setDisplayShowCustomEnabled(false);
		bar.setDisplayShowTitleEnabled(true);

		String title = getResources().getString(R.string.device_detail_user_code_dialog_change_user_list_title);
		bar.setTitle(title);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Dismissing here keeps a dialog shown by a fragment from outliving the visible activity.
		if (talsazoProgressDialog != null) {
			talsazoProgressDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves every menu item, the Up button included, to default handling.
		return false;
	}

	@Override
	public void onUserClick(User user) {
		animateToCodeChangeDetail(user);
	}

	public void animateToCodeChangeDetail(User user) {
        // "other" mode opens the code change for the clicked user, reusing the launch message,
        // code length and prefix flag. The back stack entry lets Back return to the user list.
        Fragment fragment = UserCodeChangeCodeFragment.newInstance(user, UserCodeChangeCodeFragment.ChangeCodeMode.other, mMessage, mCodeLength, mHasCodePrefix);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("").commitAllowingStateLoss();
	}

	@Override
	public void showFullScreenWaitFragment() {
		// The reference is kept so that dismissFullScreenWaitFragment and onPause can close this
		// dialog.
		talsazoProgressDialog = new JAProgressDialog(this);
	}

	@Override
	public void dismissFullScreenWaitFragment() {
		if (talsazoProgressDialog != null) {
			talsazoProgressDialog.dismiss();
		}
	}
}
