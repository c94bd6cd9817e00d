package cloud;

import com.google.gson.JsonObject;

import host.HostApplication;

/** The cloud stand-in's records, for the account and dashboard tests (A, B) to set up and read. */
public class CloudState {

    public static JsonObject account(String email) {
        return HostApplication.cloud().account(email);
    }

    /** A second account like the demo one, with the given e-mail and password. */
    public static void addAccount(String email, String password) {
        JsonObject a = account("demo@example.com").deepCopy();
        a.addProperty("email", email);
        a.addProperty("password", password);
        HostApplication.cloud().db.getAsJsonArray("accounts").add(a);
    }

    public static JsonObject service(int id) {
        return HostApplication.cloud().service(id);
    }

    /** Whether the app holds a session with this stand-in. */
    public static boolean signedIn(CloudServer server) {
        return !server.sessions.isEmpty();
    }

    /** Ends every session, as the server does when a session expires. */
    public static void expireSessions() {
        HostApplication.cloud().sessions.clear();
    }

    /** Holds the stand-in's answers to the named call until the latch opens. */
    public static void holdAnswers(String name, java.util.concurrent.CountDownLatch open) {
        CloudServer.Handler h = HostApplication.cloud().handlers.get(name);
        HostApplication.cloud().handlers.put(name, r -> {
            open.await();
            return h.call(r);
        });
    }

    /** Answers the named call with the given JSON from now on. */
    public static void answer(String name, String json) {
        HostApplication.cloud().handlers.put(name, r -> com.google.gson.JsonParser.parseString(json));
    }
}
