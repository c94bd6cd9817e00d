/*
 * Builds and shows a bottom-anchored popup for setting a heat recovery ventilation (HRV) program
 * by hand, then reports the chosen value through `HRVFragment.ProgramSetManuallyInterface`.
 * `displayPopup` inflates the program layout and fills in the title and subtitle. For a vacation
 * program it shows a date-time picker; for any other program it shows a labelled seek bar.
 * `showPopupWindow` wires the confirm and off buttons so that each sends the program's value id
 * together with either "until" and a time, or the seek bar's mode and duration, and then dismisses
 * the popup.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.HRVFragment;
import cz.talsazo.myjablotron.view.DateTimePicker;

import net.jablonet.mobile.R;

public class CustomPopupWindow extends PopupWindow {

    private static final String TAG = "CustomPopupWindow";

    public static PopupWindow displayPopup(Context context, IconProgramBase iconProgramBase, View anchorView, boolean focusable, HRVFragment.ProgramSetManuallyInterface programSetManuallyInterface) {
        View popupView = getView(context, R.layout.popup_program);
        bindValueToTitle(popupView, iconProgramBase);
        bindValueToSubTitle(popupView, iconProgramBase);

        // For a vacation program, the picker starts at the current time and cannot go earlier.
        if (iconProgramBase.isVacation()) {
            DateTimePicker dateTimePicker = bindValueToVacationTime(popupView, iconProgramBase);

            long currentTime = Utils.getCurrentTime();

            dateTimePicker.setTime(currentTime);
            dateTimePicker.setMinDate(currentTime);


            return showPopupWindow(anchorView, popupView, focusable, programSetManuallyInterface, iconProgramBase, null, dateTimePicker);
        } else {
            SeekBarWithLabel seekBarWithLabel = bindValueToSeekBar(popupView, iconProgramBase);

            return showPopupWindow(anchorView, popupView, focusable, programSetManuallyInterface, iconProgramBase, seekBarWithLabel, null);
        }
    }

    private static View getView(Context context, int layout_popup_program) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(layout_popup_program, null);
    }

    private static void bindValueToTitle(View popupView, IconProgramBase iconProgramBase) {
        TextView title = (TextView) popupView.findViewById(R.id.title);
        title.setText(iconProgramBase.getTitle());
    }

    private static void bindValueToSubTitle(View popupView, IconProgramBase iconProgramBase) {
        TextView subtitle = (TextView) popupView.findViewById(R.id.subtitle);
        // Only the vacation program gets the date-and-time description; every other program gets
        // the duration description.
        switch (iconProgramBase.getProgram()) {
            case PROGRAM_VACATION:
                subtitle.setText(Application.getStringData(R.string.devices_detail_hrv_control_dialog_datetime_desc));
                break;
            default:
                subtitle.setText(Application.getStringData(R.string.devices_detail_hrv_control_dialog_time_desc));
                break;
        }
    }

    private static SeekBarWithLabel bindValueToSeekBar(View popupView, IconProgramBase iconProgramBase) {
        SeekBarWithLabel seekBar = (SeekBarWithLabel) popupView.findViewById(R.id.seekBar);
        seekBar.setVisibility(View.VISIBLE);
        boolean isActiveProgram = iconProgramBase.isActive();
        boolean runSpeedIndefinite = false;
        int defaultDuration = 0;
        // If the program has no properties or durations, the seek bar gets "not indefinite" and a
        // default duration of 0.
        if (iconProgramBase.getProperties() != null && iconProgramBase.getProperties().realmGet$durations() != null) {
            runSpeedIndefinite = iconProgramBase.getProperties().realmGet$durations().realmGet$run_indefinite();
            defaultDuration = iconProgramBase.getProperties().realmGet$durations().realmGet$defaultDuration();
        }

        seekBar.setAttributes(Application.getApplication().getResources().getDrawable(R.drawable.bg_seekbar_label), isActiveProgram, runSpeedIndefinite, defaultDuration, iconProgramBase.getProgram());

        return seekBar;
    }

    private static DateTimePicker bindValueToVacationTime(View popupView, IconProgramBase iconProgramBase) {
        DateTimePicker dateTimePicker = (DateTimePicker) popupView.findViewById(R.id.date_time_picker);
        dateTimePicker.setVisibility(View.VISIBLE);
        return dateTimePicker;
    }

    /**
     * Exactly one of `seekBarWithLabel` and `dateTimePicker` is non-null, matching `isVacation()`,
     * and the confirm handler reads only that one.
     */
    private static PopupWindow showPopupWindow(final View anchorView, View popupView, final boolean focusable, final HRVFragment.ProgramSetManuallyInterface programSetManuallyInterface, final IconProgramBase iconProgramBase, final SeekBarWithLabel seekBarWithLabel, final DateTimePicker dateTimePicker) {
        final PopupWindow popupMessage = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupMessage.setContentView(popupView);
        // Tapping outside closes the popup only when the caller asked for a focusable popup.
        popupMessage.setOutsideTouchable(focusable);

        ((LinearLayout) popupView.findViewById(R.id.layout_background)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch on the background dismisses the popup and consumes the event only in the
                // focusable case; otherwise the touch passes through.
                if (focusable) {
                    popupMessage.dismiss();
                }

                return focusable;
            }
        });

        popupMessage.setAnimationStyle(R.style.App_AnimationPopup);
        // The popup is full width, wraps its content height and is placed at the bottom of the
        // anchor view's window.
        popupMessage.showAtLocation(anchorView, Gravity.BOTTOM,
                0, 0);


        Button setOff = (Button) popupView.findViewById(R.id.buttonOff);


        // The off button appears only for a vacation program that is already active, and sends
        // "until" with 0.
        if (iconProgramBase.isVacation() && iconProgramBase.isActive()) {

            setOff.setVisibility(View.VISIBLE);

            setOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    programSetManuallyInterface.onChangeProgramData(iconProgramBase.getProgram().getValueID(), "until", 0L);
                    popupMessage.dismiss();
                }
            });

        } else {
            setOff.setVisibility(View.GONE);
        }


        Button setAsActiveButton = (Button) popupView.findViewById(R.id.button);
        setAsActiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iconProgramBase.isVacation()) {

                    long selectedTime = dateTimePicker.getTime();

                    // The current time is divided by 1000 to compare it with the picker's value,
                    // which the log labels as seconds; a past choice is raised to now, so picking
                    // 900 when now is 1000 sends 1000.
                    long currentTime = Utils.getCurrentTime() / 1000L;
                    if (selectedTime < currentTime) {
                        selectedTime = currentTime;
                    }


                    programSetManuallyInterface.onChangeProgramData(iconProgramBase.getProgram().getValueID(), "until", selectedTime);
                    Log.d(TAG, "vacation until " + selectedTime + "(sec)");
                } else {

                    // For duration programs, the seek bar decides both the key sent as mode and
                    // the duration value.
                    programSetManuallyInterface.onChangeProgramData(iconProgramBase.getProgram().getValueID(), seekBarWithLabel.getMode(), seekBarWithLabel.getTimeValue());
                    Log.d(TAG, iconProgramBase.getProgram().getValueID() + " duration = " + seekBarWithLabel.getTimeValue() + "(sec)");
                }
                popupMessage.dismiss();
            }
        });

        return popupMessage;
    }
}
