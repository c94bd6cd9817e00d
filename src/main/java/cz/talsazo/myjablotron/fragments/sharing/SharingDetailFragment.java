/*
 * Shows and edits one sharing entry, either a top-level user or a nested sub-user, from the list
 * held by the hosting activity, which must implement SharingView. onCreate finds the entry by id
 * in parentView.getUsers(), or makes an empty user when none matches. onCreateView builds the
 * form, checks the radio button that fits the entry's sharing type and the preset permissions the
 * activity offers, and greys the form out when editing is not allowed. Picking a preset stores its
 * type in selectedSharingType. Picking custom asks the activity to load items, which come back
 * through setItems and fill a tabbed pager. The floating button either saves through
 * parentView.onSaveItem or opens a delete, clone and cancel menu.
 */
package cz.talsazo.myjablotron.fragments.sharing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.EnumUtils;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.sharing.SharingEnumStrings;
import cz.talsazo.myjablotron.model.sharing.SharingItems;
import cz.talsazo.myjablotron.mvp.model.SharingModel;
import cz.talsazo.myjablotron.mvp.view.SharingView;
import cz.talsazo.myjablotron.view.OemToast;
import cz.talsazo.myjablotron.view.SynchronizedScrollView;
import cz.talsazo.myjablotron.view.WrapContentHeightViewPager;

import io.swagger.client.model.ErrorMeta;
import io.swagger.client.model.SharingCreateParams;
import io.swagger.client.model.SharingListSubUserStructure;
import io.swagger.client.model.SharingListUserStructure;

import java.util.List;

import net.jablonet.mobile.R;

/**
 * Must be created through newInstance so that getArguments() is set in onCreate, and must be
 * hosted by an activity that implements SharingView, since onCreate casts it.
 */
public class SharingDetailFragment extends Fragment {
    public static final String TAG = "SharingDetailFragment";

    /**
     * True only when onCreate matched a sub-user. A new share gets a fresh
     * SharingListUserStructure, so it never counts as a sub-user.
     */
    private boolean isSubUser()
    {
        return user == null;
    }

    /**
     * Set by onChange once the selected type really changes. While it is false, an existing
     * entry's floating button opens the menu instead of saving.
     */
    public boolean change = false;
    /**
     * Mirrors the greyed-out state: true after setWindowDisabled and false after setWindowEnabled.
     */
    public boolean disableCheckboxes = false;

    private LinearLayout layoutName;
    private LinearLayout layoutRadiobuttons;
    private LinearLayout layoutLevel;
    private LinearLayout layoutReadonly;
    private RadioButton radioStatus;
    private RadioButton radioControlChange;
    private RadioButton radioControlChangeShare;
    private RadioButton radioCustom;
    private TextView textviewLevel;
    private PagerAdapter mPagerAdapter;
    private FloatingActionButton floatingActionButton;
    private ImageView imageViewArrow;
    private EditText edittextUserName;
    private Context context;
    private WrapContentHeightViewPager contentPager;
    private TabLayout tabs;

    /**
     * Non-null only while the popup menu is attached; hideMenu sets it back to null.
     */
    TableLayout layoutMenu;
    private boolean clone;
    private boolean newUser;

    private SynchronizedScrollView scrollView;
    private int mCurrentPosition;
    private SharingView parentView;

    /**
     * Set by setItems when items arrive before the fragment is added. onCreateView then builds the
     * pager and clears the flag.
     */
    public boolean setupPager;

    public SharingDetailFragment() {
    }

    /**
     * The id and clone flag are read back in onCreate. A clone starts from the entry with this id,
     * but once the view is built its id becomes 0.
     */
    public static SharingDetailFragment newInstance(long userId, boolean clone) {
        SharingDetailFragment fragment = new SharingDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("userId", userId);
        args.putSerializable("clone", clone);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Name of a SharingCreateParams.SharingTypeEnum constant, kept as a string and turned back
     * into the enum by isSelectedSharingTypeActive. For a new share it stays null until
     * onCreateView derives it from the checked radio button.
     */
    private String selectedSharingType;

    /**
     * Full height of the radio block, measured once on first layout. It stays 0 until then, and
     * expand replaces 0 with 214dp.
     */
    int radiolayoutheight = 0;
    SharingListUserStructure user;
    SharingListSubUserStructure subUser;
    SharingItems sharingItems;
    long userId;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getContext();


        userId = getArguments().getLong("userId");
        clone = getArguments().getBoolean("clone");
        parentView = (SharingView) getActivity();

        // Top-level users are compared first, and a match ends the search. Otherwise that user's
        // sub-users are scanned. Example: a user with id 5 that has a sub-user with id 9, searched
        // with 9, leaves user null and sets subUser, so isSubUser() is true.
        for (SharingListUserStructure userloop :parentView.getUsers()) {
            if (userId == userloop.getUserId()){
                user = userloop;
                break;
            } else if (userloop.getSubUsers() != null){
                for (SharingListSubUserStructure subloop :userloop.getSubUsers()) {
                    if (userId == subloop.getUserId()) {
                        subUser = subloop;
                    }
                }
            }
        }

        // No match means a new share. A blank user object keeps the later user-based branches from
        // hitting a null user.
        if (user == null && subUser == null) {
            newUser = true;
            user = new SharingListUserStructure();
        } else {
            // An existing entry starts with its stored type selected, so clicking the preset it
            // already has counts as no change.
            selectedSharingType = isSubUser() ? subUser.getSharingType().toString() : user.getSharingType().toString();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // setHasOptionsMenu is called before inflating. The inflated root must be a
        // RelativeLayout, because addFloatingButton casts it to one.
        View view = inflater.inflate(R.layout.fragment_sharing_detail, container, false);

        textviewLevel = (TextView) view.findViewById(R.id.textview_level);
        imageViewArrow = (ImageView) view.findViewById(R.id.imageview_arrow);
        edittextUserName = (EditText) view.findViewById(R.id.edittext_user);

        // New and cloned shares start with an empty login to be typed in. Existing entries show
        // their stored login.
        String stringUser = (newUser || clone) ? "" : isSubUser() ? subUser.getUserLogin() : user.getUserLogin();

        edittextUserName.setText(stringUser);
        edittextUserName.setHint(R.string.share_form_target_placeholder);
        // Equivalent to newUser || clone: the login field can only be edited for a share that has
        // no login yet.
        edittextUserName.setEnabled(newUser ? true : clone);

        layoutRadiobuttons = (LinearLayout) view.findViewById(R.id.layout_radiobuttons_level);
        layoutReadonly = (LinearLayout) view.findViewById(R.id.layout_readonly);
        layoutName = (LinearLayout) view.findViewById(R.id.layout_name);
        layoutLevel = (LinearLayout) view.findViewById(R.id.layout_header_level);


        View radioBottomView = view.findViewById(R.id.radio_custom_bottom_view);
        radioBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view below the custom radio switches to custom only while that radio is
                // enabled, so the read-only form ignores it.
                if(radioCustom.isEnabled()) changeToCustomSharing();
            }
        });
        radioStatus = (RadioButton) view.findViewById(R.id.radio_status);
        // Each preset radio is hidden unless parentView.getFormPresetPermission() lists its name,
        // compared case-insensitively by hasFormPresetPermission.
        if(!hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.READ)) {
            radioStatus.setVisibility(View.GONE);
        }

        radioControlChange = (RadioButton) view.findViewById(R.id.radio_control_change);
        if(!hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.CONTROL)) {
            radioControlChange.setVisibility(View.GONE);
        }

        radioControlChangeShare = (RadioButton) view.findViewById(R.id.radio_control_change_share);
        if(!hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.SHARE)) {
            radioControlChangeShare.setVisibility(View.GONE);
        }

        radioCustom = (RadioButton) view.findViewById(R.id.radio_custom);
        if(!hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.CUSTOM)) {
            radioCustom.setVisibility(View.GONE);
        }

        radioStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are cleared and the change is marked only when the type really changes.
                // Example: clicking Status while READ is already selected leaves change false. In
                // either case the custom tabs are hidden.
                if (!isSelectedSharingTypeActive(SharingCreateParams.SharingTypeEnum.READ)) {
                    parentView.clearItems();
                    selectedSharingType = SharingCreateParams.SharingTypeEnum.READ.toString();
                    onChange();
                }

                hideCustomContent();
            }
        });

        radioControlChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectedSharingTypeActive(SharingCreateParams.SharingTypeEnum.CONTROL)) {
                    parentView.clearItems();
                    selectedSharingType = SharingCreateParams.SharingTypeEnum.CONTROL.toString();
                    onChange();
                }
                hideCustomContent();
            }
        });

        radioControlChangeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectedSharingTypeActive(SharingCreateParams.SharingTypeEnum.SUBOWNER)) {
                    parentView.clearItems();
                    selectedSharingType = SharingCreateParams.SharingTypeEnum.SUBOWNER.toString();
                    onChange();
                }
                hideCustomContent();
            }
        });

        radioCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToCustomSharing();
            }
        });

        layoutLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The block counts as collapsed only when it is exactly 12dp tall, the height that
                // collapse and prepareCustomContent leave. A tap then expands it to the measured
                // height. A tap on the open block collapses it only while custom is selected, so
                // preset choices stay visible.
                if (layoutRadiobuttons.getHeight() == (int)Utils.convertDpToPx(context, 12)){
                    expand(layoutRadiobuttons, 300, radiolayoutheight);
                } else {
                    if (radioCustom.isChecked()) {
                        collapse(layoutRadiobuttons, 300, (int)Utils.convertDpToPx(context, 12));
                    }
                }
            }
        });
        tabs = (TabLayout) view.findViewById(R.id.pager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // A tab change scrolls back to the anchor view registered on the scroll view
                // below.
                scrollView.scrollToAnchor();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        contentPager = (WrapContentHeightViewPager)view.findViewById(R.id.content);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
            @Override
            public void onPageSelected(int position) {
                // WrapContentHeightViewPager is asked to measure the new page again, so the
                // pager's height follows the selected page.
                mCurrentPosition = position;
                contentPager.reMeasureCurrentPage(position);
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        scrollView = (SynchronizedScrollView)view.findViewById(R.id.scrollview);
        // scrollToAnchor in the tab listener relies on this anchor. The tab strip is handed to the
        // scroll view too.
        scrollView.setAnchorView(view.findViewById(R.id.anchor));
        scrollView.setSynchronizedView(tabs);

        addFloatingButton((RelativeLayout)view);

        // The listener removes itself on its first call. The height is therefore taken once, from
        // the fully laid-out block, before any collapse shrinks it.
        layoutRadiobuttons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                layoutRadiobuttons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                radiolayoutheight = layoutRadiobuttons.getMeasuredHeight();
            }
        });

        // An existing entry's type maps to a radio button. OWNER and SUBOWNER share the SHARE
        // preset. When that preset is not offered, checkPermissionWithMaxRights checks the first
        // preset that is. For CUSTOM, the tabs and pager are shown straight away, though they stay
        // empty until setItems supplies items.
        if (!newUser) {
            if (user != null) {
                switch (user.getSharingType()) {
                    case OWNER:
                    case SUBOWNER:
                        if(hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.SHARE)) {
                            radioControlChangeShare.setChecked(true);
                        } else {
                            checkPermissionWithMaxRights();
                        }
                        break;

                    case CONTROL:
                        if(hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.CONTROL)) {
                            radioControlChange.setChecked(true);
                        } else {
                            checkPermissionWithMaxRights();
                        }
                        break;

                    case READ:
                        if(hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.READ)) {
                            radioStatus.setChecked(true);
                        } else {
                            checkPermissionWithMaxRights();
                        }
                        break;

                    case CUSTOM:
                        if(hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.CUSTOM)) {
                            radioCustom.setChecked(true);
                            showCustomContent();
                        } else {
                            checkPermissionWithMaxRights();
                        }
                        break;
                }
            } else if (subUser != null) {
                switch (subUser.getSharingType()) {
                    case OWNER:
                    case SUBOWNER:
                        if(hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.SHARE)) {
                            radioControlChangeShare.setChecked(true);
                        } else {
                            checkPermissionWithMaxRights();
                        }
                        break;

                    case CONTROL:
                        if(hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.CONTROL)) {
                            radioControlChange.setChecked(true);
                        } else {
                            checkPermissionWithMaxRights();
                        }
                        break;

                    case READ:
                        if(hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.READ)) {
                            radioStatus.setChecked(true);
                        } else {
                            checkPermissionWithMaxRights();
                        }
                        break;

                    case CUSTOM:
                        if(hasFormPresetPermission(SharingModel.FormPresetPermissionEnum.CUSTOM)) {
                            radioCustom.setChecked(true);
                            showCustomContent();
                        } else {
                            checkPermissionWithMaxRights();
                        }
                        break;
                }
            }
        } else {
            // A new share starts on the first preset the activity offers.
            checkPermissionWithMaxRights();
        }
        // Edit rights are applied after the radio state is set, so a read-only entry still shows
        // its type but with the radios disabled.
        checkCanEditPermission();
        // Items that arrived before the views existed are applied now.
        if(setupPager) {
            setupPager = false;
            setupPager(sharingItems);
            changeToCustomSharing();
        }
        // From here on a clone uses id 0. That is the id later calls to onSaveItem and
        // loadCustomContent receive.
        if(clone) {
            userId = 0;
        }
        // A new share takes its type from whichever radio was just checked. It falls back to READ
        // when none is checked, for example when the preset list is empty. It shows the save icon
        // at once, because a new share's button always saves.
        if (newUser) {
            if (radioCustom.isChecked()) {
                changeToCustomSharing();
            } else if (radioControlChangeShare.isChecked()) {
                selectedSharingType = SharingCreateParams.SharingTypeEnum.SUBOWNER.toString();
                hideCustomContent();
            } else if (radioControlChange.isChecked()) {
                selectedSharingType = SharingCreateParams.SharingTypeEnum.CONTROL.toString();
                hideCustomContent();
            } else {
                selectedSharingType = SharingCreateParams.SharingTypeEnum.READ.toString();
                hideCustomContent();
            }
            floatingActionButton.setImageResource(R.drawable.ic_actionbtn_save);
        } else if (clone) {
            floatingActionButton.setImageResource(R.drawable.ic_actionbtn_save);
        }
        return view;
    }

    /** Checks the radio button of the first permission preset the server offers. */
    private void checkPermissionWithMaxRights() {
        // Only the first entry of the list is used, even when later entries are known presets. A
        // null or empty list, or a first entry that EnumUtils.searchEnum cannot match, shows a
        // generic error toast and leaves every radio unchecked.
        List<String> permissions = parentView.getFormPresetPermission();
        if(permissions != null && permissions.size() != 0) {
            SharingModel.FormPresetPermissionEnum permissionEnum = EnumUtils.searchEnum(SharingModel.FormPresetPermissionEnum.class, permissions.get(0));
            if(permissionEnum == null) {
                parentView.showErrorMessage(null, ErrorMeta.DisplayTypeEnum.TOAST);
            } else {
                switch (permissionEnum) {
                    case SHARE:
                        radioControlChangeShare.setChecked(true);
                        break;

                    case CONTROL:
                        radioControlChange.setChecked(true);
                        break;

                    case READ:
                        radioStatus.setChecked(true);
                        break;

                    case CUSTOM:
                        radioCustom.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        } else {
            parentView.showErrorMessage(null, ErrorMeta.DisplayTypeEnum.TOAST);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Turns the stored string back into an enum constant and compares it by identity with the
     * given type.
     */
    private boolean isSelectedSharingTypeActive(SharingCreateParams.SharingTypeEnum sharingType) {
        return EnumUtils.searchEnum(SharingCreateParams.SharingTypeEnum.class, selectedSharingType) == sharingType;
    }


    /**
     * The new icon goes with a new click action: once change is true, the floating button saves
     * instead of opening the menu.
     */
    public void onChange(){
        change = true;
        floatingActionButton.setImageResource(R.drawable.ic_actionbtn_save);
    }


    private void checkCanEditPermission() {
        // New and cloned shares are always editable
        boolean enabled = (newUser || clone) ? true : isSubUser() ? subUser.getPermission() != null && subUser.getPermission().getCanEdit() : user.getPermission() != null && user.getPermission().getCanEdit();

        // A missing permission object counts as no edit right, so such an entry opens read-only
        // with the notice visible.
        if (enabled) {
            layoutReadonly.setVisibility(View.GONE);

            setWindowEnabled();
        } else {
            layoutReadonly.setVisibility(View.VISIBLE);

            setWindowDisabled();
        }
    }

    /**
     * Undoes setWindowDisabled. hideMenu calls it only when the entry may be edited.
     */
    private void setWindowEnabled() {
        layoutName.setAlpha(1);
        layoutLevel.setAlpha(1);
        layoutRadiobuttons.setAlpha(1);
        radioStatus.setEnabled(true);
        radioControlChange.setEnabled(true);
        radioControlChangeShare.setEnabled(true);
        radioCustom.setEnabled(true);
        tabs.setAlpha(1);
        contentPager.setAlpha(1);
        disableCheckboxes = false;
        floatingActionButton.setVisibility(View.VISIBLE);
    }
    /**
     * Used both for read-only entries and to dim the form behind the popup menu. The floating
     * button is hidden, so a read-only entry can neither save nor open the menu.
     */
    private void setWindowDisabled() {
        layoutName.setAlpha((float)0.15);
        layoutLevel.setAlpha((float)0.15);
        layoutRadiobuttons.setAlpha((float)0.15);
        radioStatus.setEnabled(false);
        radioControlChange.setEnabled(false);
        radioControlChangeShare.setEnabled(false);
        radioCustom.setEnabled(false);
        tabs.setAlpha((float)0.15);
        contentPager.setAlpha((float)0.15);
        disableCheckboxes = true;
        floatingActionButton.setVisibility(View.GONE);
    }


    /**
     * The button is built in code and added last to the root RelativeLayout, so it is drawn above
     * the form. It sits 29dp from the right edge and 32dp from the bottom edge.
     */
    private void addFloatingButton(final RelativeLayout rl) {
        floatingActionButton = new FloatingActionButton(getActivity());

        floatingActionButton.setImageResource(R.drawable.ic_actionbtn_more);
        floatingActionButton.setSize(FloatingActionButton.SIZE_NORMAL);
        floatingActionButton.setScaleType(ImageView.ScaleType.CENTER);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lp.setMargins(0, 0, Utils.getPixelsFromDips(29), Utils.getPixelsFromDips(32));
        floatingActionButton.setLayoutParams(lp);

        floatingActionButton.setBackgroundColor(ContextCompat.getColor(getActivity(), kswr.libs.views.R.color.App_Element_Be));

        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), kswr.libs.views.R.color.App_Element_Be)));

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New and cloned shares always save. An existing entry saves only after onChange;
                // otherwise the menu opens. Example: opening an entry and choosing Control sets
                // change, so the next tap saves.
                if (change || newUser || clone) {
                    if (newUser || clone) {
                        String userEmailOrLogin = edittextUserName.getText().toString();
                        // The login of a new or cloned share must be a valid email. An empty field
                        // gives the "required" message and a malformed one the format message.
                        // Focus, scroll position and keyboard return to the field, and nothing is
                        // saved.
                        if(userEmailOrLogin.isEmpty() || !Utils.validateEmailAddress(userEmailOrLogin)) {
                            if(userEmailOrLogin.isEmpty()) {
                                OemToast.showError(getContext(), getString(R.string.form_validation_regex_email_required), 4000);
                            } else if(!Utils.validateEmailAddress(userEmailOrLogin)) {
                                OemToast.showError(getContext(), getString(R.string.form_validation_regex_email), 4000);
                            }
                            edittextUserName.requestFocus();
                            scrollView.smoothScrollTo(0, 0);
                            Utils.showKeyboard(getActivity());
                            return;
                        }
                    }

                    parentView.showTransparentWaitDialog();
                    // Existing entries send their stored login, since their login field is
                    // disabled. New and cloned shares send the typed text.
                    parentView.onSaveItem(userId,
                            !newUser && !clone ? isSubUser() ? subUser.getUserLogin() : user.getUserLogin() : edittextUserName.getText().toString(),
                            selectedSharingType, sharingItems, newUser, clone);
                } else {
                    showMenu(rl);
                }
            }
        });

        rl.addView(floatingActionButton);
    }

    private void hideMenu() {
        // The menu only opens for an existing entry that has not changed, so that entry's stored
        // edit right decides whether the form is re-enabled. The floating button is shown again
        // either way.
        boolean enabled = isSubUser() ? subUser.getPermission() != null && subUser.getPermission().getCanEdit() : user.getPermission() != null && user.getPermission().getCanEdit();

        if(enabled){
            setWindowEnabled();
        }
        floatingActionButton.setVisibility(View.VISIBLE);
        layoutMenu.setVisibility(View.GONE);
        layoutMenu = null;
    }


    /**
     * Dims the form, then inflates the menu into the same root layout, pinned to the bottom-right
     * corner where the floating button was.
     */
    private void showMenu(RelativeLayout layout) {

        setWindowDisabled();

        LayoutInflater layoutInflater
                = (LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutMenu = (TableLayout) layoutInflater.inflate(R.layout.sharing_menu_buttons_layout, null);
        if(clone) {
            View cloneButton = layoutMenu.findViewById(R.id.tableRow_clone);
            cloneButton.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layoutMenu.setLayoutParams(lp);

        TableRow tableRowDelete = (TableRow) layoutMenu.findViewById(R.id.tableRow_delete);

        // The delete row needs getCanRemove and the clone row needs getCanEdit. A missing
        // permission object hides both.
        boolean enabledDelete = isSubUser() ? subUser.getPermission() != null && subUser.getPermission().getCanRemove() : user.getPermission() != null && user.getPermission().getCanRemove();

        if (!enabledDelete) tableRowDelete.setVisibility(View.GONE);

        TableRow tableRowClone = (TableRow) layoutMenu.findViewById(R.id.tableRow_clone);

        boolean enabledClone = isSubUser() ? subUser.getPermission() != null && subUser.getPermission().getCanEdit() : user.getPermission() != null && user.getPermission().getCanEdit();

        if (!enabledClone) tableRowClone.setVisibility(View.GONE);

        TextView textviewDelete = (TextView) layoutMenu.findViewById(R.id.textview_delete);
        TextView textviewClone = (TextView) layoutMenu.findViewById(R.id.textview_clone);
        TextView textviewStorno = (TextView) layoutMenu.findViewById(R.id.textview_storno);
        FloatingActionButton fabDelete = (FloatingActionButton) layoutMenu.findViewById(R.id.fab_delete);
        FloatingActionButton fabClone = (FloatingActionButton) layoutMenu.findViewById(R.id.fab_clone);
        FloatingActionButton fabStorno = (FloatingActionButton) layoutMenu.findViewById(R.id.fab_storno);

        // Each label forwards its tap to the matching small button, so the label and the button
        // run the same action.
        textviewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabDelete.performClick();
            }
        });
        textviewClone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabClone.performClick();
            }
        });
        textviewStorno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabStorno.performClick();
            }
        });

        fabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the confirmation is shown. A sub-user is always
                // reported as having no sub-users. A top-level user has them only when its list is
                // non-empty.
                hideMenu();
                long userIdDelete = isSubUser() ? subUser.getUserId() : user.getUserId();
                boolean hasSubUser = isSubUser() ? false : user.getSubUsers() != null && user.getSubUsers().size() > 0;
                parentView.showDeleteConfirmation(userIdDelete, hasSubUser, true);
            }
        });
        fabClone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentView.cloneDetail(userId);
            }
        });
        fabStorno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });

        floatingActionButton.setVisibility(View.GONE);
        layout.addView(layoutMenu);
    }

    /**
     * Always grows from 0, not from the current height, to the target. Example: a measured height
     * of 600px animates 0 to 600 over 300ms, slowing down towards the end. A target of 0, meaning
     * the block was never measured, becomes 214dp.
     */
    private void expand(final View v, int duration, int targetHeight) {
        imageViewArrow.setImageResource(R.drawable.ic_cnt_section_dropdown_rotated);
        targetHeight = targetHeight == 0 ?  (int)Utils.convertDpToPx(context, 214) :targetHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Shrinks from the current height to the target and shows the arrow again, which
     * hideCustomContent may have hidden.
     */
    private void collapse(final View v, int duration, int targetHeight) {
        imageViewArrow.setImageResource(R.drawable.ic_cnt_section_dropdown);
        imageViewArrow.setVisibility(View.VISIBLE);
        int prevHeight  = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * One page per item group. The offscreen limit equals the page count, so every page is kept
     * alive once created.
     */
    private void setupPager(SharingItems sharingItems) {
        mPagerAdapter = new SharingPagerAdapter(getChildFragmentManager(), sharingItems);
        contentPager.setAdapter(mPagerAdapter);
        contentPager.setOffscreenPageLimit(mPagerAdapter.getCount());


        tabs.setupWithViewPager(contentPager);

        // The TabLayout's first child holds the tab views. The first tab gets the content padding
        // on its left and 10dp on its right, the last tab the reverse, and the others 10dp on both
        // sides. With a single tab, only the first-tab rule applies.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            if(i == 0) {
                p.setMargins((int)getResources().getDimension(kswr.libs.views.R.dimen.App_Padding_Content), 0, (int)Utils.convertDpToPx(context, 10), 0);
            } else if(i == tabs.getTabCount() - 1) {
                p.setMargins((int)Utils.convertDpToPx(context, 10), 0, (int)getResources().getDimension(kswr.libs.views.R.dimen.App_Padding_Content), 0);
            } else {
                p.setMargins((int)Utils.convertDpToPx(context, 10), 0, (int)Utils.convertDpToPx(context, 10), 0);
            }
            tab.requestLayout();
        }
    }

    /**
     * Collapsing to 12dp leaves exactly the height the header click treats as collapsed.
     */
    private void prepareCustomContent() {
        radioCustom.setChecked(true);
        selectedSharingType = SharingCreateParams.SharingTypeEnum.CUSTOM.toString();

        collapse(layoutRadiobuttons, 300, (int)Utils.convertDpToPx(context, 12));

    }
    private void showCustomContent() {
        tabs.setVisibility(View.VISIBLE);

        contentPager.setVisibility(View.VISIBLE);

        textviewLevel.setText(R.string.share_role_custom);
    }

    /**
     * The preset radios are unchecked by hand before custom is checked. The change is marked only
     * on a real switch, and items are requested only when none are loaded. Example: the first tap
     * with no items only asks loadCustomContent. When setItems arrives, it calls this again; the
     * type is already CUSTOM, so onChange does not run twice, and the now-present items are shown.
     */
    public void changeToCustomSharing() {
        radioControlChange.setChecked(false);
        radioControlChangeShare.setChecked(false);
        radioStatus.setChecked(false);
        radioCustom.setChecked(true);

        if (!isSelectedSharingTypeActive(SharingCreateParams.SharingTypeEnum.CUSTOM)) {
            selectedSharingType = SharingCreateParams.SharingTypeEnum.CUSTOM.toString();
            onChange();
            if (sharingItems == null) {
                parentView.loadCustomContent(userId, false);
            }
        }

        if (sharingItems != null) {
            prepareCustomContent();
            showCustomContent();
        }
    }

    /**
     * The arrow is hidden along with the tabs and pager, and the heading goes back to the generic
     * permission-level title.
     */
    private void hideCustomContent() {
        imageViewArrow.setVisibility(View.GONE);

        tabs.setVisibility(View.GONE);

        contentPager.setVisibility(View.GONE);

        textviewLevel.setText(R.string.share_cnt_permission_level_title);
    }

    /**
     * A null result is ignored. When the fragment is added, the pager is built and custom mode is
     * applied now. Otherwise the flag defers both to onCreateView.
     */
    public void setItems(SharingItems sharingItems) {
        if (sharingItems == null) {
            return;
        }
        this.sharingItems = sharingItems;
        if(isAdded()) {
            setupPager(sharingItems);
            changeToCustomSharing();
        } else {
            setupPager = true;
        }
    }

    /**
     * A null permission, or a null or empty preset list, means the preset is not offered.
     * Otherwise any entry equal to the enum name, ignoring case, grants it.
     */
    private boolean hasFormPresetPermission(SharingModel.FormPresetPermissionEnum permission) {
        if(permission == null) {
            return false;
        }
        if (parentView.getFormPresetPermission() == null) {
            return false;
        }
        if(parentView.getFormPresetPermission().size() == 0) {
            return false;
        }

        for (String currentPermission : parentView.getFormPresetPermission()) {
            if(currentPermission.equalsIgnoreCase(permission.toString())) {
                return true;
            }
        }
        return false;
    }


    /**
     * One tab per group in the loaded items. Each title comes from
     * SharingEnumStrings.GroupTypeEnum.valueOf on the group's type name, which throws
     * IllegalArgumentException when no constant has that name.
     */
    private class SharingPagerAdapter extends FragmentPagerAdapter {
        private String tabTitles[];
        public SharingPagerAdapter(FragmentManager fm, SharingItems sharingItems) {
            super(fm);
            tabTitles = new String[sharingItems.getGroups().size()];
            for (int i = 0; i < tabTitles.length; i++) {
                tabTitles[i] = SharingEnumStrings.GroupTypeEnum.valueOf(sharingItems.getGroups().get(i).getGroupType().toString()).toString();
            }
        }


        @Override
        public Fragment getItem(int position) {
            // Each page gets the current userId and its position, which is a group index.
            return SharingContentFragment.newInstance(userId, position);
        }

        @Override
        public int getCount() {
            // Returns 0 when no titles are set, and otherwise the number of groups counted in the
            // constructor.
            return tabTitles == null ? 0 : tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
