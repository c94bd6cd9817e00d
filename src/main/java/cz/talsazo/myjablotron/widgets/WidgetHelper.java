/*
 * Builds the title and body of the notification that reports the result of a widget control
 * action. A bypass result wins over everything else. Otherwise the widget type picks the wording.
 * Section and keyboard widgets with a pgm subtype, and pgm, input and output widgets, use the
 * programmable-output on/off strings. Other section and keyboard widgets use arm/disarm, and
 * thermostats use temperature increase/decrease. ACTION_SET selects arm, on or increase, and
 * ACTION_UNSET selects disarm, off or decrease. Any other type, result or action gives an empty
 * string. Titles use only the segment name, while body texts show segment and device together.
 */
package cz.talsazo.myjablotron.widgets;

import android.content.Context;

import cz.talsazo.myjablotron.model.SegmentWidget;

import net.jablonet.mobile.R;

class WidgetHelper {

	static String getTitleNotification(Context context, SegmentWidget widget, String action,
	                                   SegmentWidgetProvider.ControlResultEnum controlResult) {
		// Checked before the type switch, so a bypass gets the same title for every widget type
		// and action.
		if (controlResult == SegmentWidgetProvider.ControlResultEnum.BYPASS) {
			return context.getResources().getString(R.string.widget_result_arm_bypass, widget.segmentName);
		}
		switch (widget.type) {
			case section:
			case keyboard:
				// Section and keyboard widgets with a pgm subtype are worded like output
				// switching, not like arming.
				switch (widget.subType) {
					case pgm:
						return getTitlePgm(context, widget, action, controlResult);
					default:
						switch (controlResult) {
							case SUCCESS:
								// For SUCCESS and ERROR, action is compared with equals, so it
								// must not be null.
								if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
									return context.getResources()
											.getString(R.string.widget_result_arm_success, widget.segmentName);
								}
								if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
									return context.getResources()
											.getString(R.string.widget_result_disarm_success, widget.segmentName);
								}
								// An unknown action breaks out of every switch and ends at the
								// empty-string return.
								break;
							case ERROR:
								if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
									return context.getResources()
											.getString(R.string.widget_result_arm_failure, widget.segmentName);
								}
								if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
									return context.getResources()
											.getString(R.string.widget_result_disarm_failure, widget.segmentName);
								}
								break;
							default:
								break;
						}
						break;
				}
				break;
			case pgm:
			case input:
			case output:
				return getTitlePgm(context, widget, action, controlResult);
			// Success strings take a second fixed argument after the segment name, while failure
			// strings take only the name.
			case thermostat:
				switch (controlResult) {
					case SUCCESS:
						if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
							return context.getResources()
									.getString(R.string.widget_result_temp_increase_success, widget.segmentName, "42");
						}
						if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
							return context.getResources()
									.getString(R.string.widget_result_temp_decrease_success, widget.segmentName, "42");
						}
						break;
					case ERROR:
						if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
							return context.getResources()
									.getString(R.string.widget_result_temp_increase_failure, widget.segmentName);
						}
						if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
							return context.getResources()
									.getString(R.string.widget_result_temp_decrease_failure, widget.segmentName);
						}
						break;
					default:
						break;
				}
				break;
		}
		// Reached by any type not listed above, by a result other than SUCCESS or ERROR, or by an
		// unknown action.
		return "";
	}

	/**
	 * Maps SET to on and UNSET to off for both success and failure. Any other combination returns
	 * an empty string.
	 */
	private static String getTitlePgm(Context context, SegmentWidget widget, String action,
	                                  SegmentWidgetProvider.ControlResultEnum controlResult) {
		switch (controlResult) {
			case SUCCESS:
				if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
					return context.getResources().getString(R.string.widget_result_pgon_success, widget.segmentName);
				}
				if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
					return context.getResources().getString(R.string.widget_result_pgoff_success, widget.segmentName);
				}
				break;
			case ERROR:
				if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
					return context.getResources().getString(R.string.widget_result_pgon_failure, widget.segmentName);
				}
				if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
					return context.getResources().getString(R.string.widget_result_pgoff_failure, widget.segmentName);
				}
				break;
			default:
				break;
		}
		return "";
	}

	/**
	 * Mirrors getTitleNotification case for case but uses the description strings.
	 */
	static String getTextNotification(Context context, SegmentWidget widget, String action,
	                                  SegmentWidgetProvider.ControlResultEnum controlResult) {

		if (controlResult == SegmentWidgetProvider.ControlResultEnum.BYPASS) {
			return context.getResources().getString(R.string.widget_result_arm_bypass_desc, widget.segmentName);
		}
		switch (widget.type) {
			case section:
			case keyboard:
				switch (widget.subType) {
					case pgm:
						return getTextPgm(context, widget, action, controlResult);
					default:
						switch (controlResult) {
							case SUCCESS:
								if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
									// With segmentName Garage and deviceName Home, this argument
									// becomes "Garage (Home)".
									return context.getResources().getString(R.string.widget_result_arm_success_desc,
											String.format("%s (%s)", widget.segmentName, widget.deviceName));
								}
								if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
									return context.getResources().getString(R.string.widget_result_disarm_success_desc,
											String.format("%s (%s)", widget.segmentName, widget.deviceName));
								}
								break;
							case ERROR:
								if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
									return context.getResources().getString(R.string.widget_result_arm_failure_desc,
											String.format("%s (%s)", widget.segmentName, widget.deviceName));
								}
								if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
									return context.getResources().getString(R.string.widget_result_disarm_failure_desc,
											String.format("%s (%s)", widget.segmentName, widget.deviceName));
								}
								break;
							default:
								break;
						}
						break;
				}
				break;
			case pgm:
			case input:
			case output:
				return getTextPgm(context, widget, action, controlResult);
			case thermostat:
				switch (controlResult) {
					case SUCCESS:
						if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
							return context.getResources()
									.getString(R.string.widget_result_temp_increase_success_desc, widget.segmentName,
											"42");
						}
						if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
							return context.getResources()
									.getString(R.string.widget_result_temp_decrease_success_desc, widget.segmentName,
											"42");
						}
						break;
					case ERROR:
						if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
							return context.getResources()
									.getString(R.string.widget_result_temp_increase_failure_desc, widget.segmentName);
						}
						if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
							return context.getResources()
									.getString(R.string.widget_result_temp_decrease_failure_desc, widget.segmentName);
						}
						break;
					default:
						break;
				}
				break;
		}
		return "";
	}

	/**
	 * Same mapping as getTitlePgm, passing the combined "segment (device)" label to each string.
	 */
	private static String getTextPgm(Context context, SegmentWidget widget, String action, SegmentWidgetProvider.ControlResultEnum controlResult) {
		switch (controlResult) {
			case SUCCESS:
				if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
					return context.getResources().getString(R.string.widget_result_pgon_success_desc,
							String.format("%s (%s)", widget.segmentName, widget.deviceName));
				}
				if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
					return context.getResources().getString(R.string.widget_result_pgoff_success_desc,
							String.format("%s (%s)", widget.segmentName, widget.deviceName));
				}
				break;
			case ERROR:
				if (action.equals(SegmentWidgetProvider.ACTION_SET)) {
					return context.getResources().getString(R.string.widget_result_pgon_failure_desc,
							String.format("%s (%s)", widget.segmentName, widget.deviceName));
				}
				if (action.equals(SegmentWidgetProvider.ACTION_UNSET)) {
					return context.getResources().getString(R.string.widget_result_pgoff_failure_desc,
							String.format("%s (%s)", widget.segmentName, widget.deviceName));
				}
				break;
			default:
				break;
		}
		return "";
	}
}
