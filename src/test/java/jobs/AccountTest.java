package jobs;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudState;
import cz.dalmenia.core.comm.api.Request;
import cz.talsazo.myjablotron.activity.AuthorizationActivity;
import cz.talsazo.myjablotron.activity.GlobalSettingsActivity;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.MainActivity;
import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.fragments.DevicesFragment;
import cz.talsazo.myjablotron.fragments.settings.PasswordResetFragment;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPreference;
import host.Driver;
import host.Host;
import host.HostApplication;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Start and account. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class AccountTest {

    private final Driver driver = new Driver();

    private void start() {
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private void signIn(String email, String password) {
        driver.type("email", email);
        driver.type("password", password);
        driver.tap("buttonLogin");
    }

    private void assertDashboard() {
        assertEquals(driver.waitFor("#deviceName Cottage"), MainActivity.class, driver.top().getClass());
    }

    private void assertSignInScreen() {
        assertEquals(AuthorizationActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("#view_actionRecoverPassword"));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void drawer(String item) {
        driver.home();
        driver.tap(item);
        driver.frame();
    }

    private Fragment fragment(Class<?> type) {
        for (Fragment f : ((AppCompatActivity) driver.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** E-mail and password sign in and open the dashboard with the account's services. */
    @Test
    public void signInOpensDashboard() {
        start();
        signIn("demo@example.com", "demo1234");
        assertDashboard();
    }

    /** On the next start the saved account signs in again and the dashboard opens without the sign-in screen. */
    @Test
    public void nextStartSignsInWithSavedAccount() {
        start();
        signIn("demo@example.com", "demo1234");
        driver.back();
        start();
        assertDashboard();
    }

    /** Empty fields are refused before any call; a wrong password shows the server's message and keeps no account; no server, a connection message. */
    @Test
    public void signInErrors() {
        start();
        signIn("", "demo1234");
        assertTrue(driver.screen(), driver.screen().contains("#message"));
        signIn("demo@example.com", "");
        assertTrue(driver.screen(), driver.screen().contains("#message"));
        signIn("demo@example.com", "wrong");
        assertSignInScreen();
        driver.waitFor("Incorrect e-mail or password.");
        assertFalse(JAAuthorization.isAnyAccountPresent());
        HostApplication.cloud().stop();
        signIn("demo@example.com", "demo1234");
        assertSignInScreen();
        driver.waitFor("#message " + String.format(text(R.string.app_message_connection_unavailable), "MyTALSAZO", "Example Security Ltd."));
    }

    /** A Google account not yet linked asks for the account's password and links it; afterwards Google alone signs in. */
    @Test
    public void googleSignInLinksAccount() {
        String google = System.getProperty("user.name") + "@gmail.com";
        CloudState.addAccount(google, "secret99");
        CloudState.service(1002).addProperty("owner", google);
        Host.googleSignIn(google);
        start();
        driver.tap("googleBtn");
        driver.waitFor("#email " + google);
        driver.type("password", "secret99");
        driver.tap("buttonLogin");
        assertDashboard();
        assertTrue(CloudState.account(google).has("linked_Google"));
        drawer(text(R.string.app_menu_main_item_signout));
        driver.tap("googleBtn");
        assertDashboard();
    }

    /** The password question that links Google can be cancelled; the usual sign-in comes back and signs in without linking. */
    @Test
    public void googleLinkCancelled() {
        String google = System.getProperty("user.name") + "@gmail.com";
        CloudState.addAccount(google, "secret99");
        Host.googleSignIn(google);
        start();
        driver.tap("googleBtn");
        driver.waitFor("#email " + google);
        driver.tap("socialMergeCancel");
        assertSignInScreen();
        assertTrue(driver.find("email").isEnabled());
        signIn("demo@example.com", "demo1234");
        assertDashboard();
        assertFalse(CloudState.account(google).has("linked_Google"));
    }

    /** Fingerprint sign-in turned on at sign-in; the next start asks for the finger and then signs in. */
    @Test
    public void fingerprintSignIn() {
        Host.fingerprintSensor();
        start();
        signIn("demo@example.com", "demo1234");
        driver.tap("buttonActivate");
        assertDashboard();
        driver.back();
        start();
        assertEquals(AuthorizationActivity.class, driver.top().getClass());
        assertNotNull(((AppCompatActivity) driver.top()).getSupportFragmentManager().findFragmentByTag("FingerprintDialog"));
        Host.finger(driver);
        assertDashboard();
    }

    /** Terms not yet accepted are shown at sign-in; agreeing goes on to the dashboard, refusing signs out. */
    @Test
    public void termsAtSignIn() {
        CloudState.account("demo@example.com").addProperty("terms_accepted", false);
        start();
        signIn("demo@example.com", "demo1234");
        driver.tap("btnAgree");
        assertDashboard();
        assertTrue(CloudState.account("demo@example.com").get("terms_accepted").getAsBoolean());

        CloudState.account("demo@example.com").addProperty("terms_accepted", false);
        drawer(text(R.string.app_menu_main_item_signout));
        signIn("demo@example.com", "demo1234");
        driver.tap("btnRefuse");
        assertSignInScreen();
        assertFalse(JAAuthorization.isAnyAccountPresent());
    }

    /** The recovery form checks the address, shows the server's refusal, and returns to sign-in once sent. */
    @Test
    public void recoverPassword() {
        start();
        driver.tap("view_actionRecoverPassword");
        driver.type("textEmailAddressRecovery", "nobody");
        driver.tap("passwordResetButton");
        assertTrue(driver.screen(), driver.screen().contains("#message " + text(R.string.form_validation_regex_email)));
        driver.type("textEmailAddressRecovery", "nobody@example.com");
        driver.tap("passwordResetButton");
        driver.waitFor("#message " + text(R.string.logon_msg_new_password_error).substring(0, 8));
        driver.type("textEmailAddressRecovery", "demo@example.com");
        driver.tap("passwordResetButton");
        assertSignInScreen();
    }

    /** Back pressed while the recovery request is under way returns to sign-in; its late answer changes nothing. */
    @Test
    public void leaveRecoveryWhileSending() {
        start();
        driver.tap("view_actionRecoverPassword");
        driver.type("textEmailAddressRecovery", "demo@example.com");
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        CloudState.holdAnswers("resetPassword", answered);
        driver.find("passwordResetButton").performClick(); // sent; the user does not wait for the answer
        driver.top().onBackPressed();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        answered.countDown(); // the answer comes once the user has left
        driver.settle();
        assertSignInScreen();
    }

    private void changePassword(String... values) {
        Fragment form = fragment(PasswordResetFragment.class);
        int[] keys = {R.string.old_password, R.string.new_password, R.string.new_password_again};
        for (int i = 0; i < keys.length; i++) {
            ((InlineEditTextPreference) ((PasswordResetFragment) form).findPreference(form.getString(keys[i]))).getEditText().setText(values[i]);
        }
        driver.menu("item_done");
    }

    /** A wrong current password or differing new ones are refused; a right one changes the password. */
    @Test
    public void changeAccountPassword() {
        start();
        signIn("demo@example.com", "demo1234");
        drawer(text(R.string.app_menu_main_item_settings));
        driver.tap("Change password");
        changePassword("demo1234", "newpass1", "newpass2");
        assertEquals(text(R.string.sets_application_password_change_error_mismatch), ShadowToast.getTextOfLatestToast());
        changePassword("wrong", "newpass1", "newpass1");
        driver.waitFor("(toast) " + text(R.string.sets_application_password_change_error_invalid));
        assertEquals(GlobalSettingsActivity.class, driver.top().getClass());
        changePassword("demo1234", "newpass1", "newpass1");
        assertEquals(MainActivity.class, driver.top().getClass());
        assertEquals("newpass1", CloudState.account("demo@example.com").get("password").getAsString());
    }

    /** Signing out ends the session and forgets the account, so the next start shows the sign-in screen. */
    @Test
    public void signOut() {
        start();
        signIn("demo@example.com", "demo1234");
        drawer(text(R.string.app_menu_main_item_signout));
        assertSignInScreen();
        assertFalse(JAAuthorization.isAnyAccountPresent());
        driver.back();
        start();
        assertSignInScreen();
    }

    /** An expired session (401 on the list, not_logged_in on a service) signs in again silently and the work goes on. */
    @Test
    public void silentReLogin() {
        start();
        signIn("demo@example.com", "demo1234");
        CloudState.expireSessions();
        CloudState.service(1002).addProperty("name", "Lake house");
        ((DevicesFragment) fragment(DevicesFragment.class)).refreshContent();
        driver.settle();
        assertEquals(MainActivity.class, driver.top().getClass());
        driver.waitFor("#deviceName Lake house");

        CloudState.expireSessions();
        driver.tap("Workshop");
        driver.waitFor("#oasisItemControlText");
    }

    /** The server chooser refuses a bad address, stores a good one as CUSTOM_URL and signs out; sign-in then uses it. */
    @Test
    public void chooseServer() {
        start();
        signIn("demo@example.com", "demo1234");
        drawer(text(R.string.app_menu_main_item_settings));
        ListView settings = (ListView) driver.find("list");
        settings.setSelection(settings.getCount() - 1);
        driver.settle();
        driver.tap("Server address");
        driver.type("textApiCustom", "not an address");
        driver.menu("item_done");
        assertEquals(text(R.string.sets_webservice_invalid_custom_api), ShadowToast.getTextOfLatestToast());
        String url = "http://localhost:" + HostApplication.cloud().port() + "/api/1.6/";
        driver.type("textApiCustom", url);
        driver.menu("item_done");
        assertSignInScreen();
        assertEquals(url, StoreHelper.INSTANCE.getString("CUSTOM_URL"));
        assertEquals(url, Request.getUrl());
        signIn("demo@example.com", "demo1234");
        assertDashboard();
    }
}
