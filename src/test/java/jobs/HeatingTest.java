package jobs;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import cz.talsazo.myjablotron.activity.Launcher;
import cz.talsazo.myjablotron.activity.ThermostatActivity;
import host.Driver;
import host.HostApplication;
import net.jablonet.mobile.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs F1–F14: heating and climate. */
@RunWith(RobolectricTestRunner.class)
public class HeatingTest {

    private final Driver driver = new Driver();

    /** Signs in and opens the service found by the dashboard's search. */
    private void open(String service) {
        // the search field would show the whole name too
        String search = service.substring(0, 4);
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.type("email", "demo@example.com");
        driver.type("password", "demo1234");
        driver.tap("Sign in");
        driver.tap("action_search");
        driver.type("search_src_text", search);
        driver.tap(service);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The stand-in's record of a service. */
    static JsonObject service(int id) throws Exception {
        java.lang.reflect.Field db = CloudServer.class.getDeclaredField("db");
        db.setAccessible(true);
        for (JsonElement s : ((JsonObject) db.get(HostApplication.cloud())).getAsJsonArray("services")) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) return s.getAsJsonObject();
        }
        return null;
    }

    /** F1: the room thermostat lists its rooms; a room shows its dial, plan, outside temperature; a mode button sets the room. */
    @Test
    public void roomThermostat() throws Exception {
        open("Heating");
        assertEquals(ThermostatActivity.class, driver.top().getClass());
        assertTrue(driver.screen(), driver.screen().contains("Living room") && driver.screen().contains("Bedroom"));
        driver.tap("Living room");
        assertTrue(driver.screen(), ((TextView) driver.find("textTemperatureOutside")).getText().toString().matches("-?\\d+\\.\\d"));
        assertTrue(driver.screen(), driver.screen().contains("#textCurrentMode " + text(R.string.devices_detail_heating_mode_scheduled)));
        driver.touch("imgBtnEconomy");
        JsonObject summary = service(1009).getAsJsonObject("devices").getAsJsonObject("tcu").getAsJsonArray("rooms")
                .get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("summary");
        assertEquals("manual", summary.get("mode").getAsString());
        assertEquals("economy", summary.get("program").getAsString());
        assertTrue(driver.screen(), driver.screen().contains("#textCurrentMode " + text(R.string.devices_detail_heating_program_economy)));
        assertTrue(driver.screen(), driver.screen().contains("#textButton 18.0"));
    }
}
