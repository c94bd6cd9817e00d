/*
 * Edits the sharing permissions either of one existing user or of the template used for all new
 * users, shown as expandable lists of checkboxes. Each permission section gets an
 * ExpandableAccessListAdapter over its categories, and every adapter is registered by section id
 * in mSectionAdapters. Checkbox changes mutate the permission items in place and apply their
 * dependency rules, which can reach items in other sections through that registry. Confirming
 * walks the adapters, writes the lists back into the edited user, and hands the whole permission
 * tree to the host as JSON before leaving the screen.
 */
package cz.talsazo.myjablotron.fragments.settings;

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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.ImageLoaderSingleton;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.PermissionAction;
import cz.talsazo.myjablotron.model.PermissionCategory;
import cz.talsazo.myjablotron.model.PermissionCategoryItem;
import cz.talsazo.myjablotron.model.PermissionDefaults;
import cz.talsazo.myjablotron.model.PermissionDependency;
import cz.talsazo.myjablotron.model.PermissionItem;
import cz.talsazo.myjablotron.model.PermissionUser;
import cz.talsazo.myjablotron.view.CheckboxView;
import cz.talsazo.myjablotron.view.preferences.ExpandableAccessListPreference;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kswr.libs.views.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for device sharing custom rights edit
 */
public class DeviceSharingCustomFragment extends PreferenceFragment {
    /**
     * The existing user being edited; null when editing the new-user template.
     */
    private PermissionUser mAccess;
    /**
     * Permission sections applied to new users, taken from the shared
     * DeviceSharingPermissionsDataHolder.
     */
    private List<PermissionCategory> mNewUsers;
    private PermissionDefaults mDefaults;
    private DeviceInterface.DeviceRightsInterface mDeviceInterface;
    private Device mDevice;
    /**
     * Default permission items by id, used as an icon fallback in getChildView.
     */
    private HashMap<String, PermissionItem> mDefaultPermissions;

    /**
     * Section id to its adapter; saveAccess reads it to serialize data, and dependency handling
     * reads it to find items in other sections.
     */
    HashMap<String, ExpandableAccessListAdapter> mSectionAdapters;

    public static Fragment newInstance(Serializable access) {
        DeviceSharingCustomFragment f = new DeviceSharingCustomFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("access", access);
        f.setArguments(bundle);

        return f;
    }

    /**
     * @param new_users true if new access, we define custom rights for all new users
     */
    public static Fragment newInstance(boolean new_users) {
        DeviceSharingCustomFragment f = new DeviceSharingCustomFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("new_users", new_users);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement DeviceRightsInterface or this cast throws.
        mDeviceInterface = (DeviceInterface.DeviceRightsInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An access object takes precedence over the new-users flag; with neither, both sources
        // stay null and makeView shows an empty screen.
        if (getArguments().getSerializable("access") != null) {
            mAccess = (PermissionUser) getArguments().getSerializable("access");
        } else if (getArguments().getBoolean("new_users")) {
            mNewUsers = DeviceSharingPermissionsDataHolder.getPermissions().new_users;
        }

        mDefaults = Application.getPermissionDefaults();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            view.setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_settings_dimen), 0, getResources().getDimensionPixelSize(R.dimen.default_settings_dimen));
        }

        mDevice = mDeviceInterface.getDevice();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(net.jablonet.mobile.R.menu.device_service_access_detail_menu, menu);
        // Delete is offered only when an existing user is being edited.
        if (mAccess == null) {
            menu.removeItem(net.jablonet.mobile.R.id.delete_menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == net.jablonet.mobile.R.id.delete_menu) {
            // Consumes the delete selection without further action.
            return true;
        } else if (itemId == net.jablonet.mobile.R.id.confirm_menu) {
            // Saves before popping the back stack so the host has the permissions when this screen
            // closes.
            saveAccess();
            if (getFragmentManager() != null)
                getFragmentManager().popBackStack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        makeView();
    }

    /**
     * Produces [{"id": sectionId, "items": [{"id": categoryId, "permissions": [{"id",
     * "value"}]}]}] in HashMap key order. Because setCustomPermissions sits inside the try, a
     * JSONException skips it and only logs.
     */
    private void saveAccess() {
        JSONArray json_section_array = new JSONArray();
        try {
            for (String key : mSectionAdapters.keySet()) {
                List<PermissionCategoryItem> category_list = mSectionAdapters.get(key).getData();

                // For an existing user, the section's category list is stored back into the
                // permission section with the same id, and setUser is called once for each section
                // that matches.
                if (mAccess != null) {
                    for (int i = 0; i < mAccess.permissions.size(); i++) {
                        if (mAccess.permissions.get(i).id.equals(key)) {
                            mAccess.permissions.get(i).items = category_list;
                            mDeviceInterface.setUser(mAccess);
                            break;
                        }
                    }
                }

                JSONObject json_section = new JSONObject();
                JSONArray json_category_array = new JSONArray();
                for (PermissionCategoryItem pci : category_list) {
                    JSONObject json_category = new JSONObject();
                    json_category.put("id", pci.id);

                    JSONArray json_rights_array = new JSONArray();
                    for (PermissionItem pi : pci.permissions) {
                        JSONObject json_right = new JSONObject();
                        json_right.put("id", pi.id);
                        json_right.put("value", (pi.value));
                        json_rights_array.put(json_right);
                    }
                    json_category.put("permissions", json_rights_array);
                    json_category_array.put(json_category);
                }
                json_section.put("items", json_category_array);
                json_section.put("id", key);
                json_section_array.put(json_section);
            }
            mDeviceInterface.setCustomPermissions(json_section_array);
        } catch (JSONException e) {
            Log.e("saveAccess", "Error", e);
        }
        Log.e("SaveAccessRequest", json_section_array.toString());
    }

    private void makeView() {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

        mDefaultPermissions = new HashMap<>();

        // Indexes the defaults by id; with no defaults the map stays empty and icons fall back to
        // a blank placeholder.
        if (mDefaults != null && mDefaults.permissions != null) {
            for (PermissionItem item : mDefaults.permissions) {
                mDefaultPermissions.put(item.id, item);
            }
        }

        // Sources in order: the edited user, the new-user template, otherwise an empty list.
        List<PermissionCategory> sections = new ArrayList<>();
        if (mAccess != null)
            sections = mAccess.permissions;
        else if (mNewUsers != null)
            sections = mNewUsers;
        mSectionAdapters = new HashMap<>();
        //Special case: a single section with a single category is shown without a title
        if (sections.size() == 1 && sections.get(0).items.size() == 1) {
            for (PermissionCategory pc : sections) {
                ExpandableAccessListPreference section = new ExpandableAccessListPreference(getActivity());
                section.setParameters(true, true);
                section.setLayoutResource(net.jablonet.mobile.R.layout.item_preference_expandable);
                ExpandableAccessListAdapter adapter = new ExpandableAccessListAdapter(pc.items, true);
                mSectionAdapters.put(pc.id, adapter);
                section.setAdapter(adapter);
                screen.addPreference(section);
            }
        } else {
            for (PermissionCategory pc : sections) {
                //Category displaying the title of the section
                JAPreferenceCategory category = new JAPreferenceCategory(getActivity());
                category.setTitle(pc.title);
                screen.addPreference(category);
                ExpandableAccessListPreference section = new ExpandableAccessListPreference(getActivity());
                section.setLayoutResource(net.jablonet.mobile.R.layout.item_preference_expandable);
                ExpandableAccessListAdapter adapter = new ExpandableAccessListAdapter(pc.items, false);
                // Adapters are keyed by section id; sections sharing an id would overwrite each
                // other here and only the last one would be saved.
                mSectionAdapters.put(pc.id, adapter);
                section.setAdapter(adapter);
                screen.addPreference(section);
            }
        }
        setPreferenceScreen(screen);
    }

    /**
     * Attached to each checkbox so its listener knows which item it edits and which category
     * (group) holds that item's local dependents.
     */
    class PermissionTag {
        PermissionItem permissionItem;
        public int groupPosition;

        PermissionTag(PermissionItem mPermissionItem, int pos) {
            permissionItem = mPermissionItem;
            groupPosition = pos;
        }

    }

    class ExpandableAccessListAdapter extends BaseExpandableListAdapter {
        List<PermissionCategoryItem> mCategoryItems;
        boolean isEmptyHeader;
        /**
         * Minimum size for the icon when no image exists: 30 dp wide and zero high.
         */
        int width = Application.getDpInt(30), height = 0;

        ExpandableAccessListAdapter(List<PermissionCategoryItem> mPermissions, boolean isEmptyHeader) {
            mCategoryItems = mPermissions;
            this.isEmptyHeader = isEmptyHeader;
        }

        /**
         * Returns the adapter's own list, which saveAccess serializes and the dependency code
         * searches.
         */
        public List<PermissionCategoryItem> getData() {
            return mCategoryItems;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mCategoryItems.get(groupPosition).permissions.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are all zero; hasStableIds reports false, so the list does not rely on them.
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean lastChild, View convertView, ViewGroup parent) {
            final PermissionItem child = (PermissionItem) getChild(groupPosition, childPosition);
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(net.jablonet.mobile.R.layout.item_section,
                        null);
            }
            final CheckboxView childCheckbox = (CheckboxView) view.findViewById(com.facebook.R.id.checkbox);
            final TextView childTV = (TextView) view.findViewById(com.facebook.R.id.title);
            childTV.setTextColor(view.getResources().getColor(R.color.App_Fe));
            final NetworkImageView childIcon = (NetworkImageView) view.findViewById(com.facebook.R.id.icon);
            // The tag is set on every bind, so a recycled row always points at its current item.
            childCheckbox.setTag(new PermissionTag(child, groupPosition));
            childTV.setText(child.title);

            try {
                ImageLoader mImageLoader = ImageLoaderSingleton.INSTANCE.getInstance();
                // Icon priority: the item's own URL, then the default permission's URL for the
                // same id, otherwise a blank image at the placeholder size so a recycled row does
                // not keep an old picture.
                if (child.icon != null) {
                    childIcon.setAdjustViewBounds(true);
                    childIcon.setImageUrl(child.icon, mImageLoader);
                } else if (mDefaultPermissions.get(child.id) != null && mDefaultPermissions.get(child.id).icon != null) {
                    childIcon.setAdjustViewBounds(true);
                    childIcon.setImageUrl(mDefaultPermissions.get(child.id).icon, mImageLoader);
                } else  {
                    childIcon.setMinimumWidth(width);
                    childIcon.setMinimumHeight(height);
                    childIcon.setImageBitmap(null);
                }
            } catch (Exception e) {
                Log.e("ExceptionTest", "Error", e);
            }

            boolean value = child.value;
            boolean enabled = child.enabled;

            // The listener is removed before setValue so that binding a recycled row cannot fire
            // the previous item's listener.
            childCheckbox.setOnCheckChangeListener(null);
            childCheckbox.setValue(value);
            childCheckbox.setEnabled(enabled);
            childCheckbox.setOnCheckChangeListener(new CheckboxView.OnCheckChangeListener() {
                @Override
                public void onCheckedChange(boolean isChecked) {
                    PermissionTag tag = (PermissionTag) childCheckbox.getTag();
                    // Stores the new state on the item, then runs each action whose value equals
                    // that state; for example, checking A with the action {value: true,
                    // dependencies: [{id: "B", enabled: false}]} sets B in the same category to
                    // disabled and unchecked.
                    tag.permissionItem.value = isChecked;
                    List<PermissionAction> actions = tag.permissionItem.actions;
                    if (actions != null) {
                        for (PermissionAction action : actions) {
                            if (action.value == isChecked) {
                                for (PermissionDependency dependency : action.dependencies) {
                                    // Dependents are first matched by id within this category
                                    // only; a dependency whose id has no match here is ignored,
                                    // even if it names a group.
                                    for (PermissionItem dependent : mCategoryItems.get(tag.groupPosition).permissions) {
                                        if (dependent.id.equals(dependency.id)) {
                                            // With a group, the update goes to the item with the
                                            // same id in the category whose id equals that group,
                                            // searched across every section adapter, and the local
                                            // item is skipped; this path sets value and enabled as
                                            // given and does not clear a disabled item's value.
                                            if (dependency.group != null) {
                                                for (String mSectionTitle : mSectionAdapters.keySet()) {
                                                    ExpandableAccessListAdapter adapter = mSectionAdapters.get(mSectionTitle);
                                                    for (PermissionCategoryItem pc : adapter.getData()) {
                                                        if (pc.id.equals(dependency.group)) {
                                                            for (PermissionItem permissionItem : pc.permissions) {
                                                                if (permissionItem.id.equals(dependency.id)) {
                                                                    if (dependency.value != null)
                                                                        permissionItem.value = (Boolean) dependency.value;
                                                                    if (dependency.enabled != null)
                                                                        permissionItem.enabled = (Boolean) dependency.enabled;
                                                                    // Refreshes the adapter that owns the changed item,
                                                                    // which may be another section.
                                                                    adapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                continue;
                                            }
                                            if (dependency.value != null)
                                                dependent.value = (Boolean) dependency.value;
                                            if (dependency.enabled != null) {
                                                dependent.enabled = (Boolean) dependency.enabled;
                                                // Disabling a dependent in the same category also
                                                // unchecks it.
                                                if (!(Boolean)dependency.enabled)
                                                    dependent.value = false;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // Redraws this adapter so local dependents show their new state.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            PermissionItem child = (PermissionItem) getChild(groupPosition, childPosition);
            // Disabled items cannot be selected.
            return child.enabled;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A fresh empty FrameLayout is returned on each call so the single-category layout
            // shows no header.
            if (isEmptyHeader) {
                return new FrameLayout(getActivity());
            }
            PermissionCategoryItem section = (PermissionCategoryItem) getGroup(groupPosition);
            View view = convertView;
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(net.jablonet.mobile.R.layout.item_header_section,
                        null);
            }
            TextView txtListChild = (TextView) view
                    .findViewById(net.jablonet.mobile.R.id.group_title);
            txtListChild.setTextColor(view.getResources().getColor(R.color.App_Fe));
            txtListChild.setText(section.title);
            return view;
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
        public int getChildrenCount(int groupPosition) {
            return mCategoryItems.get(groupPosition).permissions.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
