/*
 * A radio group for camera subscription plans, with a header view at child 0 and one
 * CameraTariffItemView per CameraSubscriptionData after it, so child i shows items[i - 1]. inflate
 * swaps out the items and keeps the header. A click on an item comes back through onButtonClick,
 * which unchecks the other items and records the clicked one's id. setChecked(type) selects the
 * item whose plan type matches.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import io.swagger.client.model.CameraSubscriptionType;

import java.util.List;

import net.jablonet.mobile.R;

public class CameraRadioButtonsGroup extends LinearLayout implements IRadioButtonGroup {
    public static final String TAG = "RadioButtonsGroup";
    private int selectedId;

    private List<CameraSubscriptionData> items;

    private int itemLayout;

    public CameraRadioButtonsGroup(Context context) {
        super(context);
    }


    public CameraRadioButtonsGroup(Context context, AttributeSet attr) {
        super(context, attr);

        if (attr != null) {
            TypedArray a = context.obtainStyledAttributes(attr, R.styleable.CameraRadioButtonsGroup, 0, 0);
            try {
                // When the attribute is absent, itemLayout is -1; when the view is built without
                // attributes, it stays 0.
                itemLayout = a.getResourceId(R.styleable.CameraRadioButtonsGroup_itemLayout, -1);
            } catch (Exception ex) {
                Log.e(TAG, "RadioButtonsItem: ", ex);
            } finally {
                a.recycle();
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onButtonClick(IRadioButtonItem clickedButton) {
        // Starts at 1 to skip the header, and gives the item views ids 0, 1, 2 and so on, so a
        // view's id equals its item index; e.g. child 2 gets id 1.
        for (int i = 1; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof IRadioButtonItem) {
                ((IRadioButtonItem) view).setChecked(false);

                // give each button a unique id
                view.setId(i - 1);

            }
        }
        clickedButton.setChecked(true);
        selectedId = clickedButton.getId();

        // Lets a click listener on the group react once selectedId already holds the new value.
        performClick();
    }

    @Override
    public void addHeaderView(View view) {
        // The header has to be added while the group is empty, because the other methods treat
        // child 0 as the header.
        if (getChildCount() > 0) {
            throw new IllegalStateException("parent has already children");
        }

        addView(view);
    }

    public void inflate(final List<CameraSubscriptionData> items,Integer headerViewId){

        this.items = items;
        // Removes every child after the header, then adds one view per item in list order.
        removeViews(1, getChildCount() - 1);
        for (int i = 0; i < items.size(); i++) {
            addView(new CameraTariffItemView(getContext(), itemLayout, items.get(i), this));
        }
    }

    private void setChecked(int id) {
        // Takes a child index and stores id - 1, the item index, which matches the ids given in
        // onButtonClick.
        selectedId = id - 1;

        try {
            ((IRadioButtonItem) getChildAt(id)).setChecked(true);
        } catch (ClassCastException ex) {
            Log.e(TAG, "setChecked: ", ex);
        }
    }

    public void uncheckAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof IRadioButtonItem) {
                ((IRadioButtonItem) view).setChecked(false);
            }
        }
    }

    @Override
    public void setChecked(CameraSubscriptionType type) {
        if (items != null) {
            for (final CameraSubscriptionData item : items) {
                try {
                    ((IRadioButtonItem) getChildAt(items.indexOf(item) + 1)).setChecked(false);
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        setChecked(findIndex(type));
    }


    /**
     * Returns a child index (item index + 1), e.g. a match at item 0 gives 1; a type with no match
     * also falls back to 1, the first item.
     */
    private int findIndex(CameraSubscriptionType type) {
        for (final CameraSubscriptionData item : items) {
            if (item.getType().equals(type))
                return items.indexOf(item) + 1;
        }

        return 1;
    }

    public int getSelectedId() {
        return selectedId;
    }

}
