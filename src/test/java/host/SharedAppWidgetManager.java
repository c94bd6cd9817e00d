package host;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Android keeps the home screen's widgets in one system service for every context; Robolectric
 * gives each context its own AppWidgetManager with its own widgets. Here every context gets the
 * application's, so a widget placed on the home screen is known to the screens that set it up.
 */
@Implements(AppWidgetManager.class)
public class SharedAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected static AppWidgetManager getInstance(Context context) {
        return (AppWidgetManager) RuntimeEnvironment.getApplication().getSystemService(Context.APPWIDGET_SERVICE);
    }
}
