// Stand-in for the cloud service's JSON (generated-client) endpoints, the AURA device API and the heating-unit device endpoints.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static cloud.CloudServer.obj;
import static cloud.CloudServer.str;

class Swagger {

    static JsonObject error(int code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(obj("message", message));
        return obj("http-code", code, "errors", errors, "meta", obj("display-type", "TOAST"));
    }

    static CloudServer.Refusal refuse(int code, String message) {
        return new CloudServer.Refusal(code, error(code, message));
    }

    static JsonObject ok(JsonElement data) {
        return obj("http-code", 200, "data", data);
    }

    static JsonObject success(String message) {
        return ok(obj("message", message));
    }

    static String date(long sec) {
        return date(sec, 0);
    }

    /** A date in the zone of the offset (seconds east of UTC), as a service gives its own times. */
    static String date(long sec, int offset) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        f.setTimeZone(TimeZone.getTimeZone(java.time.ZoneOffset.ofTotalSeconds(offset)));
        return f.format(new Date(sec * 1000));
    }

    static long parseDate(String s, long dflt) {
        if (s == null || s.isEmpty()) return dflt;
        try {
            return java.time.OffsetDateTime.parse(s, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")).toEpochSecond();
        } catch (Exception e) {
            try {
                return java.time.OffsetDateTime.parse(s).toEpochSecond();
            } catch (Exception e2) {
                return dflt;
            }
        }
    }

    static void register(CloudServer s) {
        Map<String, CloudServer.Handler> h = new java.util.HashMap<>();
        h.put("serviceListGet", r -> serviceList(s, r));
        h.put("conditionsApprove", r -> {
            r.account.addProperty("terms_accepted", "ACCEPTED".equals(r.s("action")));
            return success("ok");
        });
        h.put("eventHistoryGet", r -> eventHistory(s, r));
        h.put("mediaGet", r -> mediaGet(s, r));
        h.put("mediaDetailGet", r -> {
            JsonObject svc = svc(s, r, "service-id");
            String id = r.s("event-media-id");
            JsonObject f = r.p.has("filter") && r.p.get("filter").isJsonObject() ? r.p.getAsJsonObject("filter") : null;
            if (f != null && f.has("current-media-id")) id = str(f, "current-media-id");
            JsonObject img = id == null ? null : image(svc, id);
            if (img == null) throw refuse(404, "The photo was not found.");
            return ok(media(svc, img));
        });
        h.put("makePhoto", r -> {
            String dev = r.s("object-device-id");
            for (JsonElement se : s.services()) {
                JsonObject svc = se.getAsJsonObject();
                if (svc.has("peripheries"))
                    for (JsonElement p : svc.getAsJsonArray("peripheries"))
                        if (String.valueOf(p.getAsJsonObject().get("id")).equals(dev)) {
                            // the camera takes and uploads the photo: it is listed some seconds later
                            JsonObject img = obj("id", "img" + s.nextId() + "_0", "time", s.now() + 5, "ready", s.now() + 5, "periphery", p.getAsJsonObject().get("id"), "info", "Requested photo",
                                    "invoker", str(r.account, "name"));
                            if (!svc.has("images")) svc.add("images", new JsonArray());
                            svc.getAsJsonArray("images").add(img);
                            Sync.event(s, svc, "picture", "Photo taken: " + str(p.getAsJsonObject(), "name"), str(r.account, "name"), null);
                            return success("The photo was taken.");
                        }
            }
            throw refuse(404, "The camera was not found.");
        });
        h.put("photoVariantGet", r -> {
            JsonObject svc = svc(s, r, "service-id");
            JsonObject img = image(svc, String.valueOf(r.s("event-media-id")));
            if (img == null) throw refuse(404, "The photo was not found.");
            img.addProperty("hq", true);
            img.addProperty("updated", s.now());
            return success("ok");
        });
        h.put("mediaRemove", r -> {
            for (JsonElement se : s.services()) {
                JsonObject svc = se.getAsJsonObject(), img = image(svc, String.valueOf(r.s("event-media-id")));
                if (img != null) {
                    svc.getAsJsonArray("images").remove(img);
                    return success("Succeeded"); // the app marks the item deleted on this message alone
                }
            }
            throw refuse(404, "The photo was not found.");
        });
        h.put("videoverificationList", r -> {
            JsonObject svc = svc(s, r, "service-id");
            JsonArray list = new JsonArray();
            for (JsonElement e : svc.getAsJsonArray("peripheries")) {
                JsonObject p = e.getAsJsonObject();
                String t = str(p, "type");
                if (!"pir".equals(t) && !"camera".equals(t)) continue;
                list.add(obj("object-device-id", String.valueOf(p.get("id")), "periphery-name", p.get("name"), "periphery-type", t.toUpperCase(),
                        "permission", obj("show-picture", true, "take-picture", true, "show-livestream", t.equals("camera"), "show-videoclip", t.equals("camera"),
                                "create-videoclip", t.equals("camera"), "show-stream-history", t.equals("camera"))));
            }
            return ok(obj("periphery", list));
        });
        h.put("cameraSettingsGet", r -> {
            JsonObject cam = camera(s, r);
            return ok(obj("camera-installer-access", cam.get("installer_access"), "permissions",
                    obj("camera-installer-access", obj("user-can-set", true, "message", ""))));
        });
        h.put("cameraSettingsSet", r -> {
            JsonObject cam = camera(s, r), acc = cam.getAsJsonObject("installer_access");
            boolean allowed = "true".equals(r.s("camera-installer-access"));
            acc.addProperty("allowed", allowed);
            String to = allowed ? date(s.now() + 3600L * acc.get("access-interval-in-hours").getAsInt()) : null;
            acc.addProperty("allowed-date-to", to);
            return ok(obj("camera-installer-access-date-to", to));
        });
        h.put("cameraSubscriptionGet", r -> {
            JsonObject cam = camera(s, r);
            return obj("http-code", 200, "data", obj("current-type", cam.get("subscription"),
                    "meta", obj("available-subscriptions", s.db.getAsJsonObject("camera_plans").get("subscriptions"), "terms", s.db.getAsJsonObject("camera_plans").get("terms"))));
        });
        h.put("cameraSubscriptionSet", r -> {
            JsonObject cam = camera(s, r);
            String type = r.s("subscription-type");
            if (!"FREE".equals(type)) throw refuse(402, "The subscription is not paid. Pay for it in My account first.");
            cam.addProperty("subscription", type);
            return success("ok");
        });
        h.put("streamGet", r -> {
            JsonObject cam = camera(s, r);
            String sid = "stream" + s.nextId();
            cam.addProperty("stream_session", sid);
            return ok(obj("stream", obj("stream-rtmp-url", "rtmp://127.0.0.1:1935/live/" + str(cam, "camera_id"), "stream-session-id", sid),
                    "option", obj("stream-refresh-interval", 30),
                    "meta", obj("history-datetime-from", date(s.now() - 86400), "history-datetime-to", date(s.now()), "stream-live-available", true)));
        });
        h.put("streamSet", r -> {
            JsonObject cam = camera(s, r);
            if (!String.valueOf(r.s("stream-session-id")).equals(str(cam, "stream_session"))) {
                JsonObject e = error(400, "The stream session has expired.");
                e.getAsJsonArray("errors").get(0).getAsJsonObject().addProperty("code", "CAMERA_SESSION_EXPIRED");
                e.remove("http-code"); // the player reads an http-code only for a seek past the recording
                throw new CloudServer.Refusal(400, e);
            }
            if ("CLOSE".equals(r.s("stream-action"))) cam.remove("stream_session");
            return success("ok");
        });
        h.put("userProductListGet", r -> ok(obj("product", s.db.get("products"))));
        h.put("paymentLinkGet", r -> {
            for (JsonElement p : s.db.getAsJsonArray("products"))
                if (String.valueOf(str(p.getAsJsonObject(), "product-id")).equals(r.s("product-id")))
                    return ok(obj("payment-url", "/media/payment-" + r.s("product-id") + ".html"));
            throw refuse(404, "The product was not found.");
        });
        h.put("sharingListGet", r -> ok(obj("users", svc(s, r, "service-id").get("sharing"), "form-preset-permission", s.db.get("sharing_permissions"))));
        h.put("sharingPresetGet", r -> ok(obj("settings", presets(svc(s, r, "service-id")))));
        h.put("sharingCreate", r -> {
            JsonObject svc = svc(s, r, "service-id");
            String login = r.s("user-login");
            if (login == null || !login.contains("@")) throw refuse(400, "Enter a valid e-mail address.");
            for (JsonElement u : svc.getAsJsonArray("sharing"))
                if (login.equalsIgnoreCase(str(u.getAsJsonObject(), "user-login"))) throw refuse(400, "The service is already shared with this user.");
            svc.getAsJsonArray("sharing").add(obj("user-id", s.nextId(), "user-login", login, "sharing-type", r.s("sharing-type"),
                    "permission", obj("can-edit", true, "can-remove", true), "sub-users", new JsonArray(), "settings", r.p.get("settings")));
            return success("The service was shared.");
        });
        h.put("sharingUpdate", r -> {
            JsonObject u = sharingUser(s, r);
            u.addProperty("sharing-type", r.s("sharing-type"));
            if (r.p.has("settings")) u.add("settings", r.p.get("settings"));
            return success("ok");
        });
        h.put("sharingRemove", r -> {
            JsonObject svc = svc(s, r, "service-id"), u = sharingUser(s, r);
            svc.getAsJsonArray("sharing").remove(u);
            return success("ok");
        });
        h.put("registrationCreate", r -> {
            for (JsonElement d : s.db.getAsJsonArray("registrable"))
                if (String.valueOf(str(d.getAsJsonObject(), "id")).equalsIgnoreCase(String.valueOf(r.s("device-identification")).trim())) {
                    if (!str(d.getAsJsonObject(), "user_code").equals(r.s("device-user-code"))) throw refuse(400, "The code is not correct.");
                    int id = s.nextId();
                    s.db.getAsJsonObject("registrations").add(String.valueOf(id), obj("device", d, "phone", r.s("device-phone-number")));
                    return ok(obj("registration-id", id));
                }
            throw refuse(404, "No device with this registration key was found.");
        });
        h.put("registrationAccountCheck", r -> {
            JsonObject reg = registration(s, r), a = s.account(String.valueOf(r.s("user-login-email")));
            if (a == null || !str(a, "password").equals(r.s("user-login-password"))) throw refuse(400, "Incorrect e-mail or password.");
            reg.add("owner", a.get("email"));
            return success("ok");
        });
        h.put("registrationAccountCreate", r -> {
            JsonObject reg = registration(s, r);
            String email = r.s("user-login-email");
            if (email == null || !email.contains("@")) throw refuse(400, "Enter a valid e-mail address.");
            if (s.account(email) != null) throw refuse(400, "An account with this e-mail already exists.");
            if (r.s("user-login-password") == null || r.s("user-login-password").length() < 6) throw refuse(400, "The password must have at least 6 characters.");
            s.db.getAsJsonArray("accounts").add(obj("email", email, "password", r.s("user-login-password"), "name", email, "newsletter", false,
                    "wizard_viewed", true, "terms_accepted", true));
            reg.addProperty("owner", email);
            return success("The account was created.");
        });
        h.put("registrationUserDataSet", r -> {
            JsonObject reg = registration(s, r);
            for (Map.Entry<String, JsonElement> m : r.p.entrySet()) reg.add(m.getKey(), m.getValue());
            // a new e-mail creates an account next, a known one signs in to it
            return ok(obj("user-authorization-page-type", s.account(String.valueOf(r.s("user-login-email"))) == null ? "NEW-USER" : "EXISTING-USER-OEM"));
        });
        h.put("registrationFinish", r -> {
            JsonObject reg = registration(s, r), dev = reg.getAsJsonObject("device");
            int id = s.nextId();
            String type = str(dev, "type");
            JsonObject segs = new JsonObject(), section = obj("segment_id", "STATE_1", "segment_name", "Section 1", "segment_state", "unset");
            JsonArray list = new JsonArray();
            list.add(section);
            segs.add("section", list);
            s.services().add(obj("id", id, "type", type, "name", reg.has("user-service-name") ? reg.get("user-service-name") : "New " + type,
                    "icon", type, "level", "FULL", "status", "ENABLED", "visible", true, "index", s.services().size() + 1, "share", "OWNER", "owner", reg.get("owner"),
                    "notifications", 0, "time_offset", 3600, "segments", segs, "peripheries", new JsonArray(), "events", new JsonArray(),
                    "codes", s.db.getAsJsonArray("services").get(0).getAsJsonObject().get("codes").deepCopy(), "settings", new JsonObject()));
            s.db.getAsJsonArray("registrable").remove(dev);
            JsonObject cfg = s.db.getAsJsonObject("app_config");
            return ok(obj("service-type", type, "service-id", id, "app-settings", obj("widget-update-interval", cfg.get("widget_update_interval"),
                    "service-update-interval", cfg.get("service_update_interval"), "other-update-interval", cfg.get("other_update_interval"),
                    "request-timeout-interval", cfg.get("request_timeout_interval"), "bypass-timeout-interval", cfg.get("bypass_timer_interval"),
                    "logbook-refresh-interval", cfg.get("logbook_refresh_interval"))));
        });
        h.put("aura", r -> Aura.call(s, r));
        h.put("getDevice", r -> Heating.getDevice(s, r));
        h.put("setDevice", r -> Heating.setDevice(s, r));
        h.put("getDeviceSchedule", r -> Heating.getSchedule(s, r));
        h.put("setDeviceSchedule", r -> Heating.setSchedule(s, r));
        h.put("getDeviceStats", r -> Heating.stats(s, r));
        for (Map.Entry<String, CloudServer.Handler> e : h.entrySet()) {
            boolean open = e.getKey().startsWith("registration");
            boolean old = e.getKey().endsWith("Device") || e.getKey().startsWith("getDevice") || e.getKey().startsWith("setDevice");
            s.handlers.put(e.getKey(), r -> {
                if (r.account == null && !open) {
                    if (old) return Api.fail("not_logged_in", "Not logged in.");
                    throw refuse(401, "Not logged in.");
                }
                return e.getValue().call(r);
            });
        }
    }

    static JsonObject svc(CloudServer s, CloudServer.Req r, String key) {
        JsonObject svc = s.service(r.i(key));
        if (svc == null) throw refuse(404, "The service was not found.");
        return svc;
    }

    static JsonObject camera(CloudServer s, CloudServer.Req r) {
        String id = String.valueOf(r.s("object-device-id"));
        for (JsonElement se : s.services()) {
            JsonObject svc = se.getAsJsonObject();
            if (svc.has("cameras"))
                for (JsonElement c : svc.getAsJsonArray("cameras"))
                    if (id.equals(str(c.getAsJsonObject(), "camera_id"))) return c.getAsJsonObject();
        }
        throw refuse(404, "The camera was not found.");
    }

    static JsonObject registration(CloudServer s, CloudServer.Req r) {
        JsonElement reg = s.db.getAsJsonObject("registrations").get(String.valueOf(r.i("registration-id")));
        if (reg == null) throw refuse(404, "The registration was not found.");
        return reg.getAsJsonObject();
    }

    static JsonObject sharingUser(CloudServer s, CloudServer.Req r) {
        for (JsonElement u : svc(s, r, "service-id").getAsJsonArray("sharing"))
            if (u.getAsJsonObject().get("user-id").getAsLong() == r.i("user-id")) return u.getAsJsonObject();
        throw refuse(404, "The user was not found.");
    }

    static JsonElement serviceList(CloudServer s, CloudServer.Req r) {
        String vis = r.s("visibility");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.services(r.account)) {
            JsonObject svc = e.getAsJsonObject();
            boolean visible = !svc.has("visible") || svc.get("visible").getAsBoolean();
            if ("VISIBLE".equals(vis) && !visible || "HIDDEN".equals(vis) && visible) continue;
            long last = Sync.lastEvent(svc);
            list.add(obj("service-id", svc.get("id"), "name", svc.get("name"), "service-type", svc.get("type"), "icon", svc.get("icon"),
                    "index", svc.get("index"), "level", svc.get("level"), "status", svc.get("status"), "visible", visible,
                    "warning", svc.has("warning") ? svc.get("warning") : null, "warning-time", svc.has("warning") && !svc.get("warning").isJsonNull() ? date(last) : null,
                    "message", svc.has("message") ? svc.get("message") : null, "notifications", svc.get("notifications"),
                    "event-last-time", last > 0 ? date(last, svc.get("time_offset").getAsInt()) : null, "share-status", svc.get("share"), "extended-states", Sync.extendedStates(svc)));
        }
        return ok(obj("services", list, "meta", obj("checksum", CloudServer.checksum(list))));
    }

    // ---- history and media ------------------------------------------------------------------

    /** The media API's id of an image: "OEV" and a number the app sorts by, made from the image's "<kind><set>_<index>" id. */
    static String mediaId(JsonObject img) {
        String id = str(img, "id");
        int u = id.indexOf('_');
        return "OEV" + (Long.parseLong(id.substring(3, u)) * 100 + Integer.parseInt(id.substring(u + 1)));
    }

    static JsonObject image(JsonObject svc, String mediaId) {
        if (svc.has("images"))
            for (JsonElement e : svc.getAsJsonArray("images"))
                if (mediaId(e.getAsJsonObject()).equals(mediaId)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject media(JsonObject svc, JsonObject img) {
        boolean video = img.has("video") && img.get("video").getAsBoolean(), hq = img.has("hq") && img.get("hq").getAsBoolean();
        JsonArray q = new JsonArray();
        q.add("SD");
        if (hq) q.add("HD");
        JsonObject ev = null;
        for (JsonElement e : svc.getAsJsonArray("events"))
            if (e.getAsJsonObject().has("media") && e.getAsJsonObject().getAsJsonArray("media").toString().contains("\"" + str(img, "id") + "\""))
                ev = e.getAsJsonObject();
        String id = str(img, "id");
        // made by the user who asked for it, else by the detector whose event it belongs to
        JsonElement by = img.has("invoker") ? img.get("invoker") : ev != null && ev.has("invoker") ? ev.get("invoker") : null;
        if (by == null && svc.has("peripheries"))
            for (JsonElement p : svc.getAsJsonArray("peripheries"))
                if (p.getAsJsonObject().get("id").equals(img.get("periphery"))) by = p.getAsJsonObject().get("name");
        return obj("id", mediaId(img), "object-device-id", img.has("periphery") ? String.valueOf(img.get("periphery")) : null, "type", video ? "VIDEO" : "PICTURE",
                "status", "COMPLETED", "date", date(img.get("time").getAsLong()), "quality", hq ? "HD" : "SD", "available-quality", q,
                "thumbnail-url", "/media/" + id + ".jpg", "video-url", video ? "/media/" + id + ".mp4" : null, "invoker-name", by,
                "event", ev == null ? null : obj("id", String.valueOf(ev.get("id")), "date", date(ev.get("time").getAsLong()), "event-text", ev.get("text"),
                        "invoker-name", ev.has("invoker") ? ev.get("invoker") : null, "invoker-type", "USER", "section-name", ev.has("section") ? ev.get("section") : null));
    }

    static JsonElement mediaGet(CloudServer s, CloudServer.Req r) {
        JsonObject svc = svc(s, r, "service-id");
        List<String> devs = new ArrayList<>();
        JsonObject f = r.p.has("filter") && r.p.get("filter").isJsonObject() ? r.p.getAsJsonObject("filter") : null;
        if (f != null && f.has("object-device")) for (JsonElement d : f.getAsJsonArray("object-device")) devs.add(d.getAsString());
        long from = parseDate(r.s("date-from"), 0), to = parseDate(r.s("date-to"), Long.MAX_VALUE);
        List<JsonObject> sel = new ArrayList<>();
        if (svc.has("images"))
            for (JsonElement e : svc.getAsJsonArray("images")) {
                JsonObject img = e.getAsJsonObject();
                long t = img.get("time").getAsLong();
                if (t >= from && t <= to && (!img.has("ready") || img.get("ready").getAsLong() <= s.now()) && (devs.isEmpty() || devs.contains(String.valueOf(img.get("periphery"))))
                        && !mediaId(img).equals(r.s("event-media-id-from")) && !mediaId(img).equals(r.s("event-media-id-to")))
                    sel.add(img);
            }
        sel.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        int n = r.i("limit") > 0 ? r.i("limit") : 50;
        JsonArray out = new JsonArray();
        for (JsonObject img : sel.subList(0, Math.min(n, sel.size()))) out.add(media(svc, img));
        // media changed (an HD variant made) since the app's previous request, within the range it shows
        long since = parseDate(r.s("last-update"), 0), shown = parseDate(r.s("update-from"), Long.MAX_VALUE);
        JsonArray update = new JsonArray();
        if (svc.has("images"))
            for (JsonElement e : svc.getAsJsonArray("images")) {
                JsonObject img = e.getAsJsonObject(), m = media(svc, img);
                if (img.has("updated") && img.get("updated").getAsLong() >= since && img.get("time").getAsLong() >= shown)
                    update.add(obj("event-media-id", m.get("id"), "status", m.get("status"), "quality", m.get("quality"), "thumbnail-url", m.get("thumbnail-url")));
            }
        return ok(obj("media", out, "update", update, "meta", obj("checksum", CloudServer.checksum(out))));
    }

    static JsonElement eventHistory(CloudServer s, CloudServer.Req r) {
        JsonObject svc = svc(s, r, "service-id");
        List<String> groups = new ArrayList<>();
        JsonObject f = r.p.has("filter") && r.p.get("filter").isJsonObject() ? r.p.getAsJsonObject("filter") : null;
        if (f != null && f.has("event-group") && f.get("event-group").isJsonArray()) for (JsonElement g : f.getAsJsonArray("event-group")) groups.add(g.getAsString().toLowerCase());
        long from = parseDate(r.s("date-from"), 0), to = parseDate(r.s("date-to"), Long.MAX_VALUE);
        List<JsonObject> sel = new ArrayList<>();
        for (JsonElement e : svc.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            long t = ev.get("time").getAsLong();
            String id = String.valueOf(ev.get("id"));
            if (t >= from && t <= to && !id.equals(r.s("event-id-from")) && !id.equals(r.s("event-id-to"))
                    && (groups.isEmpty() || groups.contains(historyGroup(svc, ev).toLowerCase()))) sel.add(ev);
        }
        sel.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        int n = r.i("limit") > 0 ? r.i("limit") : 50;
        JsonArray out = new JsonArray();
        for (JsonObject ev : sel.subList(0, Math.min(n, sel.size()))) {
            JsonArray media = new JsonArray();
            if (ev.has("media"))
                for (JsonElement m : ev.getAsJsonArray("media")) {
                    JsonObject img = Sync.image(svc, m.getAsString());
                    if (img != null) media.add(obj("id", mediaId(img), "type", img.has("video") ? "VIDEO" : "PICTURE", "status", "COMPLETED", "date", date(img.get("time").getAsLong()),
                            "quality", "SD", "thumbnail-url", "/media/" + str(img, "id") + ".jpg", "invoker-name", ev.has("invoker") ? ev.get("invoker") : null));
                }
            out.add(obj("id", String.valueOf(ev.get("id")), "date", date(ev.get("time").getAsLong()), "event-text", ev.get("text"),
                    "icon-type", historyGroup(svc, ev), "invoker-name", ev.has("invoker") ? ev.get("invoker") : null, "invoker-type", "USER",
                    "section-name", ev.has("section") ? ev.get("section") : null, "media", media));
        }
        return ok(obj("events", out, "update", new JsonArray(), "meta", obj("checksum", CloudServer.checksum(out))));
    }

    /** The history API's event group for a seed event (the seed keeps the sync's group names). */
    static String historyGroup(JsonObject svc, JsonObject ev) {
        String g = str(ev, "group");
        switch (g) {
            case "armed": return "ARM";
            case "armedPartial": return "PARTIAL_ARM";
            case "disarmed": return "DISARM";
            case "failure": return "TROUBLE";
            case "picture":
                JsonObject img = ev.has("media") ? Sync.image(svc, ev.getAsJsonArray("media").get(0).getAsString()) : null;
                return img != null && img.has("video") && img.get("video").getAsBoolean() ? "VIDEO" : "PHOTO";
            case "outputOn": case "inputOn": return "ON";
            case "gps": return "INFO";
            default: return g.toUpperCase();
        }
    }

    static JsonArray presets(JsonObject svc) {
        JsonArray out = new JsonArray();
        String[][] map = {{"section", "SECTION"}, {"pgm", "PG"}, {"thermometer", "THERMOMETER"}, {"ja100-thermostat", "THERMOSTAT"}, {"electrometer", "METER"}};
        JsonObject groups = svc.getAsJsonObject("segments");
        for (String[] m : map) {
            if (groups == null || !groups.has(m[0])) continue;
            JsonArray ps = new JsonArray();
            for (JsonElement e : groups.getAsJsonArray(m[0])) {
                JsonArray perms = new JsonArray();
                perms.add("SHOW");
                perms.add("CONTROL");
                perms.add("SHOW_HISTORY");
                perms.add("NOTIFICATION");
                ps.add(obj("preset-id", str(e.getAsJsonObject(), "segment_id"), "name", e.getAsJsonObject().get("segment_name"), "section-name", null,
                        "permissions", perms, "checked", perms.deepCopy()));
            }
            out.add(obj("group-type", m[1], "presets", ps));
        }
        if (svc.has("peripheries")) {
            JsonArray ps = new JsonArray(), cams = new JsonArray();
            for (JsonElement e : svc.getAsJsonArray("peripheries")) {
                JsonObject p = e.getAsJsonObject();
                JsonArray perms = new JsonArray();
                perms.add("SHOW_PICTURE");
                perms.add("TAKE_PICTURE");
                if ("camera".equals(str(p, "type"))) perms.add("SHOW_LIVESTREAM");
                JsonObject preset = obj("preset-id", String.valueOf(p.get("id")), "name", p.get("name"), "section-name", null, "permissions", perms, "checked", perms.deepCopy());
                if ("pir".equals(str(p, "type"))) ps.add(preset);
                else if ("camera".equals(str(p, "type"))) cams.add(preset);
            }
            if (ps.size() > 0) out.add(obj("group-type", "PIR", "presets", ps));
            if (cams.size() > 0) out.add(obj("group-type", "CAMERA", "presets", cams));
        }
        return out;
    }
}
