package host;

import cloud.CloudServer;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;

/**
 * The app's own Application, as the manifest names it, on a device where the user has already
 * chosen the API server (job A10): before the app starts, the stored custom API address points at
 * the cloud stand-in on this machine, started here once per test JVM.
 */
public class HostApplication extends Application {
    private static CloudServer cloud;

    public static synchronized CloudServer cloud() {
        if (cloud == null) {
            cloud = CloudServer.start(0);
        }
        return cloud;
    }

    @Override
    public void onCreate() {
        // Android gives every installed app a native library folder; Fresco's SoLoader reads it.
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        StoreHelper.INSTANCE.saveString("CUSTOM_URL", cloud().apiUrl());
        super.onCreate();
    }
}
