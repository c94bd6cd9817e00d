/*
 * A checkbox preference that stays checked exactly while every listed child preference is checked.
 * setCheckboxes records the child keys. After a short delay it links each child found on the
 * preference screen back to this object and counts the checked ones. Children then report each
 * toggle through onChildrenCheckedChanged. setPreferenceScreen must be called before
 * setCheckboxes, because linking is skipped while the screen is null.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.util.ArrayList;

public class SelectAllPreference extends JACheckBoxPreference {

    /**
     * Keys of the child preferences, looked up on the preference screen.
     */
    public ArrayList<String> children;
    /**
     * Running number of checked children. It is raised while linking and moved by one on each
     * child toggle.
     */
    public int checkedCount;

    public SelectAllPreference(Context context) {
        super(context);

    }

    public void setCheckboxes(ArrayList<String> checkboxes) {
        children = checkboxes;
        setParentKeyForAllChildren();
    }

    private PreferenceScreen preferenceScreen;

    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        this.preferenceScreen = preferenceScreen;
    }

    private void setParentKeyForAllChildren() {
        //FIXME - FIND A BETTER WAY OF FINDING CHILDREN PREFERENCES...
        if (preferenceScreen == null || children == null) return;
        Handler handler = new Handler();
        // Runs 100 ms later on the looper of the thread that created the Handler, not immediately.
        handler.postDelayed(new Runnable() {
                                public void run() {
                                    for (String id : children) {
                                        Preference p = preferenceScreen.findPreference(id);
                                        if (p != null) {
                                            // Every preference found under a listed key must be a
                                            // ChildCheckboxPreference, or the cast throws.
                                            ChildCheckboxPreference cp = (ChildCheckboxPreference) p;
                                            cp.setParent(SelectAllPreference.this);
                                            if (cp.isChecked()) checkedCount++;
                                        }
                                    }
                                    // With 3 children and 2 checked, 2 != 3 leaves this box
                                    // unchecked. An empty list gives 0 == 0 and checks it.
                                    setChecked(checkedCount == children.size());
                                }
                            },
                100);
    }

    public void onChildrenCheckedChanged(boolean childIsChecked) {
        if (children == null) return;

        OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
        setOnPreferenceChangeListener(null);

        // For example, with 3 children and 2 checked, checking the third gives 3 == 3 and checks
        // this box. Unchecking any child then gives 2 and unchecks it.
        if (childIsChecked) checkedCount++;
        else checkedCount--;

        setChecked(checkedCount == children.size());

        setOnPreferenceChangeListener(listener);
    }
}
