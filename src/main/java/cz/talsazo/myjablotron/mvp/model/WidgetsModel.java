/*
 * Holds static, process-wide state with no methods: a service level, a service type string and a
 * segment widget, each null until assigned.
 */
package cz.talsazo.myjablotron.mvp.model;

import cz.talsazo.myjablotron.model.SegmentWidget;

import io.swagger.client.model.ServiceLevel;

public class WidgetsModel {
    public static final String TAG = "WidgetsModel";

    public static ServiceLevel serviceLevel;
    public static String serviceType;

    public static SegmentWidget newSegmentWidget;

}
