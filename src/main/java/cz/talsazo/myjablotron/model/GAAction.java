/*
 * Lists tracked user actions as slash-separated path strings, which toString returns. Some paths
 * hold placeholders in braces, such as {ListType}, {ServiceType} and {SegmentType}. toString
 * returns these unchanged, because nothing in this enum fills them in.
 */
package cz.talsazo.myjablotron.model;

public enum GAAction {
    DashboardListTypeManageServices("Dashboard/{ListType}/Manage/Services"),
    DashboardListTypeManageServicesActionsOrderChanged("Dashboard/{ListType}/Manage/Services/Actions/OrderChanged"),
    DashboardListTypeManageServicesActionsSaveSuccess("Dashboard/{ListType}/Manage/Services/Actions/SaveSuccess"),
    LogbookDashboardVehiclesDetailTimelineRouteActionsBulkMergeSuccess("Logbook/Dashboard/Vehicles/Detail/Timeline/Route/Actions/BulkMergeSuccess"),
    LogbookDashboardVehiclesDetailTimelineRouteBulkDetailActionsSuccess("Logbook/Dashboard/Vehicles/Detail/Timeline/Route/BulkDetail/Actions/Success"),
    LogonActionsLogout("Logon/Actions/Logout"),
    LogonPasswordRecoveryStepEmailError("Logon/PasswordRecovery/StepEmail/Error"),
    LogonSocialGoogleSDKActionsCanceled("Logon/Social/Google/SDK/Actions/Canceled"),
    LogonSocialGoogleSDKActionsError("Logon/Social/Google/SDK/Actions/Error"),
    LogonSocialGoogleSDKActionsLaunched("Logon/Social/Google/SDK/Actions/Launched"),
    LogonSocialGoogleSDKActionsSuccess("Logon/Social/Google/SDK/Actions/Success"),
    ServiceServiceTypeManageUsersActionsChangeUserCodeOwn("Service/{ServiceType}/Manage/Users/Actions/ChangeUserCodeOwn"),
    SignInSuccess("SignInSuccess"),
    SignInUsingSavedCredentialsSuccess("SignInUsingSavedCredentialsSuccess"),
    WhatsNewActionsClosed("WhatsNew/Actions/Closed"),
    WhatsNewActionsSeen("WhatsNew/Actions/Seen"),
    WidgetAddedSegmentType("Widget/Added/{SegmentType}"),
    WidgetUsedSegmentType("Widget/Used/{SegmentType}");

    String stringValue;

    /**
     * Stores the path as given, braces included. No lookup runs from a path back to a constant,
     * since valueOf matches constant names like LogonActionsLogout, not "Logon/Actions/Logout".
     */
    GAAction(String value) {
        stringValue = value;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
