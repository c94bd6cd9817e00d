/*
 * Splash entry point that decides where the app goes when launched. A push notification that
 * arrives while the app runs is forwarded straight to MainActivity. Otherwise the launcher checks
 * the push token and then, after a short delay, starts either widget setup or authorization. If
 * the activity is paused when the delayed task runs, the start is marked pending and repeated on
 * the next resume.
 */
package cz.talsazo.myjablotron.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.PushHelper;
import cz.talsazo.myjablotron.model.GAScreen;

public class Launcher extends AppCompatActivity {

    public static final String TAG = Launcher.class.getSimpleName();
    private boolean paused;
    /**
     * Set by the delayed task when it finds the activity paused; read and cleared in onPostResume.
     */
    private boolean pendingAuthorization;
    private Handler handler;
    private Runnable runnable;
    /**
     * Intent extra key for the widget id; a value above -1 sends the launch to widget setup
     * instead of authorization.
     */
    public static final String WIDGET_ID = "WIDGET_ID";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serviceIdString = getIntent().getStringExtra("KEY_PUSH_NOTIF_SERVICE_ID");


        // Forwarding needs both a push service id and a running app; a cold start from a
        // notification goes through authorization, which gets the same service id.
        if (serviceIdString != null && Application.isRunning())
        {
            Intent intentMainActivity = new Intent(Launcher.this, MainActivity.class);
            intentMainActivity.putExtra("FORWARD_SERVICE_ID", serviceIdString);
            startActivity(intentMainActivity);
            // Finishing inside onCreate closes the launcher without it being shown.
            this.finish();
        }
        else {
            GoogleAnalyticsHelper.sendScreenName(GAScreen.SplashScreen);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        paused = false;

        if (pendingAuthorization) {
            pendingAuthorization = false;
            // A start that was blocked by a pause is retried at once, without checking the push
            // token again.
            startAuthorization();
        } else {
            // In the normal path authorization starts only when the push helper calls back through
            // onPushNotificationReceived.
            PushHelper.INSTANCE.checkPushToken(new PushHelper.OnPushNotificationReceivedListener() {

                @Override
                public Activity getActivity() {
                    return Launcher.this;
                }

                @Override
                public void onPushNotificationReceived() {
                    Launcher.this.startAuthorization();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    private void startAuthorization() {
        // The same handler and runnable are reused, so repeated calls post the same task again and
        // do not build new objects.
        getHandler().postDelayed(getRunnable(), 100);
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }

        return handler;
    }

    private Runnable getRunnable() {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The paused flag is read when the task runs, not when it was posted, so a
                    // pause within the 100 delay defers the start.
                    if (!paused) {
                        String serviceIdString = getIntent().getStringExtra("KEY_PUSH_NOTIF_SERVICE_ID");
                        int widgetId = getIntent().getIntExtra(WIDGET_ID, -1);

                        if (widgetId > -1) {
                            JAAuthorization.startWidgetConfig(widgetId);
                        } else {
                            JAAuthorization.startAuthorization(true, serviceIdString);
                        }

                        // The launcher finishes only after handing off; in the paused case it
                        // stays open for the retry.
                        finish();
                    } else {
                        pendingAuthorization = true;
                    }
                }
            };
        }

        return runnable;
    }
}
