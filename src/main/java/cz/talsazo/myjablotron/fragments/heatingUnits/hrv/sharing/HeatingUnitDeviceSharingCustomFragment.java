/*
 * Shows a device's sharing permissions as expandable checkbox lists and sends the user's choices
 * to the host activity when confirmed. The arguments hold either one existing user's access or the
 * categories for new users. makeView builds one ExpandableAccessListAdapter per permission
 * category, keyed by category id in mSectionAdapters. Checkbox listeners change the PermissionItem
 * objects in place and apply action dependencies, which can reach lists in other sections.
 * saveAccess later reads those same lists back and turns them into JSON. The host activity must
 * implement DeviceRightsInterface, and makeView must run in onActivityCreated before the confirm
 * action can save anything.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.sharing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.ImageLoaderSingleton;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.PermissionAction;
import cz.talsazo.myjablotron.model.PermissionCategory;
import cz.talsazo.myjablotron.model.PermissionCategoryItem;
import cz.talsazo.myjablotron.model.PermissionDefaults;
import cz.talsazo.myjablotron.model.PermissionDependency;
import cz.talsazo.myjablotron.model.PermissionItem;
import cz.talsazo.myjablotron.model.PermissionUser;
import cz.talsazo.myjablotron.model.Permissions;
import cz.talsazo.myjablotron.model.SegmentRights;
import cz.talsazo.myjablotron.view.preferences.ExpandableAccessListPreference;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kswr.libs.views.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatingUnitDeviceSharingCustomFragment extends PreferenceFragment {
	private static final String SHARE_KEY = "SHARE_KEY";
	private static final String WRITE_KEY = "WRITE_KEY";
	private static final String READ_KEY = "READ_KEY";
	private static final String EMAIL_KEY = "EMAIL_KEY";


	/**
	 * Access of an existing user. When it is non-null the delete menu item stays, and saveAccess
	 * writes the edited categories back into it.
	 */
	private PermissionUser mAccess;
	/**
	 * Categories for new users, used only when no "access" argument was given.
	 */
	private List<PermissionCategory> mNewUsers;
	private PermissionDefaults mDefaults;
	private DeviceInterface.DeviceRightsInterface mDeviceInterface;
	private HashMap<String, SegmentRights> mMapAllowedRights;

	/**
	 * Parsed from the string device id argument. It falls back to 0 when the argument is missing
	 * or not numeric.
	 */
	private int deviceId;
	private String deviceType;


	/**
	 * Factory for editing an existing user's access. The argument keys must match the keys
	 * onCreate reads.
	 */
	public static Fragment newInstance(String deviceSecId, String deviceType, Serializable access) {
		Fragment fragment = new HeatingUnitDeviceSharingCustomFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("access", access);
		arguments.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", deviceSecId);
		arguments.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE", deviceType);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Factory for new users. Only the category list of the Permissions object is used later.
	 */
	public static Fragment newInstance(String deviceSecId, String deviceType, Permissions newUsers) {
		Fragment fragment = new HeatingUnitDeviceSharingCustomFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable("new_users", newUsers);
		arguments.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", deviceSecId);
		arguments.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE", deviceType);
		fragment.setArguments(arguments);
		return fragment;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the activity implements DeviceRightsInterface. That
		// interface receives the saved user and the custom permissions JSON.
		mDeviceInterface = (DeviceInterface.DeviceRightsInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "access" wins when both arguments are present. If neither is present, both fields stay
		// null and makeView shows an empty screen.
		if (getArguments().getSerializable("access") != null) {
			mAccess = (PermissionUser) getArguments().getSerializable("access");
		} else if (getArguments().getSerializable("new_users") != null) {
			mNewUsers = ((Permissions)getArguments().getSerializable("new_users")).new_users;
		}

		mDefaults = Application.getPermissionDefaults();
		String deviceIdArgument = getArguments().getString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID");
		try {
			// Integer.parseInt(null) also throws NumberFormatException, so a missing id gives 0 as
			// well.
			deviceId = Integer.parseInt(deviceIdArgument);
		} catch (NumberFormatException ex) {
			deviceId = 0;
		}
		deviceType = getArguments().getString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE");

		// Without this call onCreateOptionsMenu is never called, and the confirm action would not
		// appear.
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_settings_dimen), 0, getResources().getDimensionPixelSize(R.dimen.default_settings_dimen));
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(net.jablonet.mobile.R.menu.device_service_access_detail_menu, menu);
		// New users have no existing access, so the delete action is removed.
		if (mAccess == null) {
			menu.removeItem(net.jablonet.mobile.R.id.delete_menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i == net.jablonet.mobile.R.id.delete_menu) {
			return true;

		} else if (i == net.jablonet.mobile.R.id.confirm_menu) {
			// Saving must run before popBackStack, while the adapters still hold the edited data.
			saveAccess();

			if (getFragmentManager() != null) {
				getFragmentManager().popBackStack();
			}
			return true;

		} else {
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		makeView();
		String url = "service=" + deviceType + "&serviceId=" + deviceId;
	}

	/**
	 * Category id to adapter. It is filled by makeView and read by saveAccess and by cross-group
	 * dependency handling, and stays null until makeView runs.
	 */
	HashMap<String, ExpandableAccessListAdapter> mSectionAdapters;


	/**
	 * Builds an array of sections, each {items:[{id, permissions:[{id, value}]}], id:
	 * sectionName}, and passes it to setCustomPermissions. Sections follow HashMap order, not
	 * screen order. A JSONException skips setCustomPermissions, but the partial array is still
	 * logged.
	 */
	private void saveAccess() {
		JSONArray requestData = new JSONArray();
		try {
			Iterator<String> iterator = mSectionAdapters.keySet().iterator();
			while (iterator.hasNext()) {
				String sectionName = iterator.next();
				List<PermissionCategoryItem> data = mSectionAdapters.get(sectionName).getData();
				if (mAccess != null) {
					for (int i = 0; i < mAccess.permissions.size(); i++) {
						if (mAccess.permissions.get(i).id.equals(sectionName)) {
							// The adapter was built on this category's own items list, so this
							// assigns the same list. setUser is called once for each matching
							// section.
							mAccess.permissions.get(i).items = data;
							mDeviceInterface.setUser(mAccess);
							break;
						}
					}
				}

				JSONObject sectionRequestItem = new JSONObject();
				JSONArray sectionRequestArray = new JSONArray();
				for (PermissionCategoryItem categoryItem : data) {
					JSONObject categoryRequest = new JSONObject();
					categoryRequest.put("id", categoryItem.id);

					JSONArray categoryRequestArray = new JSONArray();
					for (PermissionItem permision : categoryItem.permissions) {
						JSONObject permRequest = new JSONObject();
						permRequest.put("id", permision.id);
						permRequest.put("value", permision.value);
						categoryRequestArray.put(permRequest);
					}
					categoryRequest.put("permissions", categoryRequestArray);
					sectionRequestArray.put(categoryRequest);
				}
				sectionRequestItem.put("items", sectionRequestArray);
				sectionRequestItem.put("id", sectionName);
				requestData.put(sectionRequestItem);
			}
			mDeviceInterface.setCustomPermissions(requestData);


		} catch (JSONException ex) {
			Log.e("saveAccess", "Error", ex);
		}
		Log.e("SaveAccessRequest", requestData.toString());
	}


	/**
	 * Bound to each checkbox on every getChildView call, so the listener acts on the item and
	 * group of the row now shown, even when the row view is recycled.
	 */
	class PermissionTag {
		public PermissionItem permissionItem;
		public int groupPosition;
		public PermissionTag(PermissionItem permissionItem, int groupPosition) {
			this.permissionItem = permissionItem;
			this.groupPosition = groupPosition;
		}
	}

	/**
	 * Default permissions keyed by id. They supply an icon when an item has none.
	 */
	private HashMap<String, PermissionItem> mDefaultPermissions;
	private void makeView() {
		PreferenceScreen mainPreferenceScreen = this.getPreferenceManager().createPreferenceScreen(getActivity());

		mDefaultPermissions = new HashMap<>();
		// With no defaults the map stays empty, and every icon lookup falls back to the blank
		// placeholder.
		if (mDefaults != null && mDefaults.permissions != null) {
			for (PermissionItem item: mDefaults.permissions) {
				mDefaultPermissions.put(item.id, item);
			}
		}

		// Starts as an empty list, so a fragment with neither argument builds a screen with no
		// preferences.
		List<PermissionCategory> categories = new ArrayList<>();
		if (mAccess != null) {
			categories = mAccess.permissions;
		} else if (mNewUsers != null) {
			categories = mNewUsers;
		}

		mSectionAdapters = new HashMap<>();
		// A single category with a single item is shown without section headers
		if (categories.size() == 1 && categories.get(0).items.size() == 1) {
			for (PermissionCategory category: categories) {
				ExpandableAccessListPreference mListPreferencePermission = new ExpandableAccessListPreference(getActivity());
				mListPreferencePermission.setParameters(true, true);
				mListPreferencePermission.setLayoutResource(net.jablonet.mobile.R.layout.item_preference_expandable);
				ExpandableAccessListAdapter mAdapter = new ExpandableAccessListAdapter(category.items, true);
				// Categories sharing an id overwrite each other here, so only the last one is
				// saved and searched for dependencies.
				mSectionAdapters.put(category.id, mAdapter);
				mListPreferencePermission.setAdapter(mAdapter);
				mainPreferenceScreen.addPreference(mListPreferencePermission);
			}

		} else {
			for (PermissionCategory category: categories) {
				JAPreferenceCategory section = new JAPreferenceCategory(getActivity());
				section.setTitle(category.title);
				mainPreferenceScreen.addPreference(section);
				ExpandableAccessListPreference mListPreferencePermission = new ExpandableAccessListPreference(getActivity());
				mListPreferencePermission.setLayoutResource(net.jablonet.mobile.R.layout.item_preference_expandable);
				ExpandableAccessListAdapter mAdapter = new ExpandableAccessListAdapter(category.items, false);
				mSectionAdapters.put(category.id, mAdapter);
				mListPreferencePermission.setAdapter(mAdapter);
				mainPreferenceScreen.addPreference(mListPreferencePermission);
			}
		}
		setPreferenceScreen(mainPreferenceScreen);
	}


	/**
	 * Groups are PermissionCategoryItems and children are their PermissionItems. Both lists are
	 * used live, not copied, so checkbox edits change the caller's model objects directly.
	 */
	class ExpandableAccessListAdapter extends BaseExpandableListAdapter {

		List<PermissionCategoryItem> mCategoryItems;
		boolean isEmptyHeader;
		HashMap<String, PermissionCategoryItem> mIDPermissionCategoryItem;
		HashMap<String, PermissionItem> mIDPermissionItem;

		public ExpandableAccessListAdapter(List<PermissionCategoryItem> items, boolean isEmptyHeader) {
			this.mCategoryItems = items;
			this.isEmptyHeader = isEmptyHeader;
		}

		public List<PermissionCategoryItem> getData() {
			return mCategoryItems;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mCategoryItems.get(groupPosition).permissions.get(childPosition);
		}


		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are constant 0, which is consistent with hasStableIds returning false.
			return 0;
		}


		@Override
		public int getChildrenCount(int groupPosition) {
			return mCategoryItems.get(groupPosition).permissions.size();
		}


		@Override
		public Object getGroup(int groupPosition) {
			return mCategoryItems.get(groupPosition);
		}


		@Override
		public int getGroupCount() {
			return mCategoryItems.size();
		}


		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		/**
		 * Placeholder size for rows without an icon, so titles keep the same indent. The height of
		 * 0 adds no minimum height.
		 */
		int width = Application.getDpInt(30.0F);
		int height = 0;
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final PermissionItem item = (PermissionItem)getChild(groupPosition, childPosition);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(net.jablonet.mobile.R.layout.item_section, null);
			}

			final CheckBox checkbox = (CheckBox) convertView.findViewById(com.facebook.R.id.checkbox);
			TextView text = (TextView) convertView.findViewById(com.facebook.R.id.title);
			final NetworkImageView icon = (NetworkImageView) convertView.findViewById(com.facebook.R.id.icon);

			// The tag is replaced on each bind, because a recycled view may still carry another
			// row's item.
			checkbox.setTag(new PermissionTag(item, groupPosition));
			text.setText(item.title);

			try {
				// Icon priority is the item's own URL first, then the default permission's URL for
				// the same id, and otherwise a blank placeholder. Errors are only logged, so the
				// row still renders.
				ImageLoader imageLoader = ImageLoaderSingleton.INSTANCE.getInstance();
				if (item.icon != null) {
					icon.setAdjustViewBounds(true);
					icon.setImageUrl(item.icon, imageLoader);
				} else if (mDefaultPermissions.get(item.id) != null && mDefaultPermissions.get(item.id).icon != null) {
					icon.setAdjustViewBounds(true);
					icon.setImageUrl(mDefaultPermissions.get(item.id).icon, imageLoader);
				} else {
					icon.setMinimumWidth(width);
					icon.setMinimumHeight(height);
					icon.setImageBitmap(null);
				}

			} catch (Exception ex) {
				Log.e("ExceptionTest", "Error", ex);
			}
			final boolean isChecked = item.value;
			boolean isEnabled = item.enabled;
			// The listener is removed first so that setChecked on a recycled view does not fire
			// the old listener and apply dependencies for a state the user never chose.
			checkbox.setOnCheckedChangeListener(null);
			checkbox.setChecked(isChecked);
			checkbox.setEnabled(isEnabled);

			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.e("TEST", "onCheckedChange");
					PermissionTag tag = (PermissionTag) buttonView.getTag();
					// This writes straight into the model item shared with saveAccess.
					tag.permissionItem.value = isChecked;

					// Apply the dependencies of the actions matching the new state
					for (PermissionAction action: tag.permissionItem.actions) {
						// Only actions whose value equals the new state run. For example,
						// unchecking a box (false) applies only the dependencies of actions with
						// value false.
						if (action.value == isChecked) {
							for (PermissionDependency dependency:action.dependencies) {
								// A dependency without a group applies to the matching id in the toggled
								// item's own group; one naming a group is applied once.
								List<PermissionItem> permissions = mCategoryItems.get(tag.groupPosition).permissions;
								for (PermissionItem permission: permissions) {
									// For a dependency with a group, only the toggled item itself
									// matches, so the cross-group search runs exactly once.
									// Without a group, every same-group permission whose id equals
									// dependency.id is updated.
									if (dependency.group != null ? permission == tag.permissionItem : permission.id.equals(dependency.id)) {
										if (dependency.group != null) {
											// Dependency targets a permission in another group, possibly in another section
											Iterator iterator = mSectionAdapters.keySet().iterator();
											while (iterator.hasNext()) {
												String sectionName = (String) iterator.next();
												ExpandableAccessListAdapter adapter = mSectionAdapters.get(sectionName);
												List<PermissionCategoryItem> categoryItems = adapter.getData();
												for (PermissionCategoryItem categoryItem : categoryItems) {
													if (categoryItem.id.equals(dependency.group)) {
														for (PermissionItem permItem : categoryItem.permissions) {
															if (permItem.id.equals(dependency.id)) {
																if (dependency.value != null) {
																	// The dependency fields are Booleans that may be
																	// null. A null field leaves that property unchanged.
																	permItem.value = (boolean) dependency.value;
																}
																if (dependency.enabled != null) {
																	permItem.enabled = (boolean) dependency.enabled;
																}
																adapter.notifyDataSetChanged();
															}
														}
													}
												}
											}
										} else {
											if (dependency.value != null) {
												permission.value = (boolean) dependency.value;
											}
											if (dependency.enabled != null) {
												permission.enabled = (boolean) dependency.enabled;
												// In the same-group branch, a dependency that
												// disables a permission also unchecks it. For
												// example, enabled=false together with value=true
												// still ends with value false.
												if (permission.enabled == false) {
													permission.value = false;
												}
											}
										}
									}
								}
							}
						}
					}
					// Redraws this list so that same-group changes and the toggled box show their
					// new state.
					notifyDataSetChanged();
				}
			});
			return convertView;



		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			PermissionItem item = (PermissionItem) getChild(groupPosition, childPosition);
			// Disabled permissions cannot be selected, matching their disabled checkboxes.
			return item.enabled;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// In single-category mode an empty FrameLayout replaces the header, so no group title
			// is drawn.
			if (isEmptyHeader) {
				return new FrameLayout(getActivity());
			}

			PermissionCategoryItem group = (PermissionCategoryItem) getGroup(groupPosition);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(net.jablonet.mobile.R.layout.item_header_section, null);
			}
			TextView txtGroup = (TextView) convertView.findViewById(net.jablonet.mobile.R.id.group_title);
			txtGroup.setText(group.title);

			return convertView;
		}
	}
}
