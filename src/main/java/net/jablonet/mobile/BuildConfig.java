package net.jablonet.mobile;

/**
 * The build's switches (a Gradle build would generate this class). This is a validation build:
 * the stored custom API and crash report addresses are honoured and every feature is on.
 */
public final class BuildConfig {
    public static final boolean LOCAL = false;
    public static final boolean VALIDATION = true;
    public static final boolean API_USE_HTTPS = true;
    public static final String CRASH_REPORT_URL = "https://crashes.alarm-service.example/api/2/crashes";
    public static final boolean AUTH_CREDENTIALS_FILLED_AT_LOGON = false;
    public static final boolean LOG_ALLOW_USER_DISABLE = true;
    public static final boolean LOG_HTTP_TRAFFIC = true;
    public static final boolean LOG_PROVIDE_FEEDBACK_BUTTON_VISIBLE = true;
    public static final boolean FEATURE_CAMERAS = true;
    public static final boolean FEATURE_ELECTROMETER = true;
    public static final boolean FEATURE_HELP_US_IMPROVE = true;
    public static final boolean FEATURE_HISTORY = true;
    public static final boolean FEATURE_HQ_PHOTO = true;
    public static final boolean FEATURE_NEWSLETTER = true;
    public static final boolean FEATURE_NEW_GALLERY = true;
    public static final boolean FEATURE_NEW_HISTORY = true;
    public static final boolean FEATURE_NOTIFICATIONS = true;
    public static final boolean FEATURE_OEM_REGISTRATION = true;
    public static final boolean FEATURE_PERIFERIES = true;
    public static final boolean FEATURE_PERIFERIES_TYPE = true;
    public static final boolean FEATURE_PHOTOS = true;
    public static final boolean FEATURE_SOCIAL_NETWORK = true;
    public static final boolean FEATURE_TECHNICIAN_ACCESS = true;
    public static final boolean FEATURE_THERMOSTATS_AND_THERMOMETERS = true;
    public static final boolean FEATURE_TOUCH_ID_CONTROL = true;
    public static final boolean FEATURE_TOUCH_ID_SIGN_IN = true;
    public static final boolean FEATURE_WHATS_NEW = true;
    public static final boolean FEATURE_YOU_KNOW_ABOUT = true;
}
