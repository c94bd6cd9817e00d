package host;

import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;

import cloud.CloudServer;
import cloud.Crashes;
import cz.dalmenia.core.comm.api.PersistentCookieStore;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import io.realm.Realm;

/**
 * The app's own Application, as the manifest names it, on a new device where the user has already
 * chosen the API server: before the app starts, the stored custom API address (and the
 * crash report address) points at a freshly seeded cloud stand-in on this machine.
 */
public class HostApplication extends Application {
    private static CloudServer cloud;

    public static CloudServer cloud() {
        return cloud;
    }

    @Override
    public void onCreate() {
        if (cloud != null) {
            cloud.stop();
        }
        cloud(CloudServer.start(0));
        freshProcess();
        AndroidKeyStore.install();
        // Android gives every installed app a native library folder; Fresco's SoLoader reads it.
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        // As the server chooser saves a custom address: the one in use and the one its field shows.
        StoreHelper.INSTANCE.saveString("CUSTOM_URL", cloud.apiUrl());
        StoreHelper.INSTANCE.saveString("LAST_CUSTOM_URL", cloud.apiUrl());
        // This validation build likewise honours a stored crash report address: the stand-in's collector.
        StoreHelper.INSTANCE.saveString("CUSTOM_CRASH_URL", Crashes.url(cloud));
        super.onCreate();
        getRealm().executeTransaction(realm -> realm.deleteAll());
    }

    /** The process ended and Android starts it anew (Driver.startAgain): as onCreate, with the same cloud stand-in and stored data. */
    void newProcess() {
        ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(this, "mActivityLifecycleCallbacks")).clear();
        freshProcess();
        super.onCreate();
    }

    /** The process ends after each test: so do the app's sync threads (they would run on into the next test). */
    @Override
    public void onTerminate() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof cz.talsazo.myjablotron.network.service.RootThread) {
                ((cz.talsazo.myjablotron.network.service.RootThread) t).stopThread();
                try {
                    t.join(5000);
                } catch (InterruptedException ignored) {
                }
            }
            // so does the logbook's polling thread, which its service stops by a flag it reads between rounds
            if (t.getClass().getName().equals("cz.talsazo.myjablotron.network.service.LogbookService$LogbookThread")) {
                try {
                    Object service = field(t.getClass(), "this$0").get(t);
                    field(service.getClass(), "mInterruptThread").set(service, true);
                    t.interrupt();
                    t.join(5000);
                } catch (ReflectiveOperationException | InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        super.onTerminate();
    }

    /** Robolectric keeps static state from test to test; a new process would not. */
    private void freshProcess() {
        try {
            Field settings = StoreHelper.class.getDeclaredField("settings");
            Field editor = StoreHelper.class.getDeclaredField("editor");
            settings.setAccessible(true);
            editor.setAccessible(true);
            settings.set(StoreHelper.INSTANCE, PreferenceManager.getDefaultSharedPreferences(this));
            editor.set(StoreHelper.INSTANCE, PreferenceManager.getDefaultSharedPreferences(this).edit());
            // the segment controller keeps no codes, screens or queued controls of an earlier run
            Class<?> queue = Class.forName("cz.talsazo.myjablotron.auth.segmentControl.JASegmentQueueController");
            Object controller = queue.getEnumConstants()[0];
            for (String name : new String[]{"tmpCode", "tmpCardCode", "currentItem", "currentView", "code", "cardCode", "codeDialog",
                    "codeNeededListener", "fingerprintAuth", "readyToArmDialog", "fingerprintDialog", "controlViews", "queue", "communicationInProgress"}) {
                Field f = queue.getDeclaredField(name);
                f.setAccessible(true);
                f.set(controller, f.getType() == boolean.class ? (Object) false : f.getType() == java.util.LinkedList.class ? new java.util.LinkedList<>() : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PersistentCookieStore.sid = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof cz.talsazo.myjablotron.network.service.RootThread) {
                ((cz.talsazo.myjablotron.network.service.RootThread) t).stopThread();
            }
        }
        clear(cz.talsazo.myjablotron.network.service.RootThread.class, "internetRequestFailedCount");
        clear(Application.class, "runningActivityCount", "currentActivity", "running");
        clear(cz.talsazo.myjablotron.common.JALifecycleHandler.class, "started", "stopped");
        clear(cz.talsazo.myjablotron.auth.JAAuthorization.class, "status");
        clear(cz.talsazo.myjablotron.activity.JAActivity.class, "device");
        cz.talsazo.myjablotron.fragments.logbook.GeocodingProcessed.clear();
        clear(org.acra.ACRA.class, "mApplication", "errorReporterSingleton", "mPrefListener", "configProxy");
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Sets the given static fields back to their defaults (0, false, null). */
    private static void clear(Class<?> cls, String... names) {
        try {
            for (String name : names) {
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cloud that answers at the app's address from now on (the app's start, or the network came back). */
    static void cloud(CloudServer back) {
        cloud = back;
        // The device's network: outside web addresses reach their stand-ins through the JVM's HTTP and HTTPS proxies,
        // https over TLS with the stand-in's key, which the device trusts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(cloud.httpsProxyPort()));
        System.setProperty("javax.net.ssl.trustStore", CloudServer.outsideKey().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "outside");
    }
}
