/*
 * Six yes/no permission checks that a heating unit grants over charts, events, notifications,
 * schedule, settings and sharing.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

public interface IHeatingUnitPermissionsBase {

    boolean accessChartPeripheries();
    boolean accessEvents();
    boolean manageNotifications();
    boolean manageSchedule();
    boolean manageSettings();
    boolean manageSharing();
}
