/*
 * Lists tracked screens as slash-separated path strings, which toString returns. Many paths embed
 * a placeholder in braces: {DeviceType} for the service and widget screens, {ListType} for the
 * dashboard and {Page} for the what's-new step. These come back unchanged, so any substitution
 * happens on the returned string.
 */
package cz.talsazo.myjablotron.model;

public enum GAScreen {
    DashboardListType("Dashboard/{ListType}"),
    ChartsBar("Charts/Bar"),
    ChartsLine("Charts/Line"),
    LogbookDashboardVehiclesDetailMap("Logbook/Dashboard/Vehicles/Detail/Map"),
    LogbookDashboardVehiclesDetailSummary("Logbook/Dashboard/Vehicles/Detail/Summary"),
    LogbookDashboardVehiclesDetailTimeline("Logbook/Dashboard/Vehicles/Detail/Timeline"),
    LogbookDashboardVehiclesSettings("Logbook/Dashboard/Vehicles/Settings"),
    LogbookManageDrivers("Logbook/Manage/Drivers"),
    LogbookMap("Logbook/Map"),
    LogbookSummary("Logbook/Summary"),
    LogbookDashboard("Logbook/Dashboard"),
    LogonPasswordRecoveryStepEmail("Logon/PasswordRecovery/StepEmail"),
    LogonPasswordRecoveryStepSuccess("Logon/PasswordRecovery/StepSuccess"),
    ServiceDeviceTypeHistory("Service/{DeviceType}/History"),
    ServiceDeviceTypeKeyboards("Service/{DeviceType}/Keyboards"),
    ServiceDeviceTypeLocation("Service/{DeviceType}/Location"),
    ServiceDeviceTypeManagePeripheries("Service/{DeviceType}/Manage/Peripheries"),
    ServiceDeviceTypeManagePeripheriesDetail("Service/{DeviceType}/Manage/Peripheries/Detail"),
    ServiceDeviceTypeMedia("Service/{DeviceType}/Media"),
    ServiceDeviceTypeMeters("Service/{DeviceType}/Meters"),
    ServiceDeviceTypePGs("Service/{DeviceType}/PGs"),
    ServiceDeviceTypeSections("Service/{DeviceType}/Sections"),
    ServiceDeviceTypeSettingsNotifications("Service/{DeviceType}/Settings/Notifications"),
    ServiceDeviceTypeSettingsSettings("Service/{DeviceType}/Settings/Settings"),
    ServiceDeviceTypeSettingsSharing("Service/{DeviceType}/Settings/Sharing"),
    ServiceDeviceTypeThermometers("Service/{DeviceType}/Thermometers"),
    SplashScreen("SplashScreen"),
    WhatsNew("WhatsNew"),
    /**
     * The only entry that takes a page. For example, replacing {Page} with 2 in the returned
     * string gives WhatsNew/Step/2.
     */
    WhatsNewStepPage("WhatsNew/Step/{Page}"),
    WidgetsConfigurationDevices("Widgets/Configuration/Devices"),
    WidgetsConfigurationDeviceType("Widgets/Configuration/{DeviceType}");

    String stringValue;

    /**
     * Keeps the template verbatim. valueOf matches constant names such as SplashScreen, not path
     * strings, so mapping a path back to a constant needs a search over values().
     */
    GAScreen(String value) {
        stringValue = value;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
