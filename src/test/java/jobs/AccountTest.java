package jobs;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talsazo.myjablotron.activity.AuthorizationActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.MainActivity;
import cz.talsazo.myjablotron.auth.JAAuthorization;
import host.Driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs A1–A10: start and account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Driver driver = new Driver();

    private void start() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private void signIn(String email, String password) {
        driver.type("email", email);
        driver.type("password", password);
        driver.tap("Sign in");
    }

    /** A2: e-mail and password sign in and open the dashboard with the account's services. */
    @Test
    public void signInOpensDashboard() {
        start();
        signIn("demo@example.com", "demo1234");
        assertEquals(MainActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Cottage"));
    }

    /** A1: on the next start the saved account signs in again and the dashboard opens without the sign-in screen. */
    @Test
    public void nextStartSignsInWithSavedAccount() {
        start();
        signIn("demo@example.com", "demo1234");
        driver.back();
        start();
        assertEquals(MainActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Cottage"));
    }

    /** A2: empty fields are refused before any call; a wrong password shows the server's message and keeps no account. */
    @Test
    public void signInErrors() {
        start();
        signIn("", "demo1234");
        assertTrue(driver.screen(), driver.screen().contains("#message"));
        signIn("demo@example.com", "");
        assertTrue(driver.screen(), driver.screen().contains("#message"));
        signIn("demo@example.com", "wrong");
        assertEquals(AuthorizationActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Incorrect e-mail or password."));
        assertFalse(JAAuthorization.isAnyAccountPresent());
    }
}
