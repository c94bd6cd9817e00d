/*
 * Shows and edits one user's access to a shared heating unit, or adds a new user, as a preference
 * screen with an email field and role checkboxes that act as a single choice. The hosting activity
 * must implement DeviceRightsInterface. It holds the selected role, the pending-change flag, the
 * custom permissions, the service access list and an email typed before leaving for the custom
 * screen, so that state outlives this fragment. Arguments come from one of two newInstance
 * overloads: one with an existing PermissionUser (edit) and one with a Permissions object for new
 * users (create). Confirm and delete both send setRights.json under a wait dialog and pop the back
 * stack when the response status is true.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.sharing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.PermissionDefaults;
import cz.talsazo.myjablotron.model.PermissionUser;
import cz.talsazo.myjablotron.model.Permissions;
import cz.talsazo.myjablotron.model.ServiceAccess;
import cz.talsazo.myjablotron.model.UserRights;
import cz.talsazo.myjablotron.view.preferences.JACheckBoxPreference;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.dalmenia.core.comm.api.Request;

import java.io.Serializable;

import kswr.libs.views.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: onAttach binds the activity interface, onCreate reads the arguments and
 * picks the initial role, and onActivityCreated builds the screen from the interface's state.
 */
public class HeatingUnitDeviceSharingDetailFragment extends PreferenceFragment {

	private static final String TAG = "HeatingUnitDeviceSharingDetailFragment";

	/**
	 * Preference keys; of these only EMAIL_KEY is looked up again, to read the typed email.
	 */
	private static final String EMAIL_KEY = "EMAIL_KEY";
	private static final String READ_KEY = "READ_KEY";
	private static final String WRITE_KEY = "WRITE_KEY";
	private static final String CUSTOM_KEY = "CUSTOM_KEY";
	private static final String SHARE_KEY = "SHARE_KEY";
	/**
	 * Argument bundle keys, unlike the preference keys above.
	 */
	private static final String DEVICE_NAME = "DEVICE_NAME";
	private static final String DEVICE_IS_OWNER = "DEVICE_IS_OWNER";

	private String deviceId;
	private String deviceType;
	private String deviceName;

	/**
	 * Non-null means an existing user is being edited, null means a new one is being created;
	 * makeView may replace it with the activity's getPermissionUser().
	 */
	private PermissionUser mUser;
	/**
	 * Set only by the create overload of newInstance; when it and mUser are both null, save sends
	 * no action field and the custom checkbox opens nothing.
	 */
	private Permissions mNewUsersPermission;
	private boolean deviceIsOwner;
	private DeviceInterface.DeviceRightsInterface mDeviceInterface;
	private int mPosition;
	/**
	 * Role names allowed by the server defaults; when this or its role list is null, hasRole
	 * allows every role.
	 */
	private PermissionDefaults mDefaults;

	/**
	 * Edit variant: stores the user under "access" plus its list position, and the device id and
	 * type under the same qualified keys onCreate reads.
	 */
	public static Fragment newInstance(String deviceId, String deviceType, boolean deviceIsOwner, String deviceName, Serializable user, int position) {
		HeatingUnitDeviceSharingDetailFragment fragment = new HeatingUnitDeviceSharingDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("access", user);
		bundle.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", deviceId);
		bundle.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE", deviceType);
		bundle.putBoolean(DEVICE_IS_OWNER, deviceIsOwner);
		bundle.putString(DEVICE_NAME, deviceName);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Create variant: no user and no position, so onCreate sees a null mUser and getInt falls back
	 * to 0.
	 */
	public static Fragment newInstance(String deviceId, String deviceType, boolean deviceIsOwner, String deviceName, Serializable newUsers) {
		HeatingUnitDeviceSharingDetailFragment fragment = new HeatingUnitDeviceSharingDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("new_users", newUsers);
		bundle.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", deviceId);
		bundle.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE", deviceType);
		bundle.putBoolean(DEVICE_IS_OWNER, deviceIsOwner);
		bundle.putString(DEVICE_NAME, deviceName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement DeviceRightsInterface; every
		// later method depends on this field being set here.
		this.mDeviceInterface = (DeviceInterface.DeviceRightsInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing device id falls back to "0"; type and name have no fallback.
		deviceId = getArguments().getString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", "0");
		deviceType = getArguments().getString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE");
		deviceName = getArguments().getString(DEVICE_NAME);

		deviceIsOwner = getArguments().getBoolean(DEVICE_IS_OWNER, false);
		mNewUsersPermission = (Permissions) getArguments().getSerializable("new_users");
		mUser = (PermissionUser) getArguments().getSerializable("access");
		mPosition = getArguments().getInt("position");

		mDefaults = Application.getPermissionDefaults();

		// Initial role: an edited user keeps its stored role; a new user gets the first default
		// role, else "read". For example, defaults ["write","read"] preselect "write". This
		// overwrites whatever role the activity held, on every onCreate.
		if (mUser != null) {
			mDeviceInterface.setSelectedRole(mUser.role);
		} else {
			if (mDefaults != null && mDefaults.roles != null && mDefaults.roles.size() > 0) {

				mDeviceInterface.setSelectedRole(mDefaults.roles.get(0));
			} else {
				mDeviceInterface.setSelectedRole(UserRights.AccesRights.read.toString());
			}
		}
		// Required for onCreateOptionsMenu to be called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Adds equal top and bottom padding around the inherited list view.
		view.setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_settings_dimen), 0, getResources()
																									   .getDimensionPixelSize(R.dimen.default_settings_dimen));
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(net.jablonet.mobile.R.menu.device_service_access_detail_menu, menu);
		// Deleting needs an existing user, so the new-user screen hides the item; this is also
		// what keeps deleteAccess from seeing a null mUser.
		if (mUser == null) {
			menu.removeItem(net.jablonet.mobile.R.id.delete_menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case net.jablonet.mobile.R.id.delete_menu:
				deleteAccess();
				break;
			case net.jablonet.mobile.R.id.confirm_menu:
				// A JSONException while building the payload is only logged and the screen stays
				// open.
				try {
					saveAccess();
				}
				catch (JSONException e) {
					Log.e(TAG, "error", e);
				}
				break;
			// The toolbar home button behaves like back.
			case android.R.id.home:
				getActivity().onBackPressed();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Sends {"permissions":{"users":[{"id":…,"action":"delete"}]}}, encoded by Utils.encode into
	 * the data parameter alongside service and serviceId.
	 */
	private void deleteAccess() {

		try {
			String id = mUser.id;
			JSONObject data = new JSONObject();
			JSONObject permissions = new JSONObject();
			JSONArray users = new JSONArray();
			JSONObject user = new JSONObject();
			user.put("id", id);
			user.put("action", "delete");
			users.put(user);
			permissions.put("users", users);
			data.put("permissions", permissions);

			String query = "service=" + deviceType + "&serviceId=" + deviceId + "&data=" + Utils.encode(data.toString());

			// Adding with commitAllowingStateLoss lets the dialog appear even after state was
			// saved; each listener dismisses it.
			final WaitDialog dialog = WaitDialog.newInstance(true);
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.add(dialog, "waitDialog");
			ft.commitAllowingStateLoss();

			Request.INSTANCE.makeRequest("setRights.json", query, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject object) {
					dialog.dismissAllowingStateLoss();

					try {
						// Only status true leaves the screen; false just dismisses the dialog. The
						// fragment manager is null-checked because the fragment may be detached
						// when the response arrives.
						if (object.getBoolean("status")) {
							if (getFragmentManager() != null) {
								getFragmentManager().popBackStack();
							}
						}
					}
					catch (JSONException ex) {
						ex.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Log.e("TestSharing", "Error", volleyError);
					if (volleyError != null) {
						Log.e(null, volleyError.toString());
					}
					dialog.dismissAllowingStateLoss();
				}
			});
		}
		catch (JSONException e) {
			Log.e("deleteAccess", "Error", e);
		}

	}

	/**
	 * Order of checks: an unchanged existing user exits without a request, then the email is
	 * validated, then new users are checked for duplicates, and only then is the request built.
	 */
	private void saveAccess() throws JSONException {

		// Editing with no role change just returns to the list.
		if (mUser != null && !mDeviceInterface.hasChanges()) {
			getFragmentManager().popBackStack();
			return;
		}

		SummaryEditTextPreference editTextPreference = (SummaryEditTextPreference) getPreferenceScreen()
				.findPreference(EMAIL_KEY);

		String email = editTextPreference.getText();

		// An invalid email shows a toast and nothing is sent.
		if (!Utils.validateEmailAddress(email)) {
			Toast.makeText(getActivity(), net.jablonet.mobile.R.string.sets_notif_detail_contact_error, Toast.LENGTH_SHORT).show();
			return;
		}

		String role = mDeviceInterface.getSelectedRole();

		if (mUser == null) {
			// A new user whose email already appears in the shared user list stops here;
			// isContactNotNew shows the toast.
			if (isContactNotNew(email)) {
				return;
			}
		}

		JSONObject data = new JSONObject();
		JSONObject permissions = new JSONObject();
		JSONArray users = new JSONArray();

		JSONObject user = new JSONObject();
		// The id is the typed email; for an existing user it matches mUser.id, since makeView
		// disables the field.
		user.put("id", email);
		// "update" for an existing user, "create" for a new one; with neither mUser nor
		// mNewUsersPermission the user object carries no action.
		if (mUser != null) {
			user.put("action", "update");
		} else {
			if (mNewUsersPermission != null) {
				user.put("action", "create");
			}
		}
		user.put("role", role);
		// Custom permissions are attached only when the selected role maps to custom; other roles
		// send the role name alone.
		if (UserRights.AccesRights.getRights(role) == UserRights.AccesRights.custom) {
			user.put("permissions", mDeviceInterface.getCustomPermissions());
		}
		users.put(user);

		permissions.put("users", users);
		data.put("permissions", permissions);

		String encodedData = Utils.encode(data.toString());

		String query = "service=" + deviceType + "&serviceId=" + deviceId + "&data=" + encodedData;

		final WaitDialog dialog = WaitDialog.newInstance(true);

		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.add(dialog, "waitDialog");
		ft.commitAllowingStateLoss();

		Request.INSTANCE.makeRequest("setRights.json", query, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dialog.dismissAllowingStateLoss();

				try {

					// Same completion handling as deleteAccess: pop only on status true.
					if (response.getBoolean("status")) {

						if (getFragmentManager() != null) {
							getFragmentManager().popBackStack();
						}
					}
				}
				catch (JSONException ex) {
					ex.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				if (volleyError != null) {
					Log.e(null, volleyError.toString());
				}

				dialog.dismissAllowingStateLoss();
			}
		});

	}

	private boolean isContactNotNew(String email) {
		ServiceAccess security = mDeviceInterface.getServiceAccess();

		if (security != null && security.permissions != null && security.permissions.users != null) {
			for (PermissionUser user : security.permissions.users) {
				if (user.id.equals(email)) {

					Toast.makeText(getActivity(), net.jablonet.mobile.R.string.sets_sharing_detail_contact_exists, Toast.LENGTH_SHORT)
							.show();

					return true;
				}

			}
		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The screen is rebuilt on each activity creation, so it reflects whatever user, email and
		// role the activity holds at that point.
		makeView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void makeView() {

		String newUserMail = null;

		// An activity-held user overrides the argument user; otherwise a pending new email
		// restores text typed before opening the custom screen.
		if (mDeviceInterface.getPermissionUser() != null) {
			mUser = mDeviceInterface.getPermissionUser();
		} else if (mDeviceInterface.getNewUserEmail() != null) {
			newUserMail = mDeviceInterface.getNewUserEmail();
		}

		String role = mDeviceInterface.getSelectedRole();

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

		SummaryEditTextPreference email = new SummaryEditTextPreference(getActivity());
		email.setTitle(getString(net.jablonet.mobile.R.string.sets_sharing_detail_contact));
		email.setPersistent(false);
		email.setDialogTitle(net.jablonet.mobile.R.string.sets_sharing_detail_contact);
		email.setKey(EMAIL_KEY);
		email.getEditText().setBackgroundResource(0);
		email.getEditText().setHint(net.jablonet.mobile.R.string.sets_sharing_detail_contact);
		email.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		if (mUser != null) {
			email.setText(mUser.id);
		} else {
			if (newUserMail != null) {
				email.setText(newUserMail);
			} else {
				email.setText("");
			}
		}
		// Only a new user's email is editable; an existing user's id cannot be changed here.
		email.setEnabled(mUser == null);

		screen.addPreference(email);

		JAPreferenceCategory category = new JAPreferenceCategory(getActivity());
		// The category header is the upper-cased device name, or empty without one.
		category.setTitle(deviceName != null ? deviceName.toUpperCase() : "");
		screen.addPreference(category);

		final JACheckBoxPreference read = new JACheckBoxPreference(getActivity());

		read.setTitle(net.jablonet.mobile.R.string.sets_sharing_detail_read);
		read.setPersistent(false);
		read.setKey(READ_KEY);
		// Each checkbox is checked exactly when the role maps to it; a null role leaves all
		// unchecked.
		if (role != null) {
			read.setChecked(UserRights.AccesRights.getRights(role) == UserRights.AccesRights.read);
		}
		// A checkbox is shown only if its role is among the defaults (or no defaults exist);
		// hidden ones still exist and are toggled by the other listeners.
		if (hasRole("read")) {
			category.addPreference(read);
		}

		final JACheckBoxPreference write = new JACheckBoxPreference(getActivity());
		write.setTitle(net.jablonet.mobile.R.string.sets_sharing_detail_edit);
		if (role != null) {
			write.setChecked(UserRights.AccesRights.getRights(role) == UserRights.AccesRights.write);
		}
		write.setKey(WRITE_KEY);
		write.setPersistent(false);
		if (hasRole("write")) {
			category.addPreference(write);
		}

		final JACheckBoxPreference custom = new JACheckBoxPreference(getActivity());
		custom.setTitle(net.jablonet.mobile.R.string.sets_sharing_detail_custom);
		if (role != null) {
			custom.setChecked(UserRights.AccesRights.getRights(role) == UserRights.AccesRights.custom);
		}
		custom.setKey(CUSTOM_KEY);
		custom.setPersistent(false);
		if (hasRole("custom")) {
			category.addPreference(custom);
		}

		// The share title and checked state are set only when the share role is allowed, and the
		// box is shown and clickable only for the device owner as well.
		final JACheckBoxPreference share = new JACheckBoxPreference(getActivity());
		if (hasRole("share")) {
			share.setTitle(net.jablonet.mobile.R.string.sets_sharing_detail_permission_write_with_share);
			if (role != null) {
				share.setChecked(UserRights.AccesRights.getRights(role) == UserRights.AccesRights.share);
			}
		}
		if (deviceIsOwner && hasRole("share")) {

			share.setKey(SHARE_KEY);
			share.setPersistent(false);
			category.addPreference(share);
			// Clicking a CheckBoxPreference toggles it before this listener runs, so isChecked is
			// the new state. If it is now checked, the others are cleared; it is then forced
			// checked so a tap can never clear the selection. For example, with write checked,
			// tapping share checks share, clears read, write and custom, and selects "share".
			share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					mDeviceInterface.setHasChanges(true);
					if (((CheckBoxPreference) preference).isChecked()) {
						read.setChecked(!share.isChecked());
						write.setChecked(!share.isChecked());
						custom.setChecked(!share.isChecked());
					}
					share.setChecked(true);
					mDeviceInterface.setSelectedRole(UserRights.AccesRights.share.toString());
					return true;
				}
			});
		}

		// Same single-choice logic for read: tapping an already checked read unchecks it, then
		// setChecked(true) restores it.
		read.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				mDeviceInterface.setHasChanges(true);
				if (((CheckBoxPreference) preference).isChecked()) {
					write.setChecked(!read.isChecked());
					share.setChecked(!read.isChecked());
					custom.setChecked(!read.isChecked());
				}
				read.setChecked(true);
				mDeviceInterface.setSelectedRole(UserRights.AccesRights.read.toString());
				return true;
			}
		});

		// Same single-choice logic for write.
		write.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				mDeviceInterface.setHasChanges(true);
				if (((CheckBoxPreference) preference).isChecked()) {
					read.setChecked(!write.isChecked());
					share.setChecked(!write.isChecked());
					custom.setChecked(!write.isChecked());

				}
				write.setChecked(true);
				mDeviceInterface.setSelectedRole(UserRights.AccesRights.write.toString());
				return true;
			}
		});

		// Besides selecting custom, this saves the typed email to the activity so makeView can
		// restore it on return, then opens the custom permission screen with SINGLE_TOP. The edit
		// intent carries the user and the create intent the new-user permissions; with both null
		// nothing opens.
		custom.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				mDeviceInterface.setHasChanges(true);
				if (((CheckBoxPreference) preference).isChecked()) {
					read.setChecked(!custom.isChecked());
					share.setChecked(!custom.isChecked());
					write.setChecked(!custom.isChecked());
				}
				custom.setChecked(true);
				mDeviceInterface.setSelectedRole(UserRights.AccesRights.custom.toString());

				SummaryEditTextPreference editTextPreference = (SummaryEditTextPreference) getPreferenceScreen()
						.findPreference(EMAIL_KEY);

				mDeviceInterface.setNewUserEmail(editTextPreference.getText());

				if (mUser != null) {
					startActivity(
							new Intent(getActivity()
									.getPackageName() + ".action.HEATING_UNIT_SERVICE_ACCESS_CUSTOM")
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
									.putExtra("access", mUser));
				} else {
					if (mNewUsersPermission != null) {
						startActivity(new Intent(getActivity()
										.getPackageName() + ".action.HEATING_UNIT_SERVICE_ACCESS_CUSTOM_NEW")
										.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
										.putExtra("new_users", mNewUsersPermission));
					}
				}
				return true;
			}
		});
		// Replaces the whole screen, so earlier preferences and their state are discarded.
		setPreferenceScreen(screen);
	}

	/**
	 * Exact match against the default role names; for example, defaults ["read","write"] give
	 * false for "custom" and "share".
	 */
	public boolean hasRole(String role) {
		if (mDefaults == null || mDefaults.roles == null) {
			return true;
		}

		for (String r : mDefaults.roles) {
			if (r.equals(role)) {
				return true;
			}
		}
		return false;
	}
}
