package jobs;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.MainActivity;
import host.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs A1–A10: start and account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Driver driver = new Driver();

    private void start() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** A2: e-mail and password sign in and open the dashboard with the account's services. */
    @Test
    public void signInOpensDashboard() {
        start();
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
        assertEquals(MainActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Cottage"));
    }
}
