package jobs;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.LogbookDeviceDetailActivity;
import host.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs G1–G11: the vehicle logbook of the LOGBOOK service "Fleet". */
@RunWith(RobolectricTestRunner.class)
public class LogbookTest {

    private final Driver driver = new Driver();

    /** Signs in and opens the LOGBOOK service from the dashboard (found by its search). */
    private void openFleet() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
        driver.tap("action_search");
        driver.type("search_src_text", "Fleet");
        driver.tap("deviceName");
    }

    /** A tap on the map where the given position is shown. */
    private void tapMap(double lat, double lon) {
        SupportMapFragment mf = visibleMap(((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments());
        final GoogleMap[] map = new GoogleMap[1];
        mf.getMapAsync(m -> map[0] = m);
        driver.settle();
        Point p = map[0].getProjection().toScreenLocation(new LatLng(lat, lon));
        View v = mf.getView();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, p.x, p.y, 0));
        driver.settle();
    }

    private String text(String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    private static SupportMapFragment visibleMap(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f == null) continue;
            if (f instanceof SupportMapFragment && f.isVisible()) return (SupportMapFragment) f;
            SupportMapFragment inner = visibleMap(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    /** G1: the service lists the account's vehicles as tiles; the search narrows them. */
    @Test
    public void browseVehicles() {
        openFleet();
        String s = driver.screen();
        assertTrue(s, s.contains("Skoda Octavia") && s.contains("1AB 2345") && s.contains("Main Street 12") && s.contains("412.00"));
        assertTrue(s, s.contains("Ford Transit"));
        driver.tap("action_search");
        driver.type("search_src_text", "Ford");
        s = driver.screen();
        assertTrue(s, s.contains("Ford Transit"));
        assertFalse(s, s.contains("Skoda Octavia"));
    }

    /** G2: the map of all vehicles and a vehicle's own map; a tap on the vehicle shows where it is. */
    @Test
    public void vehiclesOnMap() {
        openFleet();
        driver.tap("Map");
        tapMap(49.1951, 16.6068);
        assertEquals("Ford Transit", text("logbook_detail_title"));
        driver.tap("My services");
        driver.tap("Skoda Octavia");
        assertEquals(LogbookDeviceDetailActivity.class, driver.top().getClass());
        tapMap(50.0875, 14.4213);
        assertTrue(driver.screen(), text("logbook_detail_text").contains("Main Street 12, Springfield"));
    }
}
