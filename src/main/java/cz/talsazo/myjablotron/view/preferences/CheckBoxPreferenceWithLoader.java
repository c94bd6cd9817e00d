/*
 * showLoader and hideLoader flip one flag and call notifyChanged so the list binds the row again.
 * onBindView then swaps the checkbox for a small progress bar, or back, and isSelectable reads the
 * same flag to block taps meanwhile.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Checkbox preference that shows a small loader in place of its box while its value is being
 * loaded or sent; the row cannot be toggled meanwhile.
 */
public class CheckBoxPreferenceWithLoader extends JACheckBoxPreference {

    private static final String LOADER_TAG = "loader";

    private boolean mLoading;

    public CheckBoxPreferenceWithLoader(Context context) {
        super(context);
    }

    public CheckBoxPreferenceWithLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoader() {
        mLoading = true;
        notifyChanged();
    }

    public void hideLoader() {
        mLoading = false;
        notifyChanged();
    }

    @Override
    public boolean isSelectable() {
        // While loading, the row reports itself as not selectable, so a tap does not toggle the
        // value.
        return !mLoading && super.isSelectable();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View checkBox = view.findViewById(android.R.id.checkbox);
        if (checkBox == null) {
            return;
        }
        ViewGroup frame = (ViewGroup) checkBox.getParent();
        // Row views are reused, so a loader added on an earlier bind is found by its tag and kept,
        // leaving at most one loader per frame.
        View loader = frame.findViewWithTag(LOADER_TAG);
        if (loader == null) {
            loader = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
            loader.setTag(LOADER_TAG);
            frame.addView(loader);
        }
        loader.setVisibility(mLoading ? View.VISIBLE : View.GONE);
        checkBox.setVisibility(mLoading ? View.GONE : View.VISIBLE);
    }
}
