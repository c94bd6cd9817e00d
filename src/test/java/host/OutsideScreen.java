package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Another app's screen (a browser, Google's sign-in) for the app's implicit intents: it keeps the
 * intent it was opened with and hands it back as its result.
 */
public class OutsideScreen extends Activity {
    public static Intent opened;

    /** Lets this screen answer intents with the given action (and, if not null, URI scheme). */
    public static void handles(String action, String scheme) {
        opened = null;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), OutsideScreen.class);
        pm.addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(name, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        opened = getIntent();
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
