// Stand-in for Realm Java's RealmLog (Realm Java 2.x/3.x is not available here): writes to logcat.
package io.realm.log;

import android.util.Log;

public final class RealmLog {

    private static final String TAG = "REALM";

    public static void debug(String message, Object... args) {
        Log.d(TAG, String.format(message, args));
    }
}
