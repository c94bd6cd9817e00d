/*
 * Callback for a CheckBoxPreference changing to the given checked state.
 */
package cz.talsazo.myjablotron.common;

import android.preference.CheckBoxPreference;

public interface CheckboxCheckedListener {
    void onCheckboxChecked(CheckBoxPreference preference, boolean checked);
}
