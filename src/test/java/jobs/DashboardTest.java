package jobs;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.MainActivity;
import host.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs B1–B9: dashboard and app. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Driver driver = new Driver();

    private void signIn() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
        assertEquals(MainActivity.class, driver.top().getClass());
    }

    /** B1: the services as tiles, search narrows them (or says none match), a tap opens the service's detail screen. */
    @Test
    public void servicesSearchAndOpen() {
        signIn();
        assertTrue(driver.screen(), driver.screen().contains("#deviceName Home") && driver.screen().contains("#deviceName Van"));
        driver.tap("action_search");
        driver.type("search_src_text", "cot");
        assertTrue(driver.screen(), driver.screen().contains("#deviceName Cottage"));
        assertFalse(driver.screen(), driver.screen().contains("#deviceName Home"));
        driver.type("search_src_text", "zzz");
        assertTrue(driver.screen(), driver.screen().contains("#noDevices"));
        driver.type("search_src_text", "cot");
        driver.tap("Cottage");
        assertEquals(DeviceDetailActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Cottage"));
    }
}
