// Stand-in for Google Play services' analytics Tracker (not available here): hits are dropped, nothing is recorded.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
