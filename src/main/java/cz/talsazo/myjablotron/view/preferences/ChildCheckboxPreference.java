package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Checkbox listed under a SelectAllPreference. The owner of the change listener tells parent
 * about each change (SelectAllPreference.onChildrenCheckedChanged).
 */
public class ChildCheckboxPreference extends JACheckBoxPreference {

    public SelectAllPreference parent;

    public ChildCheckboxPreference(Context context) {
        super(context);
    }

    public ChildCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParent(SelectAllPreference parent) {
        this.parent = parent;
    }
}
