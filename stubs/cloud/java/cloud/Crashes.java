// Stand-in for the crash report collector (not available here) that the app's HockeySender posts its form
// (raw, userID, contact, description) to: each report received is kept in the state and its first lines printed.
package cloud;

import com.google.gson.JsonArray;

import static cloud.CloudServer.obj;

public class Crashes {

    static void register(CloudServer s) {
        s.db.add("crash_reports", new JsonArray());
        s.handlers.put("crashes", r -> {
            received(s).add(obj("raw", r.s("raw"), "userID", r.s("userID"), "contact", r.s("contact"),
                    "description", r.s("description"), "time", s.now()));
            String raw = String.valueOf(r.s("raw"));
            int trace = raw.indexOf("\n\n");
            System.out.println("(cloud) crash report received: " + raw.substring(trace < 0 ? 0 : trace + 2).split("\n")[0]);
            return obj("status", true);
        });
    }

    /** The collector's address, in the form of the build's CRASH_REPORT_URL. */
    public static String url(CloudServer s) {
        return "http://127.0.0.1:" + s.port() + "/api/2/crashes";
    }

    /** The reports received so far. */
    public static JsonArray received(CloudServer s) {
        return s.db.getAsJsonArray("crash_reports");
    }
}
