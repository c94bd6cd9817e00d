/*
 * Turns a GCM push into a system notification that opens the launcher activity with the pushed
 * service id. onHandleIntent reads the message type, logs send errors and deletions, and passes
 * only ordinary messages with non-empty extras to sendNotification. sendNotification builds the
 * notification, takes its sound from the push or from the user's preferences, and posts it under a
 * random id.
 */
package cz.talsazo.myjablotron.network;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.common.Application;

import kswr.libs.views.R;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GCMReciever} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GCMIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(null, "Push received");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e(null, "Push error");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.e(null, "Push deleted");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(null, "Received: " + extras.toString());
                sendNotification(extras.getString("message"), extras.getString("ServiceId"), extras.getString("sound"));
            }
        }
        // This runs for empty extras and for every message type, so the receiver's wake lock is
        // released even when no notification is shown.
        GCMReciever.completeWakefulIntent(intent);
    }

    /**
     * The arguments come straight from the push extras and any of them may be null; only a null
     * sound is replaced, by the stored preference.
     */
    private void sendNotification(String messageText, String serviceId, String customSoundName) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent actionIntent = new Intent(this, Launcher.class);
        actionIntent.putExtra("KEY_PUSH_NOTIF_SERVICE_ID", serviceId);
        // A random request code keeps each pending intent distinct, so a later notification for
        // another service does not reuse an earlier intent's service id extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int)(Math.random() * Integer.MAX_VALUE), actionIntent, 0);

        NotificationCompat.Builder attrs = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                .setContentText(messageText)
                .setAutoCancel(true);

        // Lollipop and later get the tinted notification icon and accent colour; older releases
        // fall back to the launcher icon.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            attrs.setColor(ContextCompat.getColor(getBaseContext(), net.jablonet.mobile.R.color.App_System_Icon_StatusBar));
            attrs.setSmallIcon(net.jablonet.mobile.R.drawable.ic_app_notification);
            attrs.setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(),
                    net.jablonet.mobile.R.drawable.ic_app_notification));
        } else {
            attrs.setSmallIcon(net.jablonet.mobile.R.mipmap.ic_launcher);
        }

        // get appropriate sound to play
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing sound extra falls back to the saved default, which is itself "system" when
        // never set.
        if (customSoundName == null)
            customSoundName = sharedPref.getString(getString(net.jablonet.mobile.R.string.notificationSoundDefault), "system");

        // There are three cases: "system" uses the platform notification sound, "none" sets no
        // sound, and any other value names a raw resource.
        if (customSoundName.equals("system"))
            attrs.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        else if (!customSoundName.equals("none")) {
            String fixedSoundName;
            // Strips the extension so that a name such as alarm.mp3 matches the raw resource
            // alarm.
            if (customSoundName.contains(".mp3"))
                fixedSoundName = customSoundName.replace(".mp3", "");
            else
                fixedSoundName = customSoundName;

            // getIdentifier returns 0 when no raw resource has that name, and the URI is then
            // built with 0.
            int soundResId = getResources().getIdentifier(fixedSoundName, "raw", getPackageName());
            String packageName = Application.getApplication().getPackageName();
            Uri soundUri = Uri.parse("android.resource://" + packageName + "/" + soundResId);
            attrs.setSound(soundUri);
        }

        attrs.setContentIntent(pendingIntent);

        // Because each notification gets a random id, a new push adds another notification rather
        // than replacing the previous one.
        int randomID = (int)(Math.random() * Integer.MAX_VALUE);
        mNotificationManager.notify(randomID, attrs.build());
    }
}
