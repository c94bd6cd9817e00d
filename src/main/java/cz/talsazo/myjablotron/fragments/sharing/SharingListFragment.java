/*
 * Shows the people a system is shared with as one scrolling list, plus a floating button that
 * opens the new-sharing screen through the host activity. The host activity must be a
 * SharingActivity that also implements SharingView. onCreateView shows a wait fragment; a later
 * setUsers call turns the API user structures into one flat list of UserWithType rows, attaches a
 * new ListSharingAdapter and dismisses the wait fragment. Each row can be tapped to open its
 * detail or custom-permission content. Rows whose permission allows removal can be swiped left to
 * reveal a delete icon, which asks the host to confirm.
 */
package cz.talsazo.myjablotron.fragments.sharing;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.activity.SharingActivity;
import cz.talsazo.myjablotron.common.EnumUtils;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.sharing.SharingEnumStrings;
import cz.talsazo.myjablotron.mvp.model.SharingModel;
import cz.talsazo.myjablotron.mvp.view.SharingView;
import cz.talsazo.myjablotron.view.LockableScrollListView;

import io.swagger.client.model.SharingListSubUserStructure;
import io.swagger.client.model.SharingListUserStructure;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class SharingListFragment extends Fragment {

    public static final String TAG = "SharingListFragment";

    /** Owner type */
    public static final int TYPE_OWNER = 0;

    /** User type */
    public static final int TYPE_USER = 1;

    /** Subuser type */
    public static final int TYPE_SUBUSER = 2;

    /**
     * Stays null until setUsers receives a non-empty list, and the adapter reads this field
     * directly on every call, so it is only used once an adapter has been set.
     */
    private List<UserWithType> listUsers;
    private FloatingActionButton floatingActionButton;
    /**
     * Captured once in onCreate; the row touch listeners use it to convert the swipe width from dp
     * to pixels.
     */
    private Context context;

    private TextView textviewNoUsers;
    /**
     * Its public scrollingEnabled flag is switched off while a row is dragged sideways and
     * switched back on at touch down, up and cancel.
     */
    private LockableScrollListView listSharing;

    /** Reference to sharing parent */
    private SharingView parentView;

    /**
     * Replaced on every non-empty setUsers call rather than notified of changes.
     */
    private ListSharingAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sharing_list, container, false);

        // Get view items
        textviewNoUsers = (TextView) view.findViewById(R.id.textview_no_users);
        // The layout element must really be a LockableScrollListView or this cast throws.
        listSharing = (LockableScrollListView) view.findViewById(R.id.list_sharing);

        // An empty 120 dp footer leaves space below the last row, so that row can be scrolled
        // clear of the floating button pinned to the bottom right. It is added here, before
        // setUsers attaches an adapter, which older ListView versions require for footers.
        View footerView = new View(getContext());
        footerView.setMinimumHeight(Utils.getPixelsFromDips(120.0F));
        listSharing.addFooterView(footerView);

        // Add floating button
        addFloatingButton((RelativeLayout) view);

        // Show waitFragment
        ((SharingActivity) getActivity()).showWaitFragment();

        // Save reference to parent activity
        parentView = (SharingView) getActivity();

        // parentView is assigned only after the floating button gets its click listener, which
        // works because clicks can only happen after this method returns; a host activity that is
        // not a SharingView makes the cast throw.
        return view;
    }

    /**
     * Add floating button to fragment.
     */
    private void addFloatingButton(RelativeLayout parentLayout) {
        // Create floatingActionButton.
        floatingActionButton = new FloatingActionButton(getActivity());

        // Set icon.
        floatingActionButton.setImageResource(R.drawable.ic_action_new);
        // Standard button size with the icon centred, not scaled.
        floatingActionButton.setSize(FloatingActionButton.SIZE_NORMAL);
        floatingActionButton.setScaleType(ImageView.ScaleType.CENTER);

        // Wrap-content button pinned to the bottom-right corner of the fragment's root
        // RelativeLayout, inset by the shared content padding on the right and bottom.
        RelativeLayout.LayoutParams relativeLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLay.setMargins(0, 0,
            (int) getResources().getDimension(kswr.libs.views.R.dimen.App_Padding_Content),
            (int) getResources().getDimension(kswr.libs.views.R.dimen.App_Padding_Content));

        floatingActionButton.setLayoutParams(relativeLay);

        // Set backgroud color.
        floatingActionButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.App_Accent2));

        // The same accent colour is also given as a single-state tint list, so every button state
        // is drawn in that colour.
        floatingActionButton.setBackgroundTintList(
            ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.App_Accent2)));

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity decides how the new-sharing form is shown.
                parentView.showNewSharing();
            }
        });

        // Add view to layout.
        parentLayout.addView(floatingActionButton);
    }

    /**
     * Set users
     */
    public void setUsers(List<SharingListUserStructure> users) {
        // If users exist, display list of users, otherwise view no users.
        if (users != null && users.size() != 0) {
            // A non-empty list replaces the no-users text with the list.
            textviewNoUsers.setVisibility(View.GONE);
            listSharing.setVisibility(View.VISIBLE);

            // Users
            listUsers = new ArrayList<>();
            // First pass collects only owners, so they always come first whatever their position
            // in the input.
            for (SharingListUserStructure item : users) {
                if (item.getSharingType() == SharingListUserStructure.SharingTypeEnum.OWNER) {
                    listUsers.add(new UserWithType(item, TYPE_OWNER));
                }
            }
            // Second pass adds every non-owner followed by its sub-users, and also appends owners'
            // sub-users, which therefore appear at the owner's input position and not under the
            // owner row. For input [A (user, sub a1), O (owner, sub o1)] the result is [O, A, a1,
            // o1].
            for (SharingListUserStructure item : users) {
                if (item.getSharingType() != SharingListUserStructure.SharingTypeEnum.OWNER) {
                    listUsers.add(new UserWithType(item, TYPE_USER));
                }
                if (item.getSubUsers() != null && item.getSubUsers().size() > 0) {
                    for (SharingListSubUserStructure subitem : item.getSubUsers()) {
                        listUsers.add(new UserWithType(subitem));
                    }
                }
            }

            // A fresh adapter over the new list; ListView then rebuilds all rows, so no change
            // notification is needed.
            mAdapter = new ListSharingAdapter();
            listSharing.setAdapter(mAdapter);
        } else {
            // On null or empty input only visibility changes; listUsers and mAdapter keep whatever
            // an earlier call left.
            textviewNoUsers.setVisibility(View.VISIBLE);
            listSharing.setVisibility(View.GONE);
        }

        // Hide waitFragment
        if (Utils.activityIsNotFinishingAndDestroyed(getActivity())) {
            ((SharingActivity) getActivity()).dismissWaitFragment();
        }
    }

    /**
     * One list row: a user or sub-user held as a SharingListUserStructure, together with its row
     * type (owner, user or sub-user) that picks the layout.
     */
    private class UserWithType {
        private SharingListUserStructure user;

        private int type;

        /**
         * Set only by the user constructor and passed to the delete confirmation; sub-user rows
         * leave it false.
         */
        private boolean hasSubUsers;

        /**
         * Gates the swipe: rows where this is false can still be dragged past the threshold but
         * never move.
         */
        private boolean canRemove;

        public UserWithType(SharingListUserStructure vuser, int vtype) {
            user = vuser;
            type = vtype;
            hasSubUsers = vuser.getSubUsers() != null && vuser.getSubUsers().size() > 0;
            // Requires the permission object to be present; the sub-user constructor has the same
            // requirement.
            canRemove = vuser.getPermission().getCanRemove();
        }

        /**
         * UserWithType constructor from SharingListSubUserStructure.
         *
         * @param vuser Input data.
         */
        public UserWithType(SharingListSubUserStructure vuser) {
            // Copies id, login and permission into a new user structure so all row types can be
            // read the same way; the sub-user list of the copy is left unset.
            user = new SharingListUserStructure();
            user.setUserId(vuser.getUserId());
            user.setUserLogin(vuser.getUserLogin());
            user.setPermission(vuser.getPermission());
            // Maps the sub-user enum to the user enum constant of the same name; any value other
            // than these five leaves the sharing type unset.
            switch (vuser.getSharingType()) {
                case OWNER:
                    user.setSharingType(SharingListUserStructure.SharingTypeEnum.OWNER);
                    break;
                case SUBOWNER:
                    user.setSharingType(SharingListUserStructure.SharingTypeEnum.SUBOWNER);
                    break;
                case CONTROL:
                    user.setSharingType(SharingListUserStructure.SharingTypeEnum.CONTROL);
                    break;
                case READ:
                    user.setSharingType(SharingListUserStructure.SharingTypeEnum.READ);
                    break;
                case CUSTOM:
                    user.setSharingType(SharingListUserStructure.SharingTypeEnum.CUSTOM);
                    break;
            }

            // hasSubUsers is not set here, so it stays false for sub-user rows.
            type = TYPE_SUBUSER;
            canRemove = vuser.getPermission().getCanRemove();
        }

        public SharingListUserStructure getUser() {
            return user;
        }

        public void setUser(SharingListUserStructure user) {
            this.user = user;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Adapter over listUsers that builds one of three row layouts and wires each row's tap, swipe
     * and delete behaviour.
     */
    private class ListSharingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listUsers.size();
        }

        @Override
        public Object getItem(int i) {
            return listUsers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the user id, taken from the copied structure for sub-users as well.
            return listUsers.get(i).getUser().getUserId();
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three TYPE_ constants 0 to 2, because ListView requires every view
            // type to lie in the range from zero to this count minus one.
            return 3;
        }

        @Override
        public int getItemViewType(int i) {
            // The stored row type is used directly as the view type, so ListView only hands back a
            // recycled view made for the same type.
            return listUsers.get(i).getType();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final long user_id;
            // READ is only a starting value; every real branch overwrites it, and only the default
            // branch keeps it.
            SharingListUserStructure.SharingTypeEnum sharingType = SharingListUserStructure.SharingTypeEnum.READ;
            View rootView = convertView;

            // Init layout
            switch (getItemViewType(position)) {
                case TYPE_OWNER:
                    final UserViewHolder ownerHolder;
                    // A recycled view carries its holder as its tag; because view types match, the
                    // cast to the same holder class holds.
                    if (convertView == null) {
                        ownerHolder = new UserViewHolder();
                        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sharing_list_owner_item, null);
                        ownerHolder.layout = (RelativeLayout) rootView.findViewById(R.id.layout_item);
                        // The layout's original top and bottom padding are saved before
                        // setEdgePadding changes them, so a recycled edge row can return to its
                        // normal padding.
                        ownerHolder.baseTop = ownerHolder.layout.getPaddingTop();
                        ownerHolder.baseBottom = ownerHolder.layout.getPaddingBottom();

                        ownerHolder.icon = (ImageView) rootView.findViewById(R.id.imageview_icon);
                        ownerHolder.accountName = (TextView) rootView.findViewById(R.id.textview_account_name);
                        ownerHolder.accountAuthorization = (TextView) rootView.findViewById(R.id.textview_account_authorization);

                        rootView.setTag(ownerHolder);
                    } else {
                        ownerHolder = (UserViewHolder) convertView.getTag();
                    }

                    // Special padding for first and last item
                    setEdgePadding(ownerHolder.layout, ownerHolder.baseTop, ownerHolder.baseBottom, position);

                    // Get item
                    final UserWithType ownerUser = (UserWithType) getItem(position);

                    ownerHolder.accountName.setText(ownerUser.getUser().getUserLogin());
                    // The API enum name is looked up by valueOf in
                    // SharingEnumStrings.SharingTypeEnum, whose toString gives the shown text; a
                    // name missing there throws IllegalArgumentException.
                    ownerHolder.accountAuthorization.setText(SharingEnumStrings.SharingTypeEnum.valueOf(ownerUser.getUser().getSharingType().toString()).toString());

                    user_id = ownerUser.getUser().getUserId();
                    // Kept so the tap handler below can decide between custom and detail screens.
                    sharingType = ownerUser.getUser().getSharingType();
                    break;
                // Same steps as the owner row but with the ordinary item layout.
                case TYPE_USER:
                    final UserViewHolder userHolder;
                    if (convertView == null) {
                        userHolder = new UserViewHolder();
                        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sharing_list_item, null);
                        userHolder.layout = (RelativeLayout) rootView.findViewById(R.id.layout_item);
                        userHolder.baseTop = userHolder.layout.getPaddingTop();
                        userHolder.baseBottom = userHolder.layout.getPaddingBottom();

                        userHolder.icon = (ImageView) rootView.findViewById(R.id.imageview_icon);
                        userHolder.accountName = (TextView) rootView.findViewById(R.id.textview_account_name);
                        userHolder.accountAuthorization = (TextView) rootView.findViewById(R.id.textview_account_authorization);

                        rootView.setTag(userHolder);
                    } else {
                        userHolder = (UserViewHolder) convertView.getTag();
                    }

                    // Special padding for first and last item
                    setEdgePadding(userHolder.layout, userHolder.baseTop, userHolder.baseBottom, position);

                    // Get item
                    final UserWithType user = (UserWithType) getItem(position);

                    userHolder.accountName.setText(user.getUser().getUserLogin());
                    userHolder.accountAuthorization.setText(SharingEnumStrings.SharingTypeEnum.valueOf(user.getUser().getSharingType().toString()).toString());

                    user_id = user.getUser().getUserId();
                    sharingType = user.getUser().getSharingType();
                    break;
                // Sub-user rows use their own layout and holder, which also caches an extra image
                // view.
                case TYPE_SUBUSER:
                    final SubUserViewHolder subHolder;
                    if (convertView == null) {
                        subHolder = new SubUserViewHolder();
                        rootView = LayoutInflater.from(getContext()).inflate(R.layout.sharing_list_sub_item, null);
                        subHolder.layout = (RelativeLayout) rootView.findViewById(R.id.layout_item);
                        subHolder.baseTop = subHolder.layout.getPaddingTop();
                        subHolder.baseBottom = subHolder.layout.getPaddingBottom();

                        subHolder.image = (ImageView) rootView.findViewById(R.id.imageview_image);
                        subHolder.icon = (ImageView) rootView.findViewById(R.id.imageview_icon);
                        subHolder.accountName = (TextView) rootView.findViewById(R.id.textview_account_name);
                        subHolder.accountAuthorization = (TextView) rootView.findViewById(R.id.textview_account_authorization);

                        rootView.setTag(subHolder);
                    } else {
                        subHolder = (SubUserViewHolder) convertView.getTag();
                    }

                    // Special padding for first and last item
                    setEdgePadding(subHolder.layout, subHolder.baseTop, subHolder.baseBottom, position);

                    // Get item
                    final UserWithType subuser = (UserWithType) getItem(position);

                    subHolder.accountName.setText(subuser.getUser().getUserLogin());
                    subHolder.accountAuthorization.setText(SharingEnumStrings.SharingTypeEnum.valueOf(subuser.getUser().getSharingType().toString()).toString());

                    user_id = subuser.getUser().getUserId();
                    sharingType = subuser.getUser().getSharingType();
                    break;
                // Not reached with the three types above; it only keeps user_id assigned.
                default:
                    user_id = 0;
                    break;
            }

            // Get main item parts
            final View container = rootView.findViewById(R.id.container_item);
            // All three row layouts must contain the container, both delete overlays and the
            // delete icon, because these lookups are shared by every row type.
            final View deleteOverlay1 = rootView.findViewById(R.id.delete_overlay1);
            final View deleteOverlay2 = rootView.findViewById(R.id.delete_overlay2);

            // Init all positions and backgrounds
            container.setTranslationX(0);
            // A recycled row may have been left swiped open, so the position and overlays are
            // reset before the new data is shown.
            deleteOverlay1.setAlpha(0);
            deleteOverlay2.setAlpha(0);

            // Final copies for the anonymous touch listener, which cannot capture the reassigned
            // locals.
            final long finalUser_id = user_id;
            final SharingListUserStructure.SharingTypeEnum finalSharingPermission = sharingType;
            container.setOnTouchListener(new View.OnTouchListener() {

                // These fields live in the listener, so each bound row keeps its own gesture
                // state; a new listener replaces it on every getView call.
                int initTouchX = 0;

                int initTouchY = 0;

                int initViewX = 0;

                // The furthest the row may slide left: minus 90 dp in pixels, e.g. minus 180 at
                // density 2.
                int minViewX = ((int) Utils.convertDpToPx(context, 90)) * -1;

                boolean moved = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Enable listview scrolling
                            listSharing.scrollingEnabled = true;
                            // Save init touch position X and Y
                            initTouchX = (int) event.getRawX();
                            // Raw screen coordinates are stored, so the offsets stay correct while
                            // the row itself moves.
                            initTouchY = (int) event.getRawY();

                            // Save init view position X
                            initViewX = (int) v.getX();
                            // getX includes the current translation, so a row that is already open
                            // starts the drag from its open offset.
                            break;
                        // On release a partly open row snaps: with minViewX minus 180 the
                        // threshold is (minus 180 / 3) * 2 = minus 120, so at minus 100 it closes
                        // and at minus 150 it opens fully.
                        case MotionEvent.ACTION_UP:
                            // Enable listview scrolling
                            listSharing.scrollingEnabled = true;
                            if (v.getX() < 0) {
                                if (v.getX() >= ((minViewX) / 3) * 2) {
                                    hideDeleteButton(v, deleteOverlay1, deleteOverlay2);
                                } else {
                                    showDeleteButton(v, minViewX, deleteOverlay1, deleteOverlay2);
                                }
                            }

                            // If user do not move list item
                            if (!moved) {
                                // A tap without movement closes the row and opens its content.
                                hideDeleteButton(v, deleteOverlay1, deleteOverlay2);
                                // The expression reads as (row is CUSTOM and a custom preset
                                // exists) or (a custom preset exists and it is the only preset);
                                // either way the custom-permission content is loaded instead of
                                // the detail.
                                if (finalSharingPermission == SharingListUserStructure.SharingTypeEnum.CUSTOM && hasPermissionCustom() || hasPermissionCustom() && parentView.getFormPresetPermission().size() == 1) {
                                    parentView.loadCustomContent(finalUser_id, true);
                                } else {
                                    // Parent items are cleared before the detail is requested.
                                    parentView.clearItems();
                                    parentView.showDetail(finalUser_id, true);
                                }
                            } else {
                                // Resets the flag so the next gesture starts as a possible tap.
                                moved = false;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // If user just move view position X by less than 14dp, ignore moving view
                            if (Math.abs(event.getRawX() - initTouchX) > Utils.getPixelsFromDips(14)) {

                                // Disable listview scrolling
                                listSharing.scrollingEnabled = false;

                                // Mark that View was moved
                                moved = true;

                                // If delete button cannot be displayed, break
                                if (!listUsers.get(position).canRemove) {
                                    // moved is already true and scrolling is off here, so on
                                    // release a drag on a non-removable row still counts as a
                                    // swipe and not as a tap.
                                    break;
                                }

                                // Do not move view to the right
                                if (!(v.getX() <= 0) || !(v.getX() >= minViewX)) {
                                    // The row's current position must lie between minViewX and 0.
                                    break;
                                }
                                // Do not move view if left or right position is not correct
                                if (!(initViewX + (event.getRawX() - initTouchX) <= 0) || !(initViewX + (event.getRawX() - initTouchX) >= minViewX)) {
                                    // The target position must also lie in that range; a drag
                                    // beyond either end leaves the row where it last was instead
                                    // of clamping it. E.g. initViewX 0 and a 50 px drag left gives
                                    // minus 50, which moves the row.
                                    break;
                                }

                                // Otherwise check X + moving X
                                v.setTranslationX(initViewX + (event.getRawX() - initTouchX));
                                // And change empty background  overlay alpha depending on touch X (100% alpha on min View X)
                                deleteOverlay1.setAlpha(v.getX() / minViewX);
                                // Overlay opacity follows the slide: at minus 90 of minus 180 both
                                // overlays are at half opacity, and they reach full opacity at
                                // minViewX.
                                deleteOverlay2.setAlpha(v.getX() / minViewX);
                            }
                            break;
                        // No break here: cancel falls through to the default snap after scrolling
                        // is re-enabled.
                        case MotionEvent.ACTION_CANCEL:
                            // Enable listview scrolling
                            listSharing.scrollingEnabled = true;
                        // Any other action uses the same two-thirds snap rule as release.
                        default:
                            // Remove delete button if X + X moving is less then 2/3 of delete button width (smart gesture)
                            if (v.getX() < 0) {
                                // Automatic fast (450ms) animation
                                if (v.getX() >= ((minViewX) / 3) * 2) {
                                    // Hide delete button
                                    hideDeleteButton(v, deleteOverlay1, deleteOverlay2);
                                } else {
                                    // Show delete button
                                    showDeleteButton(v, minViewX, deleteOverlay1, deleteOverlay2);
                                }
                            }
                            break;
                    }
                    // Every event is consumed, so taps on the container are handled only by this
                    // listener and not by ListView item clicks.
                    return true;
                }
            });

            // Delete item actions
            ImageView icon = (ImageView) rootView.findViewById(R.id.imageview_delete_item);

            // The delete icon's drawable is wrapped and tinted with a state list, so its colour
            // follows the icon's pressed and other states.
            final ColorStateList colors = icon.getResources().getColorStateList(kswr.libs.views.R.color.App_Accent3_Fe);
            Drawable d = icon.getDrawable();
            d = DrawableCompat.wrap(d);
            DrawableCompat.setTintList(d, colors);
            icon.setImageDrawable(d);

            // A new listener is set on every bind, so a recycled icon always acts on the row at
            // its current position.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserWithType item = (UserWithType) getItem(position);

                    // Call parent for display dialog
                    parentView.showDeleteConfirmation(item.getUser().getUserId(), item.hasSubUsers, false);
                }
            });

            return rootView;
        }

        /**
         * Show delete button.
         *
         * @param view View to move.
         * @param minViewX Min View X .
         * @param deleteOverlay1 First overlay.
         * @param deleteOverlay2 Second overlay.
         */
        private void showDeleteButton(final View view, int minViewX,
            final View deleteOverlay1,
            final View deleteOverlay2) {
            // The row slides to minViewX over 450 ms, and the overlays fade in only after the
            // slide ends.
            view.animate()
                .translationX(minViewX)
                .setDuration(450)
                .withEndAction(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Overlays fade to full opacity with the default animation duration.
                            deleteOverlay1.animate().alpha(1);
                            deleteOverlay2.animate().alpha(1);
                        }
                    });
        }

        /**
         * Hide delete button.
         *
         * @param view View to move.
         * @param deleteOverlay1 First overlay.
         * @param deleteOverlay2 Second overlay.
         */
        private void hideDeleteButton(final View view,
            final View deleteOverlay1,
            final View deleteOverlay2) {
            // Slides back to 0 over 450 ms, then fades the overlays out.
            view.animate()
                .translationX(0)
                .setDuration(450)
                .withEndAction(
                    new Runnable() {
                        @Override
                        public void run() {
                            deleteOverlay1.animate().alpha(0);
                            deleteOverlay2.animate().alpha(0);
                        }
                    });
        }

        /**
         * Apply special padding for first and last item, base padding otherwise.
         */
        private void setEdgePadding(RelativeLayout layout, int baseTop, int baseBottom, int position) {
            // Only the first and the last data rows get the content padding as extra edge space.
            // With four users, position 0 gets the edge on top and position 3 gets it at the
            // bottom. With one user, position 0 gets only the top edge, because the bottom test
            // excludes position 0. The footer view is not counted.
            int edge = (int) getResources().getDimension(kswr.libs.views.R.dimen.App_Padding_Content);
            layout.setPadding(layout.getPaddingLeft(), position == 0 ? edge : baseTop,
                layout.getPaddingRight(), position != 0 && position == listUsers.size() - 1 ? edge : baseBottom);
        }

        /**
         * Custom permission checker.
         * @return Custom permission.
         */
        private boolean hasPermissionCustom() {
            // The presets are read from the host on every call, and a tap may run this check
            // twice.
            List<String> items = parentView.getFormPresetPermission();
            if (items == null || items.size() == 0) {
                return false;
            }

            SharingModel.FormPresetPermissionEnum permissionEnum;
            for (String item : items) {
                // Each preset string is matched against the enum; a null result is skipped, and
                // the first CUSTOM match ends the search.
                permissionEnum = EnumUtils.searchEnum(SharingModel.FormPresetPermissionEnum.class, item);
                if (permissionEnum != null && permissionEnum == SharingModel.FormPresetPermissionEnum.CUSTOM) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Caches the views of a user or owner row, found once when the row is inflated, together
         * with its original vertical padding.
         */
        private class UserViewHolder {
            RelativeLayout layout;

            int baseTop;

            int baseBottom;

            ImageView icon;

            TextView accountName;

            TextView accountAuthorization;
        }

        /**
         * Same as UserViewHolder, plus the extra image view of the sub-user layout.
         */
        private class SubUserViewHolder {
            RelativeLayout layout;

            int baseTop;

            int baseBottom;

            ImageView image;

            ImageView icon;

            TextView accountName;

            TextView accountAuthorization;
        }
    }
}
