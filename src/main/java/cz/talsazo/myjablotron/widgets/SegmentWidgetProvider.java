/*
 * onUpdate draws each widget from its stored SegmentWidget record, and the set and unset buttons
 * send ACTION_SET or ACTION_UNSET broadcasts back to this provider. onReceive passes those to
 * control, which adds the widget id to the shared controlling set, redraws the widget with a
 * progress indicator and starts a widget sign-in. Once signed in, SegmentControl sets or unsets
 * the segment, and the outcome reaches finish, which removes the id, redraws the buttons and posts
 * a notification. The controlling set is static, so it lasts only as long as the process.
 */
package cz.talsazo.myjablotron.widgets;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.WidgetActivity;
import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.auth.JAAuthorizationWidgetService;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.SegmentWidget;
import cz.talsazo.myjablotron.provider.SegmentWidgetMeta;
import cz.dalmenia.core.comm.SegmentControl;

import java.util.HashSet;
import java.util.Set;

import net.jablonet.mobile.R;

import org.json.JSONObject;

/**
 * Home-screen widget for one segment: a button to unset (disarm, switch off) and one to set. A tap
 * signs in silently, controls the segment and reports the result as a notification. A widget not
 * set up yet opens its configuration.
 */
public class SegmentWidgetProvider extends AppWidgetProvider {

    /**
     * These are the broadcast actions of the two buttons; onReceive handles them itself instead of
     * passing them to the base class.
     */
    public static final String ACTION_SET = "cz.talsazo.myjablotron.widgets.ACTION_SET";
    public static final String ACTION_UNSET = "cz.talsazo.myjablotron.widgets.ACTION_UNSET";
    /**
     * Extra of an APPWIDGET_UPDATE broadcast asking to redraw the widgets from the stored setup.
     */
    public static final String ACTION_RESET = "cz.talsazo.myjablotron.widgets.ACTION_RESET";

    private static final String NOTIFICATION_CHANNEL = "widget";

    /**
     * Outcome of a control: BYPASS for a bypass dialog status, ERROR for a failed sign-in or any
     * other error.
     */
    public enum ControlResultEnum {
        SUCCESS, ERROR, BYPASS
    }

    /**
     * Widgets with a control in progress; they show a progress indicator instead of the buttons.
     */
    private static final Set<Integer> controlling = new HashSet<>();

    /**
     * Opens the widget setup screen for widgetId; FLAG_ACTIVITY_NEW_TASK is needed because the
     * context may not be an activity.
     */
    public static void runWidgetConfiguration(Context context, int widgetId) {
        context.startActivity(new Intent(context, WidgetActivity.class)
                .putExtra("widgetId", widgetId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget is redrawn from its stored record, or as the setup prompt when it has none.
        for (int widgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(widgetId, buildViews(context, widgetId));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            // Removes the stored setup of each deleted widget, so getWidget no longer finds it.
            SegmentWidgetMeta.delete(widgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_SET.equals(action) || ACTION_UNSET.equals(action)) {
            // A missing widget id reads as -1. The application context is passed because the
            // sign-in and control callbacks use it after onReceive has returned.
            control(context.getApplicationContext(), intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), action);
        } else {
            // Update, delete and other widget broadcasts go to AppWidgetProvider, which calls
            // onUpdate or onDeleted.
            super.onReceive(context, intent);
        }
    }

    private static SegmentWidget getWidget(int widgetId) {
        // Scans all stored records in turn; the first with this id wins, and null means the widget
        // is not set up.
        for (SegmentWidget widget : SegmentWidgetMeta.getAllRecords()) {
            if (widget.widgetId == widgetId) return widget;
        }
        return null;
    }

    private static RemoteViews buildViews(Context context, int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_segment);
        SegmentWidget widget = getWidget(widgetId);
        // Not set up: the name shows the setup title, both buttons are hidden and a tap anywhere
        // opens Launcher with the widget id.
        if (widget == null) {
            views.setTextViewText(R.id.widget_segment_name, context.getString(R.string.widget_conf_title));
            views.setViewVisibility(R.id.widget_segment_set, View.GONE);
            views.setViewVisibility(R.id.widget_segment_unset, View.GONE);
            Intent configure = new Intent(context, Launcher.class).putExtra(Launcher.WIDGET_ID, widgetId);
            views.setOnClickPendingIntent(R.id.widget_segment_root,
                    PendingIntent.getActivity(context, widgetId, configure, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return views;
        }

        views.setTextViewText(R.id.widget_segment_name, widget.segmentName);
        views.setTextViewText(R.id.widget_segment_device, widget.deviceName);
        // PGM segments and every type other than section or keyboard use on/off icons; sections
        // and keyboards use armed and unarmed icons.
        boolean onOff = widget.subType == Segment.SegmentSubtype.pgm
                || (widget.type != Segment.SegmentType.section && widget.type != Segment.SegmentType.keyboard);
        views.setImageViewResource(R.id.widget_segment_set, onOff ? R.drawable.ic_dashboard_tile_status_on_1 : R.drawable.ic_dashboard_tile_status_armed);
        views.setImageViewResource(R.id.widget_segment_unset, onOff ? R.drawable.ic_dashboard_tile_status_off_1 : R.drawable.ic_dashboard_tile_status_unarmed);

        // Controls are offered only while the phone has a screen lock and no control is running.
        boolean busy = controlling.contains(widgetId);
        // Example: a widget in controlling shows the progress indicator and no buttons, while an
        // idle widget on a phone without a screen lock shows neither.
        int buttons = !busy && DeviceSecurity.isDeviceScreenLocked(context) ? View.VISIBLE : View.GONE;
        views.setViewVisibility(R.id.widget_segment_set, buttons);
        views.setViewVisibility(R.id.widget_segment_unset, buttons);
        views.setViewVisibility(R.id.widget_segment_progress, busy ? View.VISIBLE : View.GONE);
        views.setOnClickPendingIntent(R.id.widget_segment_set, controlIntent(context, widgetId, ACTION_SET));
        views.setOnClickPendingIntent(R.id.widget_segment_unset, controlIntent(context, widgetId, ACTION_UNSET));
        return views;
    }

    private static PendingIntent controlIntent(Context context, int widgetId, String action) {
        Intent intent = new Intent(context, SegmentWidgetProvider.class)
                .setAction(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Example: widget 7 gets 14 for unset and 15 for set, so each widget and button pair has
        // its own code.
        int requestCode = widgetId * 2 + (ACTION_SET.equals(action) ? 1 : 0);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void refresh(Context context, int widgetId) {
        // Pushes the current state of one widget; it is called before and after a control.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, buildViews(context, widgetId));
    }

    /**
     * Signs in with the stored account first; a session that cannot be restored counts as a failed
     * control.
     */
    private static void control(final Context context, int widgetId, final String action) {
        final SegmentWidget widget = getWidget(widgetId);
        // Nothing happens for an unknown widget, a phone without a screen lock, or a widget
        // already in controlling, since add returns false for a duplicate id, so a second tap
        // during a control is ignored.
        if (widget == null || !DeviceSecurity.isDeviceScreenLocked(context) || !controlling.add(widgetId)) {
            return;
        }
        // Redraws at once so the progress indicator replaces the buttons while signing in.
        refresh(context, widgetId);

        // A handler on the main looper makes the sign-in result arrive on the main thread.
        JAAuthorization.startWidgetAuthorization(new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Any result other than logged in ends the control as an error without contacting
                // the segment.
                if (resultCode != JAAuthorizationWidgetService.RESULT_LOGGED_IN) {
                    finish(context, widget, action, ControlResultEnum.ERROR);
                    return;
                }
                Segment.SegmentState state = ACTION_SET.equals(action) ? Segment.SegmentState.set : Segment.SegmentState.unset;
                SegmentControl.INSTANCE.controlSegment(String.valueOf(widget.deviceId), widget.deviceType, widget.segmentId,
                        widget.segmentKey, null, state.toString(), 0, widget.authCode, widget.cardCode,
                        new SegmentControl.SegmentControlListener() {
                            @Override
                            public void onCodeNeeded(SegmentControl.CodeNeededListener callbackListener) {
                            }

                            @Override
                            public void onSegmentControlSuccess(JSONObject jsonObject) {
                                finish(context, widget, action, ControlResultEnum.SUCCESS);
                            }

                            @Override
                            public void onSegmentControlError(SegmentControl.SegmentControlErrorStatusEnum errorStatus) {
                                // The three bypass dialog statuses become BYPASS and every other
                                // status becomes ERROR.
                                switch (errorStatus) {
                                    case BYPASS_DIALOG_DEFAULT:
                                    case BYPASS_DIALOG_TIMED:
                                    case BYPASS_DIALOG_BLOCKED:
                                        finish(context, widget, action, ControlResultEnum.BYPASS);
                                        break;
                                    default:
                                        finish(context, widget, action, ControlResultEnum.ERROR);
                                }
                            }

                            @Override
                            public void onCardCodeNeeded(SegmentControl.CodeNeededListener callbackListener) {
                            }
                        });
            }
        });
    }

    /**
     * Ends the control of the widget (once) and notifies the result.
     */
    private static void finish(Context context, SegmentWidget widget, String action, ControlResultEnum result) {
        // remove returns false when the control has already ended, so a second outcome for the
        // same control is dropped.
        if (!controlling.remove(widget.widgetId)) return;
        // The id has left controlling, so this redraw brings the buttons back.
        refresh(context, widget.widgetId);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O; creating one with an id that already exists
        // does not add a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String text = WidgetHelper.getTextNotification(context, widget, action, result);
        // The widget id is the notification id, so a new result replaces the earlier notice of the
        // same widget; auto-cancel removes it when tapped.
        manager.notify(widget.widgetId, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_app_notification)
                .setContentTitle(WidgetHelper.getTitleNotification(context, widget, action, result))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .build());
    }
}
