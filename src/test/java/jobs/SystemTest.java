package jobs;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.talsazo.myjablotron.activity.AuthorizationActivity;
import cz.talsazo.myjablotron.activity.DeviceRegistrationActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.view.OemTextInput;
import host.Driver;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs H1–H6: registration, widgets, push, logs. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    private final Driver driver = new Driver();

    private void start() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private void signIn() {
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
    }

    private String text(int id) {
        return driver.top().getString(id);
    }

    /** Fills a wizard field (an OemTextInput) of the registration screen. */
    private void fill(int field, String value) {
        ((OemTextInput) driver.top().findViewById(field)).setText(value);
    }

    private void deviceAndOwner(String key, String code, String email) {
        driver.tap("Register a device");
        driver.tap("wizzardButton");
        fill(R.id.register_key, key);
        fill(R.id.master_code_view, code);
        driver.tap("wizzardButton");
        if (email != null) {
            fill(R.id.email_address, email);
            fill(R.id.device_name, "My cottage");
            fill(R.id.device_owner, "Ann Owner");
            fill(R.id.phone_number, "+420123456789");
            driver.tap("wizzardButton");
        }
    }

    /** H1: the wizard registers the seeded device to the signed-in account; it shows on the dashboard. */
    @Test
    public void registerDeviceToExistingAccount() {
        start();
        deviceAndOwner("1A2B3-C4D5E-6F7G", "1234", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
        assertTrue(driver.screen(), driver.screen().contains("Registration complete"));
        driver.tap("wizzardButton");
        assertEquals(AuthorizationActivity.class, driver.top().getClass());
        signIn();
        driver.tap("action_search");
        driver.type("search_src_text", "My");
        assertTrue(driver.screen(), driver.screen().contains("My cottage"));
    }

    /** H1: a key of the wrong form and a wrong master code stop at the key page; a new e-mail asks for a new account. */
    @Test
    public void registrationChecksKeyCodeAndAccount() {
        start();
        deviceAndOwner("1A2B-3C4D-5E6F", "1234", null);
        assertTrue(driver.screen(), driver.screen().contains(text(R.string.wiz_oem_dvcreg_dvc_error_regkey_sn_not_match)));
        fill(R.id.register_key, "1A2B3-C4D5E-6F7G");
        fill(R.id.master_code_view, "9999");
        driver.tap("wizzardButton");
        assertTrue(driver.screen(), driver.screen().contains("The code is not correct."));
        fill(R.id.master_code_view, "1234");
        driver.tap("wizzardButton");
        fill(R.id.email_address, "new@example.com");
        fill(R.id.device_owner, "Ann Owner");
        fill(R.id.phone_number, "+420123456789");
        driver.tap("wizzardButton");
        driver.type("password", "secret99");
        driver.type("password2", "secret98");
        driver.tap("buttonLogin");
        assertTrue(driver.screen(), driver.screen().contains(text(R.string.auth_account_create_password_error_password_weak)));
        assertEquals(DeviceRegistrationActivity.class, driver.top().getClass());
    }
}
