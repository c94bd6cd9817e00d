/*
 * Shows the user's subscriptions in four sections (expired, expiring, active and removed) and
 * sends row and button clicks to a MyAccountPresenter. onCreateView inflates the layout and looks
 * up and wires every view in setupView before it creates the presenter, so the fields that the
 * presenter's callbacks touch are already set. The presenter then drives the screen through the
 * MyAccountView callbacks: the fill methods add rows, showSection reveals section wrappers, and
 * hideLoader, showEmptyView and openBrowser handle the remaining screen state. Removed
 * subscriptions sit in a one-group ExpandableListView, and its height is recomputed by hand on
 * every group click.
 */
package cz.talsazo.myjablotron.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.mvp.presenter.global.MyAccountPresenter;
import cz.talsazo.myjablotron.mvp.view.global.MyAccountView;

import io.swagger.client.model.UserProductListStructure;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jablonet.mobile.R;

public class MyAccountFragment extends Fragment implements MyAccountView {

    public static String TAG = "MyAccountFragment";
    private SpinKitView spinKitViewLoader;
    private ScrollView scrollView;
    /**
     * Created in onCreateView after setupView, so the click listeners registered there read it
     * only when a click arrives later.
     */
    private MyAccountPresenter mPresenter;
    /**
     * Wrappers are the outer section containers that showSection makes visible, while the group
     * views below are the LinearLayouts that the fill methods append rows to.
     */
    private View activeGroupWrapper, expiredGroupWrapper, expiringGroupWrapper;
    private LinearLayout activeGroupView, expiredGroupView, expiringGroupView;
    private ExpandableListView removedGroupView;
    /**
     * Built in fillRemovedData as a one-element list, and its only title is also the key into
     * listDataChild.
     */
    private ArrayList<String> listDataHeader;
    private HashMap<String, List<UserProductListStructure>> listDataChild;
    /**
     * Despite its name, this holds the adapter given to removedGroupView, not a list view.
     */
    private ExpandableListAdapter expListView;
    private TextView noSubscrText;

    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        setupView(rootView);

        // The presenter receives this fragment as its view, and initialize is called only after
        // every view field has been looked up.
        mPresenter = new MyAccountPresenter(this);
        mPresenter.initialize();

        setupActionBar();

        return rootView;
    }

    private void setupActionBar() {
        // The cast requires the host activity to be a JAActivity; any other host throws a
        // ClassCastException here.
        ActionBar ab = ((JAActivity) getActivity()).getSupportActionBar();

        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setIcon(null);
            ab.setTitle(getString(R.string.account_subscr_title));
        }
    }

    private void setupView(View view) {
        spinKitViewLoader = (SpinKitView) view.findViewById(R.id.loadingIndicator);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        noSubscrText = (TextView) view.findViewById(R.id.no_subscription);

        expiredGroupWrapper = view.findViewById(R.id.my_account_header_expired_wrapper);
        expiredGroupView = (LinearLayout) view.findViewById(R.id.my_account_expired_group_view);
        // All three section containers call the same presenter method and pass no row data, so a
        // click anywhere in a section is treated the same way.
        expiredGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSubscriptionClick();
            }
        });

        expiringGroupWrapper = view.findViewById(R.id.my_account_header_expiring_wrapper);
        expiringGroupView = (LinearLayout) view.findViewById(R.id.my_account_expiring_group_view);
        expiringGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSubscriptionClick();
            }
        });

        activeGroupWrapper = view.findViewById(R.id.my_account_header_active_wrapper);
        activeGroupView = (LinearLayout) view.findViewById(R.id.my_account_active_group_view);
        activeGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSubscriptionClick();
            }
        });

        removedGroupView = (ExpandableListView) view.findViewById(R.id.my_account_header_removed);
        removedGroupView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // The group click listener runs before the list toggles the group, so
                // setListViewHeight is given the clicked position to measure the state after the
                // toggle. Returning false lets the list then expand or collapse as usual.
                setListViewHeight(parent, groupPosition);
                return false;
            }
        });
        removedGroupView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        removedGroupView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        removedGroupView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // Returning false leaves child clicks unhandled, so the list's default handling
                // applies.
                return false;
            }
        });

        View addActionButton = view.findViewById(R.id.my_account_add_action_btn);
        addActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onAddActionClick();
            }
        });
        // The add button gets its listener but starts hidden, and nothing in this class makes it
        // visible.
        addActionButton.setVisibility(View.GONE);
    }

    // Resizes the list to fit its content, treating the clicked group as toggled.
    private void setListViewHeight(ExpandableListView listView, int pos) {

        // The cast assumes the adapter set in fillRemovedData, which is in place because group
        // clicks can only happen once that adapter has rows.
        ExpandableListAdapter listAdapter = (ExpandableListAdapter) listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Each header and child is measured at exactly the list's current width with an unbounded
        // height, which gives its natural wrapped height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            // Passing null as convertView makes the adapter inflate a new view for every
            // measurement instead of reusing one.
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // Children are counted when a group will be open after the click: it is expanded now
            // and is not the clicked group, or it is collapsed now and is the clicked group. For
            // example, with the single group collapsed and a click at position 0, its children are
            // added.
            if (((listView.isGroupExpanded(i)) && (i != pos))
                    || (!listView.isGroupExpanded(i) && (i == pos))) {
                for (int y = 0; y < listAdapter.getChildrenCount(i); y++) {
                    View listItem = listAdapter.getChildView(i, y, false, null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted only between groups, so there are groupCount minus 1 of them, and
        // child dividers are not included. With zero groups this term subtracts one divider
        // height.
        totalHeight += listView.getDividerHeight() * (listAdapter.getGroupCount() - 1);
        // A fixed extra 100 pixels is added to the measured content. For example, a 60 px header
        // plus two 80 px children and no group dividers gives 320.
        totalHeight += 100;
        if (totalHeight < 10) {
            totalHeight = 100;
        }
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void fillExpiredView(List<UserProductListStructure> data) {
        // When the fragment is not attached, the data is dropped, because inflating and reading
        // resources need the activity.
        if (this.isAdded()) {
            for (int i = 0; i < data.size(); i++) {
                View v = getAndBindView(data.get(i), true);
                // Rows are appended, not replaced, so a second call with the same list adds
                // duplicate rows.
                expiredGroupView.addView(v);
            }
        }
    }

    @Override
    public void fillExpiringView(List<UserProductListStructure> data) {
        if (this.isAdded()) {
            for (int i = 0; i < data.size(); i++) {
                View v = getAndBindView(data.get(i), true);
                expiringGroupView.addView(v);
            }
        }
    }

    @Override
    public void fillActiveView(List<UserProductListStructure> data) {
        if (this.isAdded()) {
            for (int i = 0; i < data.size(); i++) {
                View v = getAndBindView(data.get(i), true);
                activeGroupView.addView(v);
            }
        }
    }

    @Override
    public void fillRemovedData(List<UserProductListStructure> data) {
        if (this.isAdded()) {
            listDataHeader = new ArrayList<>();
            listDataChild = new HashMap<>();
            // The single group header is the show-deleted string, and that same string is the map
            // key, so the adapter finds the child list through the header.
            listDataHeader.add(getString(R.string.account_subscr_group_show_deleted));
            listDataChild.put(listDataHeader.get(0), data);

            // Each call builds a new adapter and replaces the one shown before, unlike the other
            // fill methods, which append.
            expListView = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
            removedGroupView.setAdapter(expListView);
        }
    }

    private View getAndBindView(UserProductListStructure data, boolean showButtons) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The row is inflated with a null parent, so no parent layout params are applied until
        // addView attaches it.
        View view = inflater.inflate(R.layout.my_account_row, null);

        bindView(view, data, showButtons);

        return view;
    }

    private void bindView(View view, UserProductListStructure data, boolean showButtons) {
        // Set the name.
        String name;
        // An empty name is shown as a dash placeholder.
        if (!data.getName().isEmpty()) {
            name = data.getName();
        } else {
            name = "-----";
        }

        TextView nameTxt = (TextView) view.findViewById(R.id.my_account_subscription_name);
        nameTxt.setText(name);
        // Bind the subscription's expiration.
        TextView expirationTxt = (TextView) view.findViewById(R.id.my_account_subscription_expiration);
        String expirationDt = data.getStateDateTo();
        // A null end date leaves the expiration text as the layout defines it. The colour is still
        // set by styleExpiration below.
        if (expirationDt != null) {
            // EXPIRED rows get the expired text and every other state gets the near-expiration
            // text, each with the date parsed by Constants.formatIn and reformatted by
            // Utils.formatDate.
            if (data.getState() == UserProductListStructure.StateEnum.EXPIRED) {
                try {
                    expirationTxt.setText(getString(R.string.account_subscr_status_expired
                            , Utils.formatDate(Constants.formatIn.parse(expirationDt))));
                } catch (ParseException e) {
                    // If the date cannot be parsed, the error is logged and the text is left
                    // unchanged instead of failing the whole row.
                    Log.e("error", "error - " + e.getCause() + ", " + e.getMessage());
                }
            } else {
                try {
                    expirationTxt.setText(getString(R.string.account_subscr_status_near_expiration
                            , Utils.formatDate(Constants.formatIn.parse(expirationDt))));
                } catch (ParseException e) {
                    Log.e("error", "error - " + e.getCause() + ", " + e.getMessage());
                }
            }
        }
        // Only the first element of the payment gate list and of the product version list is used,
        // cast to String. Both lists must be non-empty, or get(0) throws.
        styleExpiration(data.getState(), data.getShowWarning(), expirationTxt);
        // Manage buttons
        manageButtons((ImageView) view.findViewById(R.id.my_account_subscription_icon),
                (ImageButton) view.findViewById(R.id.my_account_subscription_action_icon),
                view.findViewById(R.id.separator_line), data, showButtons, data.getProductId(),
                (String) data.getPaymentMethod().getPaymentGate().get(0),
                (String) data.getPaymentMethod().getProductVersion().get(0));
    }

    private void styleExpiration(UserProductListStructure.StateEnum state, boolean showWarning, TextView expirationTxt) {
        // EXPIRED uses the error colour and ACTIVATED without a warning uses the subtle colour.
        // Everything else, including ACTIVATED with the warning flag, uses the warning colour.
        if (state.equals(UserProductListStructure.StateEnum.EXPIRED)) {
            expirationTxt.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Error));
        } else if (state.equals(UserProductListStructure.StateEnum.ACTIVATED) && !showWarning) {
            expirationTxt.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Fe_Subtle));
        } else {
            expirationTxt.setTextColor(ContextCompat.getColor(getContext(), kswr.libs.views.R.color.App_Status_Warning));
        }
    }

    private void manageButtons(ImageView subscriptionIcon, ImageButton actionBtn, View separator, UserProductListStructure data,
                               boolean showButtons, String productId, String gatewayType, String productVersion) {
        // Visual.
        if (data.getType().equals(UserProductListStructure.TypeEnum.HEATING)) {
            // HEATING products get the tcu icon and every other type falls back to the camera
            // icon.
            subscriptionIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.my_account_subscription_icon_tcu));
        } else {
            subscriptionIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.my_account_subscription_icon_camera));
        }
        // Actions.
        if (showButtons) {
            separator.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.VISIBLE);
            // The listener captures this row's product id, gateway type and product version, so
            // each row's action button reports its own subscription.
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onActionClick(productId, gatewayType, productVersion);
                }
            });
        } else {
            separator.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSection(MyAccountPresenter.ExpirationState section) {
        // Each case only makes one section visible and no section is hidden again. With no default
        // branch, any other value is ignored.
        switch (section) {
            case EXPIRED:
                expiredGroupWrapper.setVisibility(View.VISIBLE);
                break;
            case EXPIRING:
                expiringGroupWrapper.setVisibility(View.VISIBLE);
                break;
            case ACTIVE:
                activeGroupWrapper.setVisibility(View.VISIBLE);
                break;
            case REMOVED:
                removedGroupView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void openBrowser(String url) {
        // The URL is opened with a generic view intent. If no installed app handles it,
        // startActivity throws ActivityNotFoundException.
        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
        myWebLink.setData(Uri.parse(url));
        startActivity(myWebLink);
    }

    @Override
    public void hideLoader() {
        // These views are null until setupView runs, so the checks let the methods be called
        // without a crash before the view exists.
        if (spinKitViewLoader != null) {
            spinKitViewLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        if (noSubscrText != null) {
            noSubscrText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter for the removed-subscriptions list. Group positions index the header list, and each
     * header string is the key to its children in the map.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> _listDataHeader; // header titles
        // child data in format of header title, list of subscriptions
        private HashMap<String, List<UserProductListStructure>> _listDataChild;

        public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                     HashMap<String, List<UserProductListStructure>> listChildData) {
            this._context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild = listChildData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Both lookups assume the header has an entry in the map and that the positions are in
            // range.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Child rows reuse the account row layout, showing the name and either the end date or a
         * deleted label, with the action button hidden.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            final UserProductListStructure childText = (UserProductListStructure)
                    getChild(groupPosition, childPosition);
            // A recycled convertView is reused as is and only inflated when none is given, so
            // every field it shows must be set again below.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.my_account_row, null);
            }
            TextView txtListChild = (TextView) convertView.findViewById(R.id.my_account_subscription_name);
            txtListChild.setText(childText.getName());

            TextView nameTxt = (TextView) convertView.findViewById(R.id.my_account_subscription_expiration);
            try {
                // A row with an end date shows only the reformatted date. A row without one shows
                // the deleted status string.
                if (childText.getStateDateTo() != null) {
                    nameTxt.setText(Utils.formatDate(Constants.formatIn.parse(childText.getStateDateTo())));
                } else {
                    nameTxt.setText(MyAccountFragment.this.getString(R.string.account_subscr_status_deleted));
                }
            } catch (ParseException e) {
                Log.e("error", "error - " + e.getCause() + ", " + e.getMessage());
            }
            // Hiding the action icon removes the per-row action from removed subscriptions, since
            // no listener is attached here.
            View imgView = convertView.findViewById(R.id.my_account_subscription_action_icon);
            imgView.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this._listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // IDs are just positions and hasStableIds returns false, so the list does not rely on
            // IDs staying the same across data changes.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            final String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.my_account_removed_header, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.my_account_subscription_name);
            ImageView iv = (ImageView) convertView.findViewById(R.id.arrow);
            // While expanded, the header shows the deleted-group title with the rotated arrow.
            // While collapsed, it shows its own header text, the show-deleted string, with the
            // normal arrow.
            if (isExpanded) {
                iv.setImageResource(R.drawable.ic_cnt_section_dropdown_rotated);
                tv.setText(MyAccountFragment.this.getString(R.string.account_subscr_group_deleted));
            } else {
                iv.setImageResource(R.drawable.ic_cnt_section_dropdown);
                tv.setText(headerTitle);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
