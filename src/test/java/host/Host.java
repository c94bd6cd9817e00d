package host;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloud.CloudServer;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.widgets.SegmentWidgetProvider;
import net.jablonet.mobile.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android and other programs do around the app, for the tests and the start command alike:
 * a push arriving and its notification tapped, the home screen's widgets, the network going away
 * and coming back, Google's sign-in screen, a fingerprint sensor, and real time passing.
 */
public final class Host {
    private static int lostPort;

    private Host() {
    }

    /** A push as the push service hands it to the app; returns the notification the app posts. */
    public static Notification push(Driver driver, String message, String serviceId) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = shadowOf(notifications).getAllNotifications();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", message).putExtra("ServiceId", serviceId));
        driver.pass(2000);
        // the app's service handles it on its own thread, which a busy machine may start late
        for (long end = System.currentTimeMillis() + 10000; shadowOf(notifications).size() == before.size() && System.currentTimeMillis() < end; ) {
            sleep(driver, 200);
        }
        List<Notification> posted = new ArrayList<>(shadowOf(notifications).getAllNotifications());
        posted.removeAll(before);
        if (posted.size() != 1) {
            throw new AssertionError("the push posted " + posted.size() + " notifications");
        }
        return posted.get(0);
    }

    /** The user taps the notification: Android starts the app with its content intent. */
    public static void open(Driver driver, Notification notification) {
        driver.launch(Launcher.class, shadowOf(notification.contentIntent).getSavedIntent());
    }

    /** The title of the notification the app posted with the given id (a widget's result goes by the widget's id), or null. */
    public static String notificationTitle(int id) {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(id);
        return posted == null ? null : String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static ShadowAppWidgetManager homeScreen() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /** The user places a segment widget on the home screen (of a device with a screen lock); returns its id. */
    public static int placeWidget() {
        return homeScreen().createWidget(SegmentWidgetProvider.class, R.layout.widget_segment);
    }

    /** The user taps a view of the widget on the home screen (its root opens the set-up); time passes for its answer. */
    public static void tapWidget(Driver driver, int id, int view) {
        homeScreen().getViewFor(id).findViewById(view).performClick();
        driver.pass(3000);
    }

    /** The text the widget shows in the given view. */
    public static String widgetText(int id, int view) {
        return ((TextView) homeScreen().getViewFor(id).findViewById(view)).getText().toString();
    }

    /** The network goes away: the cloud no longer answers at its address. */
    public static void networkOff() {
        lostPort = HostApplication.cloud().port();
        HostApplication.cloud().stop();
    }

    /** The network comes back: the cloud answers again at the same address (the stand-in started afresh). */
    public static void networkOn() {
        HostApplication.cloud(CloudServer.start(lostPort));
    }

    /** Google's sign-in screen is on the device, with the given Google account: it answers the app's Google sign-in with it. */
    public static void googleSignIn(String account) {
        System.setProperty("google.account", account);
        OutsideScreen.handles("com.google.android.gms.auth.GOOGLE_SIGN_IN", null);
    }

    private static ShadowFingerprintManager fingerprints() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
    }

    /** The device has a fingerprint sensor with one finger enrolled. */
    public static void fingerprintSensor() {
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
    }

    /** The enrolled finger touches the sensor while the app listens. */
    public static void finger(Driver driver) {
        fingerprints().authenticationSucceeds();
        driver.settle();
    }

    /** Real time passes for the app's own threads; the main thread's clock keeps pace and answers what they post. */
    public static void sleep(Driver driver, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            driver.frame();
        }
        driver.settle();
    }

    /** An uncaught crash as ACRA takes it (the app carries on); returns once ACRA has handed its report to the senders (10 s at most). */
    public static void crash(String message) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.acra.ACRA.getErrorReporter().handleException(new RuntimeException(message));
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            String[] files = app.getFilesDir().list((dir, name) -> name.endsWith(".stacktrace"));
            if (files.length == 0) {
                break;
            }
        }
    }
}
