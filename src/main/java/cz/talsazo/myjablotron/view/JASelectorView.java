/*
 * Drop-down selector: a header showing the current choice sits above a list whose height animates
 * between zero and at most five rows, with a dimming background and two shadows fading alongside.
 * A single onTouch handler serves the dimmer, the header, the list and each row, and tells them
 * apart by view tag: negative constants mark the header and the list, while a row's tag is its
 * current position. The header layout must be set before setItems(), and the row layout before the
 * list draws a row, or IllegalStateException is thrown.
 */
package cz.talsazo.myjablotron.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cz.talsazo.myjablotron.common.Utils;

import java.util.List;

import net.jablonet.mobile.R;

/**
 * Basic expandable (behaves like a spinner/dropdown) selector widget
 * <p>
 * selected item can be selected via {@link #setSelectedItem(int)}
 * <p>
 * It's necessary to override both {@link #updateHeader(View, int, List)} and
 * {@link #updateItem(View, int, Object)}.
 * <p>
 * Two layout resources are needed, set via {@link #setHeaderViewResId(int)}
 * and {@link #setItemViewResId(int)}.
 */

public abstract class JASelectorView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Both tags are negative so they can never equal a row tag, which is a position of zero or
     * more.
     */
    protected static final int LIST_TAG = -2;
    protected static final int HEADER_TAG = -1;
    /**
     * COLLAPSED is also used as the zero height the list animates from and to.
     */
    protected static final int EXPANDED = 1;
    protected static final int COLLAPSED = 0;
    protected static final int ANIM_DURATION = 200;
    public static final String TAG = "JASelectorView";

    /**
     * Holds -1 until the first setItems() call picks item 0; setSelectedItem() without items
     * stores 0 instead.
     */
    private int selectedItem;
    private View bgDimmer;
    private ViewGroup headerContainer;
    private ListView itemList;

    /**
     * Raw screen Y of the last ACTION_DOWN, compared on ACTION_MOVE to spot an upward swipe over
     * the list.
     */
    private int firstTouchY;

    /**
     * Set while an upward swipe over a non-scrollable list is in progress; the list's next
     * ACTION_UP then collapses.
     */
    private boolean collapseOnActionUp;

    private View headerShadow;
    private View listShadow;

    /**
     * Starts as 0, i.e. COLLAPSED; changed only when an animation starts in expand() or
     * collapse().
     */
    private int status;
    private int headerViewResId;
    private int itemViewResId;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean itemListScrollable;

    public JASelectorView(@NonNull Context context) {
        super(context);
        init();
    }

    public JASelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JASelectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Without items, any touch on any registered view collapses and is consumed.
        if (!hasItems()) {
            collapse();
            return true;
        }
        // The dimmer consumes touches only while expanded, closing on release; when collapsed it
        // returns false so touches fall through to the views below.
        if (view.getId() == R.id.bg_dimmer) {
            if (status == EXPANDED) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    collapse();
                }
                return true;
            } else {
                return false;
            }
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pressed feedback, undone on ACTION_CANCEL and on a header or row ACTION_UP.
                view.setAlpha(0.9f);
                firstTouchY = (int) motionEvent.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // Every view reaching this point carries an Integer tag: the list, the header from
                // setHeaderViewResId(), or a row from getView(); the dimmer was handled above.
                if ((Integer) view.getTag() == LIST_TAG) {
                    if (collapseOnActionUp) {
                        collapse();
                    }
                    return true;
                } else {
                    view.setAlpha(1);
                }
                if ((Integer) view.getTag() == HEADER_TAG) {
                    // While collapsed, a release with Y beyond the header's bottom also toggles;
                    // in any state, a release with Y between its top and bottom does.
                    if (status == COLLAPSED && motionEvent.getY() > view.getBottom()) {
                        onHeaderClick(view);
                    } else if (motionEvent.getY() > view.getTop() && motionEvent.getY() < view.getBottom()) {
                        onHeaderClick(view);
                    }

                } else {
                    // The row tag is its adapter position, reset on every bind, so it indexes the
                    // item list directly.
                    int itemIndex = (Integer) view.getTag();
                    onItemClick(getAdapter().items.get(itemIndex), itemIndex, view);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with firstTouchY 900 and a Utils.getPixelsFromDips(100) result of 300,
                // a move to raw Y 550 passes (900 > 850), arms the collapse and is consumed. A
                // scrollable list never arms it.
                if (!isItemListScrollable() && (Integer) view.getTag() == LIST_TAG && firstTouchY > (int) motionEvent.getRawY() + Utils.getPixelsFromDips(100)) {
                    collapseOnActionUp = true;
                    return true;
                }
                // Any other move clears the flag and returns false, leaving the event to the
                // view's own touch handling.
                collapseOnActionUp = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1);
                return true;
        }
        return false;
    }

    public boolean isItemListScrollable() {
        return itemListScrollable;
    }

    protected abstract void updateHeader(View headerView, int selectedItem, List<Object> items);

    protected abstract void updateItem(View itemView, int position, Object item);

    /**
     * The list passed on the first call becomes the adapter's backing list, and later calls clear
     * it and copy the new items into it (read first, so the backing list itself may be passed).
     * The header must already be set, or updateHeader() throws IllegalStateException.
     */
    public void setItems(List items) {
        if (itemList.getAdapter() == null) {
            JASelectorAdapter adapter = new JASelectorAdapter(getContext(), 0, items);
            itemList.setAdapter(adapter);
        } else {
            JASelectorAdapter adapter = (JASelectorAdapter) itemList.getAdapter();
            Object[] newItems = items.toArray();
            adapter.clear();
            adapter.addAll(newItems);
        }
        // The first call selects item 0; later calls keep the current index as it is and only
        // redraw the header.
        if (selectedItem == -1) {
            setSelectedItem(0);
        } else {
            updateHeader();
        }
    }

    public List getItems() {
        if (getAdapter() != null)
            return getAdapter().getItems();
        else return null;
    }

    public void setItem(Object item, int index) {
        if (getAdapter() != null && getAdapter().getItems() != null) {
            // getItems() is the adapter's own backing list, so editing it in place and notifying
            // redraws the rows; an index outside the list fails in remove().
            getAdapter().getItems().remove(index);
            getAdapter().getItems().add(index, item);
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setSelectedItem(int selectedItem) {
        if (hasItems()) {
            // The index is not range-checked here; setSelection() scrolls the list to it, and the
            // notify rebinds the visible rows through updateItem().
            this.selectedItem = selectedItem;
            itemList.setSelection(this.selectedItem);
            updateHeader();
            getAdapter().notifyDataSetChanged();
        } else {
            // Stored as 0 rather than -1, so a later setItems() keeps index 0 and only redraws the
            // header.
            this.selectedItem = 0;
        }
    }

    public int getSelectedItem() {
        return this.selectedItem;
    }

    public boolean hasItems() {
        return getAdapter() != null && getAdapter().getCount() > 0;
    }

    public JASelectorAdapter getAdapter() {
        return (JASelectorAdapter) itemList.getAdapter();
    }

    public int getStatus() {
        return status;
    }

    public void expand() {
        // Every row is taken to be as tall as the header plus one divider. Example: a 120 px
        // header and 2 px divider give 122 per row; 8 items need 976, above the five-row cap of
        // 610, so the list scrolls at 610; 3 items give 366 and no scrolling.
        int headerHeight = headerContainer.getHeight();
        int listHeight = headerHeight + itemList.getDividerHeight();
        int height = listHeight * getAdapter().getCount();
        int maxHeight = listHeight * 5;
        int finalListHeight;
        if (height > maxHeight) {
            itemListScrollable = true;
            finalListHeight = maxHeight;
        } else {
            itemListScrollable = false;
            finalListHeight = height;
        }
        // Animates only from the collapsed state with items; otherwise the height and shadows are
        // set at once, e.g. when expand() is called again on an open list.
        if (status != EXPANDED && hasItems()) {
            ValueAnimator anim = ValueAnimator.ofInt(COLLAPSED, finalListHeight);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = itemList.getLayoutParams();
                    layoutParams.height = val;
                    itemList.requestLayout();

                }
            });
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(ANIM_DURATION);
            anim.start();
            // Called with the old status before it changes, so COLLAPSED here fades the dimmer to
            // 0.2 and the shadows to 0.3.
            animateShadows(status);
            status = EXPANDED;
        } else {
            itemList.getLayoutParams().height = finalListHeight;
            setShadowsAplpha(1f);
            requestLayout();
        }
    }

    public void collapse() {
        if (status == COLLAPSED) {
            // Already collapsed: snap to zero height with the dimmer and shadows hidden, without
            // animation.
            itemList.getLayoutParams().height = 0;
            setShadowsAplpha(0);
            requestLayout();
        } else {
            // Animates from the list's current measured height down to 0.
            ValueAnimator anim = ValueAnimator.ofInt(itemList.getHeight(), COLLAPSED);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = itemList.getLayoutParams();
                    layoutParams.height = val;
                    itemList.requestLayout();
                }
            });
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(ANIM_DURATION);
            anim.start();
            // Old status EXPANDED makes animateShadows() fade all three views to 0.
            animateShadows(status);
            status = COLLAPSED;
        }
    }

    public void setHeaderViewResId(int headerViewResId) {
        this.headerViewResId = headerViewResId;
        // Replaces any previous header; updateHeader() then attaches the touch handler and calls
        // the subclass with the current selection and items, which are null before an adapter
        // exists.
        headerContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(headerViewResId, headerContainer);
        headerContainer.getChildAt(0).setTag(HEADER_TAG);
        updateHeader();
    }

    public void setItemViewResId(int itemViewResId) {
        // Read by getView() on each bind; it must be non-zero before the list draws any row.
        this.itemViewResId = itemViewResId;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public int getHeaderHeight() {
        return headerContainer.getHeight();
    }

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        // Only four ints are saved alongside the parent state; the items are not part of it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("selectedItem", selectedItem);
        bundle.putInt("headerViewResId", headerViewResId);
        bundle.putInt("itemViewResId", itemViewResId);
        bundle.putInt("status", status);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restores only the fields; the header view and the list height are left as they are.
            this.selectedItem = bundle.getInt("selectedItem");
            this.headerViewResId = bundle.getInt("headerViewResId");
            this.itemViewResId = bundle.getInt("itemViewResId");
            this.status = bundle.getInt("status");
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    protected void onHeaderClick(View view) {
        if (status == COLLAPSED) {
            expand();
        } else {
            collapse();
        }
    }

    protected void onItemClick(Object item, int position, View view) {
        // Selection and collapse happen before the listener runs, so getSelectedItem() already
        // returns position inside the callback.
        setSelectedItem(position);
        collapse();
        if (onItemSelectedListener != null)
            onItemSelectedListener.onItemSelected(item, position);
    }

    private void setShadowsAplpha(float value) {
        bgDimmer.setAlpha(value);
        headerShadow.setAlpha(value);
        listShadow.setAlpha(value);
    }

    private void animateShadows(int currentStatus) {
        // currentStatus is the state before the change: from COLLAPSED the views fade in, from
        // EXPANDED they fade out.
        float dimmerAlpha = currentStatus == COLLAPSED ? 0.2f : 0f;
        float shadowAlpha = currentStatus == COLLAPSED ? 0.3f : 0f;
        bgDimmer.animate().alpha(dimmerAlpha).setDuration(ANIM_DURATION);
        headerShadow.animate().alpha(shadowAlpha).setDuration(ANIM_DURATION);
        listShadow.animate().alpha(shadowAlpha).setDuration(ANIM_DURATION);
    }

    private void updateHeader() {
        // Guards every header refresh, including the one setItems() triggers, which is why the
        // header layout must be set first.
        if (headerContainer.getChildCount() == 0) {
            throw new IllegalStateException("Header view not set");
        }
        View headerView = headerContainer.getChildAt(0);
        // Re-attached on every refresh; setting it again replaces the previous listener.
        headerView.setOnTouchListener(this);
        List<Object> items = null;
        if (getAdapter() != null) {
            items = getAdapter().getItems();
        }
        updateHeader(headerView, selectedItem, items);
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ja_selector_view, this);
        bgDimmer = view.findViewById(R.id.bg_dimmer);
        headerContainer = (ViewGroup) view.findViewById(R.id.header_container);
        itemList = (ListView) view.findViewById(R.id.item_list);
        headerShadow = view.findViewById(R.id.header_shadow);
        listShadow = view.findViewById(R.id.list_shadow);
        bgDimmer.setOnTouchListener(this);
        itemList.setTag(LIST_TAG);
        itemList.setOnTouchListener(this);
        // Marks that no items have been set yet; setItems() checks for it.
        selectedItem = -1;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Object item, int position);
    }

    private class JASelectorAdapter extends ArrayAdapter<Object> {
        private List items;

        public JASelectorAdapter(@NonNull Context context, int resource, @NonNull List items) {
            // ArrayAdapter keeps this same list as its data, so getItems(), clear() and addAll()
            // all work on one shared list; getView() below inflates its own layout instead of
            // using this resource id.
            super(context, resource, items);
            this.items = items;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (itemViewResId == 0) {
                throw new IllegalStateException("Item view resource not set");
            }
            View itemView;
            if (convertView == null) {
                // Only newly inflated rows need the touch handler; recycled rows keep the one they
                // already have.
                itemView = convertView = LayoutInflater.from(getContext()).inflate(itemViewResId, parent, false);
                itemView.setOnTouchListener(JASelectorView.this);
            } else {
                itemView = convertView;
            }
            // Set on every bind, because a recycled row may now show another position.
            itemView.setTag(position);
            updateItem(itemView, position, getItem(position));

            return convertView;
        }

        public List getItems() {
            return items;
        }
    }
}
