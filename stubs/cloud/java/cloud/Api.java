// Stand-in for the cloud service's form-encoded *.json endpoints (account, alarm control, sync, settings).
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static cloud.CloudServer.checksum;
import static cloud.CloudServer.obj;
import static cloud.CloudServer.str;

class Api {

    static final String[] PUBLIC = {"login", "islogged", "logout", "resetPassword", "removeSession", "registerPushToken"};

    static JsonObject ok() {
        return obj("status", true);
    }

    static JsonObject fail(String status, String message) {
        return obj("status", false, "error_status", status, "error_message", message);
    }

    /** Thrown by lookups; answered as a 200 with status false, which is how these endpoints refuse. */
    static class Fail extends RuntimeException {
        final JsonObject body;

        Fail(String status, String message) {
            super(message);
            body = fail(status, message);
        }
    }

    static void register(CloudServer s) {
        Map<String, CloudServer.Handler> h = s.handlers;
        h.put("login", Api::login);
        h.put("islogged", r -> r.account != null ? ok() : fail("not_logged_in", "Not logged in."));
        CloudServer.Handler logout = r -> {
            if (r.sid != null) s.sessions.remove(r.sid);
            return ok();
        };
        h.put("logout", logout);
        h.put("removeSession", logout);
        h.put("resetPassword", r -> s.account(String.valueOf(r.s("email"))) != null ? ok()
                : fail("unknown_email", "No account is registered with this e-mail."));
        h.put("changePassword", Api::changePassword);
        h.put("registerPushToken", r -> {
            if (r.account != null) r.account.addProperty("push_token", r.s("push_token"));
            return ok();
        });
        h.put("getGlobalSettings", r -> {
            JsonObject a = r.account, o = ok();
            o.add("accepts_newsletters", a.get("newsletter"));
            o.add("wizard_data", a.get("wizard_data"));
            o.add("service_terms_accepted", s.db.get("terms"));
            return o;
        });
        h.put("updateGlobalSettings", r -> {
            if (r.p.has("accepts_newsletters")) r.account.addProperty("newsletter", Boolean.parseBoolean(r.s("accepts_newsletters")));
            if (r.p.has("wizard_viewed")) r.account.addProperty("wizard_viewed", Boolean.parseBoolean(r.s("wizard_viewed")));
            JsonElement terms = r.j("service_terms_accepted");
            if (terms != null && terms.isJsonArray()) r.account.addProperty("terms_accepted", !terms.toString().contains("\"accept\":false"));
            JsonObject o = ok();
            o.add("accepts_newsletters", r.account.get("newsletter"));
            return o;
        });
        h.put("dataUpdate", r -> Sync.dataUpdate(s, r));
        h.put("controlSegment", Api::controlSegment);
        h.put("authorizeSegment", r -> {
            JsonObject svc = svc(r);
            checkCode(svc, r.s("authorization_code"), true);
            return ok();
        });
        h.put("peripheryBypassSet", Api::bypass);
        h.put("confirmServiceMessage", r -> {
            svc(r).add("service_message", new JsonObject());
            return ok();
        });
        h.put("userCodeAuthorize", Api::userCodeAuthorize);
        h.put("userCodeSet", Api::userCodeSet);
        h.put("getServiceSettings", r -> Settings.get(s, svc(r)));
        h.put("updateServiceSettings", r -> Settings.update(s, r));
        h.put("serviceConfiguration", Api::serviceConfiguration);
        h.put("liteServiceConfiguration", Api::serviceConfiguration);
        h.put("getNotifications", r -> {
            // As the app reads it: the item template under "notifications", each contact's stored items under "targets".
            JsonObject o = ok(), notify = svc(r).getAsJsonObject("notify");
            o.add("notifications", obj("items", notify.get("default")));
            o.add("targets", notify.get("contacts"));
            return o;
        });
        h.put("setNotification", r -> Settings.setNotification(svc(r), r));
        h.put("updateNotification", r -> Settings.setNotification(svc(r), r));
        h.put("getRights", r -> {
            JsonObject o = svc(r).getAsJsonObject("rights").deepCopy();
            o.addProperty("status", true);
            o.addProperty("checksum", checksum(o));
            return o;
        });
        h.put("setRights", r -> Settings.setRights(svc(r), r));
        h.put("getEventImages", r -> {
            JsonObject svc = svc(r), o = ok();
            JsonArray images = new JsonArray();
            for (JsonElement e : svc.getAsJsonArray("events"))
                if (String.valueOf(e.getAsJsonObject().get("id")).equals(r.s("eventId")) && e.getAsJsonObject().has("media"))
                    for (JsonElement m : e.getAsJsonObject().getAsJsonArray("media")) {
                        JsonObject img = Sync.image(svc, m.getAsString());
                        if (img != null) images.add(Sync.imageWire(svc, img));
                    }
            o.add("images", images);
            return o;
        });
        h.put("getGraph", Api::graph);
        for (String name : h.keySet().toArray(new String[0])) {
            CloudServer.Handler inner = h.get(name);
            boolean pub = java.util.Arrays.asList(PUBLIC).contains(name);
            h.put(name, r -> {
                if (!pub && r.account == null) return fail("not_logged_in", "Not logged in.");
                try {
                    return inner.call(r);
                } catch (Fail f) {
                    return f.body;
                }
            });
        }
    }

    // ---- account ----------------------------------------------------------------------------

    static JsonElement login(CloudServer.Req r) {
        CloudServer s = r.server;
        JsonObject a = s.account(String.valueOf(r.s("login")));
        String type = r.s("login_type");
        boolean social = type != null && !type.endsWith("-merge");
        if (a == null || (!social && !str(a, "password").equals(r.s("password"))))
            return fail("login_failed", "Incorrect e-mail or password.");
        // a Google sign-in carries (as the password, or as login_token when linking) the ID token Google issued for the account
        if (type != null && type.startsWith("Google") && !googleToken(str(a, "email")).equals(social ? r.s("password") : r.s("login_token")))
            return fail("login_failed", "The Google sign-in is not valid for this account.");
        if (social && !a.has("linked_" + type))
            return fail("login_social_network_merge_needed", "Sign in with your password to link the account.");
        if (type != null && type.endsWith("-merge")) a.addProperty("linked_" + type.replace("-merge", ""), true);
        if (r.p.has("push_token")) a.addProperty("push_token", r.s("push_token"));
        JsonObject o = ok();
        o.addProperty("session_id", s.newSession(r, str(a, "email")));
        o.add("wizard_viewed", a.get("wizard_viewed"));
        o.addProperty("myaccount_visible", true);
        o.add("wizard_data", a.get("wizard_data"));
        o.add("application_configuration", s.db.get("app_config"));
        o.addProperty("forward_service_id", 0);
        if (!a.has("terms_accepted") || !a.get("terms_accepted").getAsBoolean()) o.add("service_terms_accepted", s.db.get("terms"));
        return o;
    }

    /** The web client id the app asks Google's ID tokens for (its default_web_client_id). */
    static final String GOOGLE_CLIENT_ID = "Default web client id";

    /** The unsigned ID token Google's sign-in (the stand-in in stubs/java/com/google/android/gms) issues for the account to this client. */
    static String googleToken(String email) {
        // Google issues ID tokens signed with its own keys, with further claims such as issuer,
        // subject and expiry. Here the claims hold only aud and email, the signature part after
        // the last dot is empty, and login matches the token as a plain string for that e-mail
        // rather than checking any signature.
        String claims = "{\"aud\":\"" + GOOGLE_CLIENT_ID + "\",\"email\":\"" + email + "\"}";
        return "eyJhbGciOiJub25lIn0." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".";
    }

    static JsonElement changePassword(CloudServer.Req r) {
        if (!str(r.account, "password").equals(r.s("current_password"))) return fail("password_change_failed", "The current password is not correct.");
        String np = r.s("new_password");
        if (np == null || !np.equals(r.s("new_password_again"))) return fail("password_mismatch", "The new passwords differ.");
        if (np.length() < 6) return fail("password_change_failed", "The new password is shorter than 6 characters.");
        r.account.addProperty("password", np);
        return ok();
    }

    // ---- services and segments --------------------------------------------------------------

    static JsonObject svc(CloudServer.Req r) {
        String id = r.s("serviceId");
        if (id == null) id = r.s("service_id");
        if (id == null) id = r.s("ServiceId");
        JsonObject svc = null;
        try {
            svc = id == null ? null : r.server.service((int) Double.parseDouble(id));
        } catch (NumberFormatException ignored) {
        }
        if (svc == null) throw new Fail("service_unavailable", "The service is not available.");
        return svc;
    }

    /** Checks a user or master code; a missing code is refused only when the service asks for codes. */
    static JsonObject checkCode(JsonObject svc, String code, boolean needed) {
        if (code == null || code.isEmpty() || code.equals("null")) {
            if (needed && svc.has("code_required") && svc.get("code_required").getAsBoolean())
                throw new Fail("code_needed", "Enter your code.");
            return null;
        }
        String c = code.contains("*") ? code.substring(code.indexOf('*') + 1) : code;
        if (svc.has("codes"))
            for (JsonElement u : svc.getAsJsonArray("codes"))
                if (str(u.getAsJsonObject(), "code").equals(c)) return u.getAsJsonObject();
        throw new Fail("wrong_code", "The code is not correct.");
    }

    /** Checks the card a segment marked card_required asks for against the service's enrolled cards. */
    static void checkCard(JsonObject svc, String card) {
        if (card == null || card.isEmpty()) throw new Fail("card_code_needed", "Enter your card's code.");
        for (JsonElement c : svc.getAsJsonArray("cards"))
            if (str(c.getAsJsonObject(), "card").equals(card)) return;
        throw new Fail("wrong_card_code", "The card is not known.");
    }

    static JsonObject segment(JsonObject svc, String id) {
        JsonObject groups = svc.getAsJsonObject("segments");
        if (groups != null)
            for (Map.Entry<String, JsonElement> g : groups.entrySet())
                for (JsonElement e : g.getValue().getAsJsonArray()) {
                    JsonObject seg = e.getAsJsonObject();
                    if (id != null && (id.equals(str(seg, "segment_id")) || id.equals(str(seg, "segment_key")))) return seg;
                }
        return null;
    }

    static String group(JsonObject svc, JsonObject seg) {
        for (Map.Entry<String, JsonElement> g : svc.getAsJsonObject("segments").entrySet())
            if (g.getValue().getAsJsonArray().contains(seg)) return g.getKey();
        return null;
    }

    static boolean isVideo(JsonObject img) {
        return img != null && img.has("video") && img.get("video").getAsBoolean();
    }

    static JsonElement controlSegment(CloudServer.Req r) {
        CloudServer s = r.server;
        JsonObject svc = svc(r);
        String clientId = r.s("client_id");
        if (clientId != null) {
            // a photo (or HQ photo / video) request: it is answered later through photoData
            JsonObject req = obj("client_id", clientId, "segment_id", r.s("segmentId"), "image_id", r.s("image_id"),
                    "request_type", r.s("image_id") == null ? "photo" : isVideo(Sync.image(svc, r.s("image_id"))) ? "eyeVideoDownload" : "hqPhoto", "time", s.now(),
                    "invoker", str(r.account, "name"));
            if (!svc.has("photo_requests")) svc.add("photo_requests", new JsonArray());
            svc.getAsJsonArray("photo_requests").add(req);
            JsonObject o = ok();
            o.add("segment_actions", new JsonArray());
            o.add("segment_updates", new JsonArray());
            return o;
        }
        JsonObject seg = segment(svc, r.s("segmentId"));
        if (seg == null) return fail("wrong_status", "Unknown segment.");
        JsonObject user = checkCode(svc, r.s("control_code"), true);
        if (seg.has("card_required") && seg.get("card_required").getAsBoolean()) checkCard(svc, r.s("card_code"));
        String want = r.s("expected_status");
        if (want == null || want.isEmpty()) return fail("wrong_status", "No state requested.");
        if ("section".equals(group(svc, seg)) && (want.equals("set") || want.equals("partialSet"))
                && "check_active_segments".equals(str(svc.getAsJsonObject("settings"), "settings_control_level")))
            for (JsonElement p : svc.getAsJsonArray("peripheries"))
                if (p.getAsJsonObject().has("open") && p.getAsJsonObject().get("open").getAsBoolean() && "active".equals(str(p.getAsJsonObject(), "status")))
                    return fail("bypass_dialog_default", "A detector is active: " + str(p.getAsJsonObject(), "name"));
        want = want.replace("Forced", "");
        seg.addProperty("segment_state", want);
        if (r.p.has("control_time")) seg.addProperty("control_time", r.i("control_time"));
        if (r.p.has("thermostat_selected_mode") && seg.has("segment_informations"))
            for (JsonElement i : seg.getAsJsonArray("segment_informations"))
                if ("thermostat_selected_mode".equals(str(i.getAsJsonObject(), "type"))) i.getAsJsonObject().addProperty("value", r.s("thermostat_selected_mode"));
        String name = str(seg, "segment_name");
        Sync.event(s, svc, "set".equals(want) ? "armed" : "partialSet".equals(want) ? "armedPartial" : "disarmed",
                ("set".equals(want) ? "On / armed: " : "partialSet".equals(want) ? "Partially armed: " : "Off / disarmed: ") + name,
                user == null ? str(r.account, "name") : str(user, "name"), name);
        JsonObject o = ok();
        JsonArray actions = new JsonArray();
        actions.add(obj("action", "stop_loader", "target", str(seg, "segment_id")));
        o.addProperty("segment_actions", actions.toString());
        JsonArray updates = new JsonArray();
        updates.add(obj("segment_key", seg.has("segment_key") ? str(seg, "segment_key") : str(seg, "segment_id"), "segment_state", want,
                "segment_next_set_state", seg.has("segment_next_set_state") ? str(seg, "segment_next_set_state") : "set",
                "segment_next_unset_state", seg.has("segment_next_unset_state") ? str(seg, "segment_next_unset_state") : "unset"));
        o.add("segment_updates", updates);
        return o;
    }

    static JsonElement bypass(CloudServer.Req r) {
        JsonObject svc = svc(r);
        checkCode(svc, r.s("authorization_code"), true);
        for (JsonElement e : svc.getAsJsonArray("peripheries")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("index").getAsInt() == r.i("periphery_id")) {
                p.addProperty("status", r.s("periphery_status"));
                JsonObject o = ok();
                o.add("periphery", Sync.peripheryWire(svc, p));
                return o;
            }
        }
        return fail("wrong_status", "Unknown periphery.");
    }

    static JsonElement userCodeAuthorize(CloudServer.Req r) {
        JsonObject svc = svc(r);
        String code = r.s("authorization_code");
        if (code == null) throw new Fail("code_needed", "Enter your code.");
        JsonObject user = checkCode(svc, code, true);
        boolean master = user.has("master") && user.get("master").getAsBoolean();
        JsonArray users = new JsonArray();
        for (JsonElement e : svc.getAsJsonArray("codes"))
            if (master || e == user) users.add(obj("id", e.getAsJsonObject().get("id"), "name", e.getAsJsonObject().get("name")));
        JsonObject o = ok();
        o.addProperty("result_finished", true);
        o.addProperty("checksum", checksum(users));
        o.add("data", obj("message_code_length_validation", "The code must have 4 digits.", "code_length", 4,
                "code_prefixes", false, "manage_other_users", master, "users", users));
        return o;
    }

    static JsonElement userCodeSet(CloudServer.Req r) {
        JsonObject svc = svc(r);
        JsonObject by = checkCode(svc, r.s("authorization_code"), true);
        String code = r.s("user_code");
        if (code != null && code.contains("*")) code = code.substring(code.indexOf('*') + 1);
        if (code == null || !code.matches("\\d{4}")) return fail("wrong_user_code", "The code must have 4 digits.");
        for (JsonElement e : svc.getAsJsonArray("codes")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("id").getAsInt() == r.i("user_id")) {
                if (by != null && by != u && !(by.has("master") && by.get("master").getAsBoolean()))
                    return fail("wrong_code", "This code cannot change other users' codes.");
                u.addProperty("code", code);
                return obj("status", true, "service_id", svc.get("id"), "user_id", u.get("id"));
            }
        }
        return fail("wrong_status", "Unknown user.");
    }

    /** serviceConfiguration / liteServiceConfiguration: the change is queued and finished by the next liteConfiguration sync; a request for the paid full version is only passed on. */
    static JsonElement serviceConfiguration(CloudServer.Req r) {
        JsonObject svc = svc(r);
        String action = r.s("action"), type = r.s("type");
        JsonObject by = r.s("master_code") != null ? checkCode(svc, r.s("master_code"), true) : null;
        if (by != null && !(by.has("master") && by.get("master").getAsBoolean())) return fail("wrong_code", "The code is not correct.");
        JsonObject o = ok();
        if ("UpgradeService".equals(action) && "full".equalsIgnoreCase(type)) {
            // the full version is paid: the request is passed on, the level stays as it is
            o.addProperty("response_message", "The request for the full version of " + str(svc, "name") + " was passed on to your service partner.");
            return o;
        }
        JsonObject set = svc.getAsJsonObject("settings");
        if ("litePlus".equalsIgnoreCase(type) && !"LITE_PLUS".equals(str(svc, "level"))
                && (set == null || !set.has("settings_lite_plus_allowed") || !set.get("settings_lite_plus_allowed").getAsBoolean()))
            return fail("lite_plus_not_allowed", "LITE+ is not offered for this service.");
        svc.add("lite_action", obj("client_id", r.s("client_id"), "action", action, "type", type, "status", "finished"));
        if ("ReconfigureService".equals(action) && r.s("phone_number") != null) svc.getAsJsonObject("settings").addProperty("phone_number", r.s("phone_number"));
        o.addProperty("response_message", "The request was sent to the device.");
        return o;
    }

    static JsonElement graph(CloudServer.Req r) {
        JsonObject o = ok();
        JsonArray out = new JsonArray();
        JsonElement data = r.j("data");
        if (data != null && data.isJsonArray())
            for (JsonElement q : data.getAsJsonArray()) {
                JsonObject g = q.getAsJsonObject();
                long from = g.get("from").getAsLong(), to = g.get("to").getAsLong();
                int n = g.has("points_count") ? g.get("points_count").getAsInt() : 144;
                boolean thermo = "thermometer".equals(str(g, "graph_version"));
                // a thermometer's readings swing round the temperature its segment has in the service's state
                JsonObject s = g.has("serviceId") ? r.server.service(g.get("serviceId").getAsInt()) : null, seg = s == null ? null : segment(s, str(g, "segmentId"));
                double base = 20;
                if (seg != null && seg.has("segment_informations"))
                    for (JsonElement i : seg.getAsJsonArray("segment_informations"))
                        if ("temperature".equals(str(i.getAsJsonObject(), "type"))) base = i.getAsJsonObject().get("value").getAsDouble();
                JsonArray pts = new JsonArray();
                for (int i = 0; i < n; i++) {
                    long t = from + (to - from) * i / n;
                    if (t > r.server.now()) break;
                    JsonArray p = new JsonArray();
                    p.add(t);
                    // a room's temperature swings over the day; a meter counts the same impulses all day, more or less from day to day
                    double wave = thermo ? Math.sin(t / 43200.0 * Math.PI) : Math.sin(t / 86400 * 1.3);
                    // an electricity meter counts impulses (the tariffs' impulses per unit turn them into kWh)
                    p.add(thermo ? base + 3 * wave : Math.round(400 + 300 * (wave + 1)));
                    p.add(thermo ? base - 2 + 3 * wave : Math.round(100 + 100 * (wave + 1)));
                    pts.add(p);
                }
                JsonArray legend = new JsonArray();
                legend.add(obj("value_1_units", thermo ? "°C" : "kWh", "value_2_units", thermo ? "°C" : "kWh"));
                out.add(obj("id", str(g, "segmentId"), "graph_points", pts, "graph_legend", legend));
            }
        o.add("data", out);
        return o;
    }
}
