/*
 * A dialog preference whose dialog holds a SeekBarWithLabel inflated from preference_seek_bar,
 * with this object as the bar's change listener. Each progress update from the bar is stored in
 * value, and getValue reads it. The change listener installed in init forwards changes to the
 * listener given at construction.
 */
package cz.talsazo.myjablotron.view.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsID;
import cz.talsazo.myjablotron.view.heatingUnit.SeekBarWithLabel;

import net.jablonet.mobile.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
    private int min;
    private int max;
    /**
     * Last progress reported by the bar. It stays 0 until the dialog's bar reports a change.
     */
    private int value;
    /**
     * Listener passed by the creator; may be null. It is reached only through the wrapper
     * installed in init.
     */
    private Preference.OnPreferenceChangeListener mOnChangeListener;

    public SeekBarPreference(Context context, AttributeSet attrs, int minValue, int maxValue, OnPreferenceChangeListener listener) {
        super(context, attrs);
        this.max = maxValue;
        this.min = minValue;
        this.mOnChangeListener = listener;
        init();
    }


    private void init() {
        // The wrapper returns true whatever the external listener returns, so the external result
        // is ignored and the change is always accepted.
        this.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(mOnChangeListener != null) {
                    mOnChangeListener.onPreferenceChange(preference, newValue);
                }
                return true;
            }


        });
    }

    @Override
    protected View onCreateDialogView() {
        LayoutInflater layoutInflater =
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the root of preference_seek_bar to be a SeekBarWithLabel; any other
        // root type throws ClassCastException.
        SeekBarWithLabel seekbar =
                (SeekBarWithLabel)layoutInflater.inflate(R.layout.preference_seek_bar, null);
        seekbar.setVisibility(View.VISIBLE);
        // Registering this object routes every progress change of the bar into value.
        seekbar.setOnSeekBarChangeListener(this);
        seekbar.setAttributes(
                Application.getApplication().getResources().getDrawable(R.drawable.bg_seekbar_label),
                true,
                false,
                0,
                HeatingUnitHRVDataControlsID.PROGRAM_PARTY
        );
        return seekbar;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
    }


    public int getValue() {
        return this.value;
    }

    public void setTime(long time) {

    }


    private String formatTime() {
        return "";
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stored whether the change came from the user or from code, since fromUser is not
        // checked.
        value = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
