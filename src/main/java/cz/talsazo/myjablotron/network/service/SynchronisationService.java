/*
 * Started (never bound) Android service that routes each start intent to one kind of worker thread
 * and keeps at most one live thread per kind. handleIntent checks boolean flags in a fixed order
 * and acts only on the first true one. Each download method stops the previous thread of its kind
 * before creating and starting a new one. The static helpers build start intents or stop the
 * service, and onDestroy stops every thread still referenced.
 */
package cz.talsazo.myjablotron.network.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import io.swagger.client.model.ServiceLevel;
import io.swagger.client.model.ServiceListType;

public class SynchronisationService extends Service {
    public static final String TAG = "SynchronisationService";
    private WidgetsThread widgetsThread;
    private ControlsThread controlsThread;
    private PicturesThread picturesThread;
    private LiteConfigurationThread liteConfigurationThread;
    private HeatingUnitThread heatingUnitThread;


    public SynchronisationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients only use startService and stopService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which starts no thread.
        if (intent != null) {
            handleIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();

        // Each thread field is null until its kind has been requested once.
        if (widgetsThread != null) {
            widgetsThread.stopThread();
        }
        if (controlsThread != null) {
            controlsThread.stopThread();
        }
        if (picturesThread != null) {
            picturesThread.stopThread();
        }
        if (liteConfigurationThread != null) {
            liteConfigurationThread.stopThread();
        }
        if (heatingUnitThread != null) {
            heatingUnitThread.stopThread();
        }
    }

    public static void startControls(final Context context, int serviceId, String serviceType, boolean connect, boolean withPeripheries, boolean fromWidgetConfig) {
        context.startService(new Intent(context, SynchronisationService.class)
                .putExtra("getControls", true)
                .putExtra("serviceId", serviceId)
                .putExtra("serviceType", serviceType)
                .putExtra("connect", connect)
                .putExtra("withPeripheries", withPeripheries)
                .putExtra("fromWidgetsConfiguration", fromWidgetConfig));
    }

    /**
     * The device local id travels in the serviceId extra as a string, and handleIntent reads it
     * back with getStringExtra. CLIENT_ID is not set here, so downloadHeatingUnit receives the
     * default 0.
     */
    public static ComponentName startHeatingUnit(final Context context, String deviceLocalId, String serviceType) {
        ComponentName result = context.startService(new Intent(context, SynchronisationService.class)
                .putExtra("serviceId", deviceLocalId)
                .putExtra("serviceType", serviceType)
                .putExtra("getHeatingUnit", true));
        return result;
    }

    public static boolean stop(final Context context) {
        Log.d(TAG, "stop service");
        return context.stopService(new Intent(context, SynchronisationService.class));
    }

    private void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent: " + intent);

        // Flags are checked in this order: service list, controls, pictures, lite, heating unit.
        // For example, an intent with both getControls and getPictures set only downloads
        // controls.
        boolean getServiceList = intent.getBooleanExtra("getServiceList", false);
        boolean getControls = intent.getBooleanExtra("getControls", false);
        boolean getPictures = intent.getBooleanExtra("getPictures", false);
        boolean getLite = intent.getBooleanExtra("getLite", false);
        boolean getHeatingUnit = intent.getBooleanExtra("getHeatingUnit", false);

        if (getServiceList) {
            // A missing CLIENT_ID becomes 0 and a missing wipeData becomes false, and listType is
            // cast from the serializable extra.
            downloadServiceList(intent.getLongExtra("CLIENT_ID", 0), intent.getBooleanExtra("wipeData", false), (ServiceListType) intent.getSerializableExtra("listType"));
        } else if (getControls) {
            downloadControls(intent.getIntExtra("serviceId", -1), intent.getStringExtra("serviceType"), intent.getBooleanExtra("connect", false), intent.getBooleanExtra("withPeripheries", false), intent.getBooleanExtra("fromWidgetsConfiguration", false));
        } else if (getPictures) {
            downloadNewPictures();
        } else if (getLite) {
            ServiceLevel serviceLevel = (ServiceLevel) intent.getSerializableExtra("level");
            // serviceId is read as an int for lite and controls, with a default of -1, but as a
            // string for the heating unit below.
            downloadLite(intent.getIntExtra("serviceId", -1), intent.getStringExtra("serviceType"), (LiteConfigurationThread.LiteConfigrationRequest) intent.getSerializableExtra("request"), serviceLevel);
        } else if (getHeatingUnit) {
            downloadHeatingUnit(intent.getLongExtra("CLIENT_ID", 0), intent.getStringExtra("serviceId"), intent.getStringExtra("serviceType"));
        }
    }

    /**
     * Every download method follows the same pattern: stop the old thread of that kind, then
     * replace and start a new one.
     */
    private void downloadHeatingUnit(long clientId, String deviceLocalId, String serviceType) {
        if (heatingUnitThread != null) {
            heatingUnitThread.stopThread();
        }

        heatingUnitThread = new HeatingUnitThread(clientId, false, deviceLocalId, serviceType);
        heatingUnitThread.startThread();
    }

    private void downloadControls(int serviceId, String serviceType, boolean connect, boolean withPeripheries, boolean fromWidgetsConfiguration) {
        if (controlsThread != null) {
            controlsThread.stopThread();
        }
        Log.d("controlsThread", "withPeripheries: " + withPeripheries);
        controlsThread = new ControlsThread(serviceId, serviceType, connect, withPeripheries, fromWidgetsConfiguration);
        controlsThread.startThread();
    }

    private void downloadServiceList(long clientId, boolean wipeData, ServiceListType serviceListType) {
        if (widgetsThread != null) {
            widgetsThread.stopThread();
        }

        widgetsThread = new WidgetsThread(clientId, wipeData, serviceListType);
        widgetsThread.startThread();
    }

    private void downloadNewPictures() {
        if (picturesThread != null) {
            picturesThread.stopThread();
        }

        picturesThread = new PicturesThread();
        picturesThread.startThread();
    }

    private void downloadLite(int serviceId, String serviceType, LiteConfigurationThread.LiteConfigrationRequest request, ServiceLevel serviceLevel) {
        if (liteConfigurationThread != null) {
            liteConfigurationThread.stopThread();
        }
        // A partial wake lock keeps the CPU running with the screen off while the lite
        // configuration thread works.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "liteConfiguration");
        wakeLock.acquire();

        liteConfigurationThread = new LiteConfigurationThread(serviceId, serviceType, request, serviceLevel);
        // The wake lock is released and the service stopped whichever boolean the thread reports,
        // so both depend on the thread calling onJobDone.
        liteConfigurationThread.setOnJobDoneListener(new RootThread.OnJobDoneListener() {
            @Override
            public void onJobDone(boolean failed) {
                wakeLock.release();
                stopSelf();
            }
        });
        liteConfigurationThread.startThread();
    }
}
