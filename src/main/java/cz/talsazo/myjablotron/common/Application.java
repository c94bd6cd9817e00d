/*
 * Sets up process-wide services at start-up and holds static state that other code reads through
 * static getters. onCreate registers the lifecycle handler and configures the shared request
 * client (base URL, headers, error listener) before calling super.onCreate. It then initialises
 * Fresco, the crash and file loggers, analytics and the Realm default configuration. Activity
 * start, stop and destroy calls keep a running count and a weak reference to the latest started
 * activity, which back cameFromBackground, isRunning and getCurrentActivity.
 */
package cz.talsazo.myjablotron.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.util.TypedValue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import cz.talsazo.myjablotron.auth.JAErrorStatusHandler;
import cz.talsazo.myjablotron.model.PermissionDefaults;
import cz.talsazo.myjablotron.network.service.RootThread;
import cz.ixvovo.logger.Logger;
import cz.ixvovo.logger.LoggerACRASender;
import cz.dalmenia.core.comm.api.Request;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes
public class Application extends MultiDexApplication {
    /**
     * Set in the constructor, so the static getters can reach the instance as soon as the platform
     * creates the application; getContext and the other helpers depend on it.
     */
    private static Application application;
    private static PermissionDefaults permissionDefaults;

    /**
     * Incremented by activityStarted and decremented by activityStopped; 0 means no activity is
     * between its start and its stop.
     */
    private static int runningActivityCount;
    /**
     * A weak reference, so holding the latest started activity does not keep it alive; get() may
     * return null even while this is set.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Set true on any start, and cleared only when an activity is destroyed while the count is 0.
     */
    private static boolean running;

    private final String TAG = "Application";

    private Realm defaultInstance;

    public static Context getContext() {
        return getApplication().getApplicationContext();
    }

    public static PermissionDefaults getPermissionDefaults() {
        return permissionDefaults;
    }

    public static void setPermissionDefaults(PermissionDefaults permissionDefaults) {
        Application.permissionDefaults = permissionDefaults;
    }

    public Application() {
        application = this;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean cameFromBackground() {
        return runningActivityCount == 0;
    }

    public static void activityStarted(Activity activity) {
        runningActivityCount++;
        running = true;
        // Each start replaces the reference, so the latest started activity wins; a stop does not
        // clear it.
        currentActivity = new WeakReference<>(activity);
    }

    public static void activityStopped() {
        runningActivityCount--;
    }

    public static void activityDestroyed() {
        // Only when no activity is started; destroying one activity while another is still started
        // keeps both values.
        if (runningActivityCount == 0) {
            running = false;
            currentActivity = null;
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static boolean isRunning() {
        return running;
    }

    public static boolean isDebuggable() {
        return (0 != (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static boolean isDeveloperDebug() {
        return false;
    }

    public static boolean isLocalDebug() {
        return BuildConfig.LOCAL;
    }

    public static boolean isValidation() {
        return BuildConfig.VALIDATION;
    }

    public static boolean isIceCreamSandwichAndHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isCrashLoggerEnabled() {
        return isIceCreamSandwichAndHigher() && !isLocalDebug();
    }

    public static String getStringData(int string_id) {
        if (getCurrentActivity() != null) {
            return getCurrentActivity().getString(string_id);
        } else
            return getApplication().getString(string_id);
    }

    public static int getDpInt(float value) {
        return (int) getDp(value);
    }

    public static float getDp(float value) {
        Resources r = getApplication().getResources();
        // Converts density-independent pixels with the display density, e.g. 16 dp at density 2.0
        // gives 32.0. getDpInt truncates the result, so 10.5 px becomes 10.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
    }

    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    public void onCreate() {
        registerActivityLifecycleCallbacks(new JALifecycleHandler());

        // The request client gets its base URL, headers and error listener before any other
        // start-up step runs.
        setCommunication();
        super.onCreate();

        Fresco.initialize(this);
        startLogger();

        RootThread.clearFailedInternetCounter();

        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-00000000-0");

        Realm.init(this);

        // No migration is provided, so any schema change that needs one deletes the stored file
        // and starts with an empty database.
        RealmConfiguration config = new RealmConfiguration
                .Builder()
                .name("heatingunit.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.setDefaultConfiguration(config);
        // This instance is opened during onCreate on the main thread and returned by getRealm; a
        // Realm instance is tied to the thread that opened it.
        defaultInstance = Realm.getDefaultInstance();
    }

    /**
     * Applies the stored language to the application's resources, e.g. after it was changed.
     */
    @SuppressWarnings("deprecation")
    public static void updateLanguage() {
        // Copies the configuration of a context built by LocalizationHelper into the application's
        // own resources, keeping the current display metrics.
        Resources resources = getApplication().getResources();
        Context context = LocalizationHelper.createLanguageAwareContext(getApplication());
        resources.updateConfiguration(context.getResources().getConfiguration(), resources.getDisplayMetrics());
    }

    public static ContentResolver getResolver() {
        return getApplication().getContentResolver();
    }

    /**
     * ACRA is set up only on ICE_CREAM_SANDWICH or newer, outside local builds, with the crash
     * report address as its formUri. Its report senders follow the stored help-improve preference.
     * The file logger is initialised and deleteOld is called in every build.
     */
    public void startLogger() {
        if (isCrashLoggerEnabled()) {
            ACRA.init(this);
            // HockeySender posts to the formUri: the build's collector, or in a local, developer or
            // validation build a stored custom address (as with the API address). It is set after
            // init, so ACRA adds no sender of its own, which would send before the user opts in.
            String crashUrl = StoreHelper.INSTANCE.getString("CUSTOM_CRASH_URL");
            // trim() is used only to test for a blank value; the stored address itself is used
            // untrimmed.
            ACRA.getConfig().setFormUri(!crashUrl.trim().isEmpty() && (isLocalDebug() || isDeveloperDebug() || isValidation())
                    ? crashUrl : BuildConfig.CRASH_REPORT_URL);
            if (StoreHelper.INSTANCE.getBoolean(getString(R.string.helpImproveKey))) {
                ACRA.getErrorReporter().addReportSender(new HockeySender());
                ACRA.getErrorReporter().addReportSender(new LoggerACRASender());
            } else {
                ACRA.getErrorReporter().removeReportSender(new HockeySender());
                ACRA.getErrorReporter().removeReportSender(new LoggerACRASender());
            }
        }

        Logger.INSTANCE.init(this);
        Logger.INSTANCE.deleteOld(this);
    }

    public void enableLogger() {
        // enableLogger and disableLogger only write ACRA's own enable flag into its preferences
        // with a synchronous commit; they leave the report senders chosen in startLogger
        // unchanged.
        SharedPreferences prefs = ACRA.getACRASharedPreferences();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ACRA.PREF_ENABLE_ACRA, true);
        editor.commit();
    }

    public void disableLogger() {
        SharedPreferences prefs = ACRA.getACRASharedPreferences();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ACRA.PREF_ENABLE_ACRA, false);
        editor.commit();
    }


    private void setCommunication() {
        Request.INSTANCE.init(getApplicationContext());

        String customUrl = StoreHelper.INSTANCE.getString("CUSTOM_URL");
        // A stored custom address applies only in local, developer or validation builds. A blank
        // address, or any other build, falls back to the fixed address, with the scheme chosen by
        // the build's HTTPS flag.
        if (!customUrl.trim().isEmpty() && (Application.isLocalDebug() || isDeveloperDebug() || isValidation())) {
            Request.INSTANCE.setBaseUrl(customUrl);
        } else {
            Request.INSTANCE.setBaseUrl(new StringBuilder()
                    .append(BuildConfig.API_USE_HTTPS ? "https://" : "http://")
                    .append("api.alarm-service.example")
                    .append("/api/1.6/")
                    .toString());
        }

        // Headers are computed once here, so Accept-Language reflects the language set at
        // start-up.
        Request.INSTANCE.setHeaders(getHeaders());
        Request.INSTANCE.setErrorStatusListener(new JAErrorStatusHandler());
    }

    private HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        String brand = "talsazo";
        String flavor = "PUB".toUpperCase();
        String brandName;
        if (brand.equalsIgnoreCase("talsazo")) {
            brandName = "MyTALSAZO";
        } else {
            brandName = brand;
        }

        headers.put("User-Agent", brandName + " " + "3.8.1.432" + "_" + flavor + "/Android");
        headers.put("x-vendor-id", "MyTALSAZO");
        headers.put("X-CLIENT-VERSION", "MYJ-" + flavor + "-ANDROID-" + "3.8.1.432");
        // The value has the form MANUFACTURER|MODEL|RELEASE, with any null part replaced by an
        // empty string so both separators are always present, e.g. a null model gives "X||14".
        headers.put("X-CLIENT-DEVICE", (android.os.Build.MANUFACTURER != null ? android.os.Build.MANUFACTURER : "") + "|" +
                (android.os.Build.MODEL != null ? android.os.Build.MODEL : "") + "|" +
                (android.os.Build.VERSION.RELEASE != null ? android.os.Build.VERSION.RELEASE : ""));
        headers.put("Authorization", "YOUR_AUTH_TOKEN");

        if (!headers.containsKey("Accept-Language")) {
            headers.put("Accept-Language", Utils.getAcceptLanguage());
        }

        return headers;
    }


    /**
     * Returns the instance opened in onCreate, or null if onCreate has not run yet.
     */
    public Realm getRealm() {
        return defaultInstance;
    }

    /**
     * Creates the app folder and its log subfolder one level at a time, clears logcat, then starts
     * a process that writes logcat to a file named with the current time; exec failures are only
     * logged.
     */
    private void writeLogcatToFile(Context context) {
        File directory = new File(context.getFilesDir() + "/MyPersonalAppFolder");
        File logDir = new File(directory + "/log");
        File logFile = new File(logDir, "logcat" + System.currentTimeMillis() + ".txt");

        if (!directory.exists()) {
            directory.mkdir();
        }

        if (!logDir.exists()) {
            logDir.mkdir();
        }

        try {
            Runtime.getRuntime().exec("logcat -c");
            Runtime.getRuntime().exec("logcat -f " + logFile);
        } catch (IOException e) {
            Log.e(TAG, "writeLogcatToFile: ", e);
        }
    }
}
