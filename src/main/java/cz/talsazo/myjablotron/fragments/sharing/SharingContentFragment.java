/*
 * Shows one group of sharing permissions as an expandable list inside a page fragment. onCreate
 * reads the user id and group index from the arguments and takes the SharingItems model from the
 * hosting activity, which must implement SharingView; onCreateView then flattens that group into
 * sections followed by their devices and hands the result to an inner RecyclerView adapter.
 * Tapping a device header opens or closes its permission checkboxes, and the open devices are kept
 * in a Vector that every bind consults. A checkbox click writes to the shared model, runs its
 * dependency check, rebinds the whole list and reports real changes to the parent
 * SharingDetailFragment, which must be the parent fragment.
 */
package cz.talsazo.myjablotron.fragments.sharing;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.sharing.SharingCheckbox;
import cz.talsazo.myjablotron.model.sharing.SharingDevice;
import cz.talsazo.myjablotron.model.sharing.SharingEnumStrings;
import cz.talsazo.myjablotron.model.sharing.SharingGroup;
import cz.talsazo.myjablotron.model.sharing.SharingItems;
import cz.talsazo.myjablotron.model.sharing.SharingSection;
import cz.talsazo.myjablotron.mvp.view.SharingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.jablonet.mobile.R;

public class SharingContentFragment extends Fragment {

    public static final String TAG = "SharingContentFragment";
    /**
     * Model shared with the activity: fetched once in onCreate, and every checkbox click writes
     * into it and calls checkDependencies on it.
     */
    SharingItems sharingItems;
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayout mainView;
    /**
     * Read back from the arguments in onCreate; position is the index of the group in
     * sharingItems.getGroups() that this page shows.
     */
    long userId;
    int position;
    private SharingView parentView;
    int height;
    /**
     * Recomputed in each onResume and applied as the minimum height of mainView.
     */
    int minHeight;
    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    boolean visible;
    /**
     * Devices whose checkbox lists are open; each bind checks membership to decide how to draw a
     * device row, so a row stays open across view recycling and the notifyDataSetChanged calls
     * made on checkbox clicks. Lookups use contains and remove, so they depend on SharingDevice
     * equality.
     */
    private Vector<SharingDevice> expandedHoldersVector = new Vector<>();
    /**
     * Set by prepareData; its group type selects which enum turns permission names into labels, so
     * it must be set before any device row is bound.
     */
    SharingGroup currentGroup;

    public SharingContentFragment() {
    }

    /**
     * The Long and int are stored as serializable objects; onCreate reads them back with getLong
     * and getInt, which works because the stored values are a Long and an Integer.
     */
    public static SharingContentFragment newInstance(Long userId, int position) {
        SharingContentFragment fragment = new SharingContentFragment();

        Bundle args = new Bundle();
        args.putSerializable("userId", userId);
        args.putSerializable("position", position);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        userId = getArguments().getLong("userId");
        position = getArguments().getInt("position");
        parentView = (SharingView) getActivity();
        sharingItems = parentView.getItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Inflated without attaching to the container; the list is appended to this layout by
        // showLists.
        mainView = (LinearLayout) inflater.inflate(R.layout.fragment_sharing_content, container, false);

        showLists();

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        minHeight = rect.bottom - Utils.getPixelsFromDips(114f) - getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.App_ActionBar_Height);
        mainView.setMinimumHeight(minHeight);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
    }

    /**
     * Flattens the selected group into one list in display order, each section followed by its
     * devices; sections A (d1, d2) and B (d3) give [A, d1, d2, B, d3]. Adapter positions index
     * this list, and get(position) throws IndexOutOfBoundsException if the group index is out of
     * range.
     */
    private List<Object> prepareData() {
        currentGroup = sharingItems.getGroups().get(position);
        List<Object> list = new ArrayList<>();
        for (SharingSection section : sharingItems.getGroups().get(position).getSections()) {
            list.add(section);
            for (SharingDevice device : section.getDevices()) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * The RecyclerView is built in code with WRAP_CONTENT height and nested scrolling off, so it
     * takes part in no nested scrolling and sizes to its content; fixed size is off because
     * opening a device changes row heights.
     */
    private void showLists() {
        recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        ExpandableListAdapter adapter = new ExpandableListAdapter(context, prepareData());
        recyclerView.setAdapter(adapter);
        mainView.addView(recyclerView);
    }

    /**
     * Writes to the model only while the parent's disableCheckboxes is false; otherwise the model
     * keeps its old value, and the click handler, which compares that value afterwards, reports no
     * change.
     */
    private void setItemChecked(SharingCheckbox sharingItem, boolean checked) {
        if (!((SharingDetailFragment) getParentFragment()).disableCheckboxes) {
            sharingItem.setChecked(checked);
        }
    }

    private boolean isItemChecked(SharingCheckbox sharingItem) {
        return sharingItem.isChecked();
    }

    /**
     * Only sections and devices are adapter items; permission checkboxes are not, and are inflated
     * straight into a device row's checkboxLayout.
     */
    public class ExpandableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int SECTION = 0;
        public static final int DEVICE = 1;
        /**
         * The flattened list from prepareData; any entry that is not a SharingSection is treated
         * as a SharingDevice.
         */
        private List<Object> mDataset;
        private Context context;

        public class SectionViewHolder extends RecyclerView.ViewHolder {

            public TextView section;
            public LinearLayout layout;

            public SectionViewHolder(View view) {
                super(view);
                section = (TextView) view.findViewById(R.id.textview_sharing_section);
                layout = (LinearLayout) view.findViewById(R.id.layout_sharing_section);
            }
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public LinearLayout itemLayout;
            public LinearLayout headerLayout;
            public LinearLayout checkboxLayout;
            public ImageView arrow;

            public DeviceViewHolder(View view) {
                super(view);
                itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
                headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
                checkboxLayout = (LinearLayout) view.findViewById(R.id.checkbox_layout);
                name = (TextView) view.findViewById(R.id.textview_header);
                arrow = (ImageView) view.findViewById(R.id.imageview_arrow);
            }
        }

        /**
         * Never handed to RecyclerView; it only groups the two views of one inflated permission
         * row.
         */
        public class CheckboxViewHolder extends RecyclerView.ViewHolder {

            public AppCompatCheckedTextView checkbox;
            public ImageView icon;

            public CheckboxViewHolder(View view) {
                super(view);
                checkbox = (AppCompatCheckedTextView) view.findViewById(R.id.textview_name);
                icon = (ImageView) view.findViewById(R.id.imageview_icon);
            }
        }

        public ExpandableListAdapter(Context context, List<Object> list) {
            mDataset = list;
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Only two types are returned, so onCreateViewHolder always gets SECTION or DEVICE.
            if (mDataset.get(position) instanceof SharingSection)
                return SECTION;
            else
                return DEVICE;
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a view type other than SECTION or DEVICE, which getItemViewType
            // never returns.
            RecyclerView.ViewHolder holder = null;
            View v;
            switch (viewType) {
                case SECTION:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sharing_textview_section, parent, false);
                    holder = new SectionViewHolder(v);
                    break;
                case DEVICE:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_header_sharing_preset, parent, false);
                    holder = new DeviceViewHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case SECTION:
                    SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                    // The default section has no visible header
                    if (((SharingSection) mDataset.get(position)).getName().equals("DEFAULT")) {
                        sectionHolder.layout.setVisibility(View.GONE);
                    } else {
                        sectionHolder.section.setText(((SharingSection) mDataset.get(position)).getName());
                        sectionHolder.layout.setVisibility(View.VISIBLE);
                    }
                    break;

                case DEVICE:
                    final DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                    deviceHolder.name.setText(((SharingDevice) mDataset.get(position)).getName());
                    // An open device rebuilds its checkbox rows from the model on every bind;
                    // removeAllViews comes first so a recycled holder does not keep rows from an
                    // earlier device or bind.
                    if (expandedHoldersVector.contains((SharingDevice) mDataset.get(position))) {
                        deviceHolder.checkboxLayout.removeAllViews();
                        for (SharingCheckbox ch: ((SharingDevice) mDataset.get(position)).getCheckboxes()) {
                            View view = LayoutInflater.from(deviceHolder.itemLayout.getContext()).inflate(R.layout.listview_item_sharing_preset, deviceHolder.itemLayout, false);
                            CheckboxViewHolder checkboxViewHolder = new CheckboxViewHolder(view);
                            AppCompatCheckedTextView cb = (AppCompatCheckedTextView) view.findViewById(R.id.textview_name);
                            checkboxViewHolder.checkbox = cb;
                            checkboxViewHolder.icon = (ImageView) view.findViewById(R.id.imageview_icon);
                            String text;
                            // The group type chooses an enum whose constant names match permission
                            // names; Enum.valueOf throws IllegalArgumentException if the
                            // permission has no constant of that name in the chosen enum.
                            switch (currentGroup.getGroupType()) {
                                case PG:
                                    text = SharingEnumStrings.PermissionsEnumPg.valueOf(ch.getPermission().name()).toString();
                                    break;
                                case PIR:
                                    text = SharingEnumStrings.PermissionsEnumPir.valueOf(ch.getPermission().name()).toString();
                                    break;
                                case THERMOMETER:
                                    text = SharingEnumStrings.PermissionsEnumThermometer.valueOf(ch.getPermission().name()).toString();
                                    break;
                                case THERMOSTAT:
                                    text = SharingEnumStrings.PermissionsEnumThermostat.valueOf(ch.getPermission().name()).toString();
                                    break;
                                case METER:
                                    text = SharingEnumStrings.PermissionsEnumMeter.valueOf(ch.getPermission().name()).toString();
                                    break;
                                case CAMERA:
                                    text = SharingEnumStrings.PermissionsEnumCamera.valueOf(ch.getPermission().name()).toString();
                                    break;
                                default:
                                    text = SharingEnumStrings.PermissionsEnumSection.valueOf(ch.getPermission().name()).toString();
                                    break;
                            }
                            cb.setText(text);
                            // The icon comes from PermissionsIconEnum by the same permission name,
                            // and getValue is passed to getDrawable as the drawable resource id.
                            checkboxViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, SharingEnumStrings.PermissionsIconEnum.valueOf(ch.getPermission().name()).getValue()));
                            cb.setCheckMarkDrawable(R.drawable.gallery_filter_checkbox_background);
                            // The checked state always comes from the model, not from the view, so
                            // a rebind shows whatever checkDependencies left in place.
                            cb.setChecked(isItemChecked(ch));
                            cb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CheckedTextView item = (CheckedTextView) view;
                                    boolean changed = item.isChecked();
                                    item.setChecked(!item.isChecked());
                                    setItemChecked(ch, item.isChecked());
                                    sharingItems.checkDependencies(ch);
                                    notifyDataSetChanged();
                                    if (isItemChecked(ch) != changed) {
                                        ((SharingDetailFragment) getParentFragment()).onChange();
                                    }
                                }
                            });

                            // A disabled permission is drawn at 30% alpha and cannot be clicked;
                            // both branches set alpha and enabled state because row views are
                            // newly inflated each time but rows must match the model exactly.
                            if (ch.isDisabled()) {
                                checkboxViewHolder.icon.setAlpha(0.3f);
                                checkboxViewHolder.checkbox.setAlpha(0.3f);
                                checkboxViewHolder.checkbox.setEnabled(false);
                            } else {
                                checkboxViewHolder.icon.setAlpha(1f);
                                checkboxViewHolder.checkbox.setAlpha(1f);
                                checkboxViewHolder.checkbox.setEnabled(true);
                            }
                            deviceHolder.checkboxLayout.addView(view);
                        }
                        // Open look: rotated arrow and the element background colour, the same end
                        // state the expand animation reaches.
                        deviceHolder.checkboxLayout.setVisibility(View.VISIBLE);
                        deviceHolder.arrow.setImageResource(R.drawable.ic_cnt_section_dropdown_rotated);
                        deviceHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, kswr.libs.views.R.color.App_Element_Be));
                    } else {
                        // Closed look: no checkbox rows and a background of #00FFFFFF, which has
                        // zero alpha and so is the start colour of the expand animation.
                        deviceHolder.checkboxLayout.removeAllViews();
                        deviceHolder.checkboxLayout.setVisibility(View.GONE);
                        deviceHolder.arrow.setImageResource(R.drawable.ic_cnt_section_dropdown);
                        deviceHolder.itemLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                    }
                    // The listener reads mDataset.get(position) with the position this bind
                    // received, and builds the same checkbox rows as the bind path above.
                    deviceHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            final int colorFrom = Color.parseColor("#00FFFFFF");
                            final int colorTo = ContextCompat.getColor(context, kswr.libs.views.R.color.App_Element_Be);
                            // Opening: the device is added to the vector before its rows are
                            // built, so any rebind during or after the animation keeps it open.
                            if (!expandedHoldersVector.contains((SharingDevice) mDataset.get(position))) {
                                deviceHolder.checkboxLayout.removeAllViews();
                                expandedHoldersVector.add((SharingDevice) mDataset.get(position));

                                for (final SharingCheckbox checkbox: ((SharingDevice) mDataset.get(position)).getCheckboxes()) {
                                    View view2 = LayoutInflater.from(deviceHolder.itemLayout.getContext()).inflate(R.layout.listview_item_sharing_preset, deviceHolder.itemLayout, false);
                                    CheckboxViewHolder checkboxViewHolder = new CheckboxViewHolder(view2);
                                    AppCompatCheckedTextView cb = (AppCompatCheckedTextView) view2.findViewById(R.id.textview_name);
                                    checkboxViewHolder.checkbox = cb;
                                    checkboxViewHolder.icon = (ImageView) view2.findViewById(R.id.imageview_icon);
                                    String text;
                                    switch (currentGroup.getGroupType()) {
                                        case PG:
                                            text = SharingEnumStrings.PermissionsEnumPg.valueOf(checkbox.getPermission().name()).toString();
                                            break;
                                        case PIR:
                                            text = SharingEnumStrings.PermissionsEnumPir.valueOf(checkbox.getPermission().name()).toString();
                                            break;
                                        case THERMOMETER:
                                            text = SharingEnumStrings.PermissionsEnumThermometer.valueOf(checkbox.getPermission().name()).toString();
                                            break;
                                        case THERMOSTAT:
                                            text = SharingEnumStrings.PermissionsEnumThermostat.valueOf(checkbox.getPermission().name()).toString();
                                            break;
                                        case METER:
                                            text = SharingEnumStrings.PermissionsEnumMeter.valueOf(checkbox.getPermission().name()).toString();
                                            break;
                                        case CAMERA:
                                            text = SharingEnumStrings.PermissionsEnumCamera.valueOf(checkbox.getPermission().name()).toString();
                                            break;
                                        default:
                                            text = SharingEnumStrings.PermissionsEnumSection.valueOf(checkbox.getPermission().name()).toString();
                                            break;
                                    }
                                    cb.setText(text);
                                    checkboxViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, SharingEnumStrings.PermissionsIconEnum.valueOf(checkbox.getPermission().name()).getValue()));
                                    cb.setCheckMarkDrawable(R.drawable.gallery_filter_checkbox_background);
                                    // As in the bind path, the shown state comes from the model.
                                    cb.setChecked(isItemChecked(checkbox));
                                    cb.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            CheckedTextView item = (CheckedTextView) view;
                                            // Same rule as in the bind path: the parent is told
                                            // only when the model value after the click differs
                                            // from the value shown before it.
                                            boolean changed = item.isChecked();
                                            item.setChecked(!item.isChecked());
                                            setItemChecked(checkbox, item.isChecked());
                                            sharingItems.checkDependencies(checkbox);
                                            notifyDataSetChanged();
                                            if (isItemChecked(checkbox) != changed) {
                                                ((SharingDetailFragment) getParentFragment()).onChange();
                                            }
                                        }
                                    });

                                    if (checkbox.isDisabled()) {
                                        checkboxViewHolder.icon.setAlpha(0.3f);
                                        checkboxViewHolder.checkbox.setAlpha(0.3f);
                                        checkboxViewHolder.checkbox.setEnabled(false);
                                    } else {
                                        checkboxViewHolder.icon.setAlpha(1f);
                                        checkboxViewHolder.checkbox.setAlpha(1f);
                                        checkboxViewHolder.checkbox.setEnabled(true);
                                    }
                                    deviceHolder.checkboxLayout.addView(view2);
                                }

                                deviceHolder.checkboxLayout.setVisibility(View.VISIBLE);
                                deviceHolder.arrow.setImageResource(R.drawable.ic_cnt_section_dropdown_rotated);
                                deviceHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, kswr.libs.views.R.color.App_Element_Be));

                                // Started after the visibility change but before the next layout
                                // pass, so the ChangeBounds transition on the whole list animates
                                // the row from its old bounds to its new ones over 300 ms.
                                ChangeBounds change = new ChangeBounds();
                                change.setDuration(300);

                                TransitionManager.beginDelayedTransition(recyclerView, change);

                                // ObjectAnimator drives the row's backgroundColor property, and
                                // ArgbEvaluator blends each colour channel from transparent to the
                                // element colour over the same 300 ms.
                                ObjectAnimator colorAnimation = ObjectAnimator.ofObject(deviceHolder.itemLayout, "backgroundColor",
                                        new ArgbEvaluator(), colorFrom, colorTo);
                                colorAnimation.setDuration(300);
                                colorAnimation.start();
                            } else {
                                // Closing: removing the device from the vector makes the next bind
                                // draw it closed and clear its rows; here the rows are only
                                // hidden.
                                expandedHoldersVector.remove((SharingDevice) mDataset.get(position));

                                deviceHolder.checkboxLayout.setVisibility(View.GONE);
                                deviceHolder.arrow.setImageResource(R.drawable.ic_cnt_section_dropdown);


                                ChangeBounds change = new ChangeBounds();
                                change.setDuration(300);

                                TransitionManager.beginDelayedTransition(recyclerView, change);

                                // Same animator with the colours swapped, fading the background
                                // back to transparent.
                                ObjectAnimator colorAnimation = ObjectAnimator.ofObject(deviceHolder.itemLayout, "backgroundColor",
                                        new ArgbEvaluator(), colorTo, colorFrom);
                                colorAnimation.setDuration(300);
                                colorAnimation.start();
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Index of the group in sharingItems.getGroups() shown by this page, as read from the
     * arguments.
     */
    public int getPosition() {
        return position;
    }
}
