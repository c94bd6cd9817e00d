package host;

import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;

import cloud.CloudServer;
import cz.dalmenia.core.comm.api.PersistentCookieStore;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import io.realm.Realm;

/**
 * The app's own Application, as the manifest names it, on a new device where the user has already
 * chosen the API server (job A10): before the app starts, the stored custom API address points at
 * a freshly seeded cloud stand-in on this machine.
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
        cloud = CloudServer.start(0);
        // The device's network: outside web addresses reach their stand-ins through the JVM's HTTP proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.port()));
        freshProcess();
        // Android gives every installed app a native library folder; Fresco's SoLoader reads it.
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        StoreHelper.INSTANCE.saveString("CUSTOM_URL", cloud.apiUrl());
        super.onCreate();
        getRealm().executeTransaction(realm -> realm.deleteAll());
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
            // The last test's screens are gone: no current activity, none started, no sign-in under way.
            for (String[] f : new String[][]{{"cz.talsazo.myjablotron.common.Application", "currentActivity"},
                    {"cz.talsazo.myjablotron.common.Application", "runningActivityCount"}, {"cz.talsazo.myjablotron.common.Application", "running"},
                    {"cz.talsazo.myjablotron.common.JALifecycleHandler", "started"}, {"cz.talsazo.myjablotron.common.JALifecycleHandler", "stopped"},
                    {"cz.talsazo.myjablotron.auth.JAAuthorization", "status"}}) {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == int.class ? (Object) 0 : field.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PersistentCookieStore.sid = null;
        cz.talsazo.myjablotron.fragments.logbook.GeocodingProcessed.clear();
        if (CookieHandler.getDefault() instanceof CookieManager) {
            ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        }
    }
}
