/*
 * Maps each alarm-style event category to the drawable used for its bypass event icon, with one
 * fallback image. getBypassEventIcon checks the constants one by one and returns the first match.
 */
package cz.talsazo.myjablotron.model;

import net.jablonet.mobile.R;

public enum EventGroup {
    failure, alarm, fire, warning, exitDelay, activeSensor, tamper, signalFault, batteryFault, disabledPeriphery, Default;

    /**
     * Each of the ten named categories gets its own icon, and Default reaches the final return.
     * Passing null throws NullPointerException at the first equals call.
     */
    public static int getBypassEventIcon(EventGroup eventGroup) {
        if (eventGroup.equals(failure))
            return R.drawable.icon_bypass_event_failure_1080;
        if (eventGroup.equals(alarm))
            return R.drawable.icon_bypass_event_alarm_1080;
        if (eventGroup.equals(fire))
            return R.drawable.icon_bypass_event_fire_1080;
        if (eventGroup.equals(warning))
            return R.drawable.icon_bypass_event_warning_1080;
        if (eventGroup.equals(exitDelay))
            return R.drawable.icon_bypass_event_exit_delay_1080;
        if (eventGroup.equals(activeSensor))
            return R.drawable.icon_bypass_event_sensor_active_1080;
        if (eventGroup.equals(tamper))
            return R.drawable.icon_bypass_event_tamper_1080;
        if (eventGroup.equals(signalFault))
            return R.drawable.icon_bypass_event_failure_signal_1080;
        if (eventGroup.equals(batteryFault))
            return R.drawable.icon_bypass_event_failure_battery_1080;
        if (eventGroup.equals(disabledPeriphery))
            return R.drawable.icon_bypass_event_periphery_disabled_1080;
        return R.drawable.icon_bypass_event_default_1080;
    }
}
