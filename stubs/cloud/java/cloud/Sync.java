// Stand-in for the cloud service's dataUpdate.json sync groups and the wire forms of segments, peripheries, events and images.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cloud.CloudServer.checksum;
import static cloud.CloudServer.obj;
import static cloud.CloudServer.str;

class Sync {

    static JsonElement dataUpdate(CloudServer s, CloudServer.Req r) {
        JsonObject data = new JsonObject();
        JsonElement req = r.j("data");
        JsonArray groups = req != null && req.isJsonArray() ? req.getAsJsonArray() : new JsonArray();
        JsonArray serviceData = new JsonArray();
        for (JsonElement g : groups) {
            JsonObject q = g.getAsJsonObject();
            String group = str(q, "data_group");
            JsonObject svc = q.has("service_id") ? s.service(q.get("service_id").getAsInt()) : null;
            if (svc == null && !"photoData".equals(group) && !"imageData".equals(group)) {
                if (q.has("service_id")) return Api.fail("service_unavailable", "The service is not available.");
                continue;
            }
            if ("serviceData".equals(group)) {
                // a LITE service answers only while connected; a connect request connects it for ten minutes
                if (String.valueOf(str(svc, "level")).startsWith("LITE")) {
                    if (q.has("connect") && q.get("connect").getAsBoolean()) svc.addProperty("lite_connected_until", s.now() + 600);
                    else if (!svc.has("lite_connected_until") || svc.get("lite_connected_until").getAsLong() < s.now())
                        return Api.fail("lite_service_disconnected", "The service is not connected.");
                }
                serviceData.add(serviceData(s, svc, q));
            }
            else if ("peripheryData".equals(group)) data.add("periphery_data", peripheryData(svc, q));
            else if ("photoData".equals(group)) data.add("photo_data", photoData(s, q));
            else if ("imageData".equals(group)) data.add("image_data", imageData(s, q));
            else if ("eventData".equals(group)) data.add("event_data", eventData(svc, q));
            else if ("controlData".equals(group)) data.add("control_data", controlData(svc, q));
            else if ("liteConfiguration".equals(group)) data.add("lite_configuration", liteConfiguration(s, svc, q));
        }
        if (serviceData.size() > 0) data.add("service_data", serviceData);
        JsonObject o = Api.ok();
        o.add("data", data);
        // a message the service has for its user goes out once, with the next service sync
        for (JsonElement g : groups) {
            JsonObject svc = g.getAsJsonObject().has("service_id") ? s.service(g.getAsJsonObject().get("service_id").getAsInt()) : null;
            if (svc != null && "serviceData".equals(str(g.getAsJsonObject(), "data_group")) && svc.has("dialog")) {
                JsonObject d = svc.remove("dialog").getAsJsonObject();
                o.addProperty("response_status", "dialog");
                o.add("response_type", d.get("type"));
                o.add("response_message", d.get("message"));
            }
        }
        return o;
    }

    // ---- serviceData ------------------------------------------------------------------------

    static JsonObject serviceData(CloudServer s, JsonObject svc, JsonObject q) {
        JsonObject out = obj("service_id", svc.get("id"), "service_type", type(svc));
        // a control that timed out is reported until the app acknowledges it
        if (q.has("acknowledged"))
            for (JsonElement k : q.getAsJsonArray("acknowledged")) {
                JsonObject seg = Api.segment(svc, k.getAsString());
                if (seg != null) seg.addProperty("segment_status", "ready");
            }
        JsonArray segs = new JsonArray();
        JsonObject groups = svc.has("segments") ? svc.getAsJsonObject("segments") : new JsonObject();
        for (Map.Entry<String, JsonElement> g : groups.entrySet()) {
            JsonObject d = obj("segments", segmentsWire(svc, g.getKey(), g.getValue().getAsJsonArray()));
            if (g.getKey().equals("keyboard")) d.add("keyboard_names", svc.has("keyboard_names") ? svc.get("keyboard_names") : new JsonArray());
            String sum = checksum(d);
            boolean same = false;
            if (q.has("filter_data"))
                for (JsonElement f : q.getAsJsonArray("filter_data"))
                    if (g.getKey().equals(str(f.getAsJsonObject(), "data_type")) && sum.equals(str(f.getAsJsonObject(), "checksum"))) same = true;
            segs.add(same ? obj("data_type", g.getKey(), "data_status", "current", "checksum", sum)
                    : obj("data_type", g.getKey(), "data_status", "updated", "checksum", sum, "data", d));
        }
        JsonObject info = obj("service_time_offset", svc.get("time_offset"), "service_readonly", false,
                "service_permissions", s.db.get("permissions"), "service_event_last", lastEvent(svc) > 0 ? wallTime(svc, lastEvent(svc)) : 0);
        if (svc.has("service_message")) {
            // a notice's confirmation link points at this server; a confirmed notice is reported empty
            JsonObject msg = svc.getAsJsonObject("service_message").deepCopy();
            if (msg.has("controls"))
                for (JsonElement c : msg.getAsJsonArray("controls")) {
                    String link = str(c.getAsJsonObject(), "link_confirmation");
                    if (link != null && !link.startsWith("http")) c.getAsJsonObject().addProperty("link_confirmation", s.apiUrl() + link);
                }
            info.add("service_message", msg);
        }
        if (type(svc).startsWith("athos")) athosInfo(svc, info);
        String sum = checksum(obj("s", segs, "i", info, "w", svc.get("warning"), "f", svc.get("fault")));
        out.addProperty("checksum", sum);
        if (sum.equals(str(q, "checksum"))) {
            out.addProperty("data_status", "current");
            return out;
        }
        out.addProperty("data_status", "updated");
        out.add("service_information", info);
        out.addProperty("device_settings_status", "ready");
        // a fault not yet acknowledged shows as "failure", with the newest fault event
        boolean fault = svc.has("fault") && svc.get("fault").getAsBoolean();
        out.addProperty("service_events_type", fault ? "failure" : svc.has("warning") && !svc.get("warning").isJsonNull() ? str(svc, "warning").toLowerCase() : "none");
        JsonArray ev = new JsonArray();
        if ((fault || svc.has("warning") && !svc.get("warning").isJsonNull()) && svc.has("events"))
            for (JsonElement e : svc.getAsJsonArray("events")) {
                if (fault && !"failure".equals(str(e.getAsJsonObject(), "group"))) continue;
                JsonArray pair = new JsonArray();
                pair.add(e.getAsJsonObject().get("time"));
                pair.add(e.getAsJsonObject().get("text"));
                ev.add(pair);
                break;
            }
        out.addProperty("service_events", ev.toString());
        out.add("data", segs);
        return out;
    }

    /** A vehicle's last position (its newest event with coordinates) and, with an active geofence saved, whether it is inside. */
    static void athosInfo(JsonObject svc, JsonObject info) {
        JsonObject pos = null;
        for (JsonElement e : svc.getAsJsonArray("events"))
            if (e.getAsJsonObject().has("latitude") && (pos == null || e.getAsJsonObject().get("time").getAsLong() > pos.get("time").getAsLong()))
                pos = e.getAsJsonObject();
        info.addProperty("last_service_status", svc.has("moving") && svc.get("moving").getAsBoolean() ? "moving" : "standing");
        if (pos == null) return;
        info.add("last_position_time", pos.get("time"));
        info.add("last_position_latitude", pos.get("latitude"));
        info.add("last_position_longitude", pos.get("longitude"));
        info.add("last_position_address", pos.has("address") ? pos.get("address") : pos.get("text"));
        JsonObject set = svc.getAsJsonObject("settings");
        if (set == null || !set.has("geofence")) return;
        JsonObject g = set.getAsJsonArray("geofence").get(0).getAsJsonObject().deepCopy();
        JsonArray pts = g.getAsJsonArray("points");
        double lat = pos.get("latitude").getAsDouble(), lon = pos.get("longitude").getAsDouble();
        double ax = pts.get(0).getAsJsonArray().get(0).getAsDouble(), ay = pts.get(0).getAsJsonArray().get(1).getAsDouble();
        double bx = pts.get(1).getAsJsonArray().get(0).getAsDouble(), by = pts.get(1).getAsJsonArray().get(1).getAsDouble();
        boolean inside = "circle".equals(str(g, "area_type"))
                ? Math.hypot(lat - ax, lon - ay) <= Math.hypot(bx - ax, by - ay)
                : lat >= Math.min(ax, bx) && lat <= Math.max(ax, bx) && lon >= Math.min(ay, by) && lon <= Math.max(ay, by);
        // None (the app sends area_type "none", active false, with the old points) leaves no zone to be inside
        boolean zone = g.get("active").getAsBoolean() && !"none".equals(str(g, "area_type"));
        g.add("is_inside", zone ? new com.google.gson.JsonPrimitive(inside) : com.google.gson.JsonNull.INSTANCE);
        g.add("time", pos.get("time"));
        JsonArray list = new JsonArray();
        list.add(g);
        info.add("geofence", list);
    }

    static String type(JsonObject svc) {
        return str(svc, "type").toLowerCase();
    }

    static long lastEvent(JsonObject svc) {
        long t = 0;
        if (svc.has("events")) for (JsonElement e : svc.getAsJsonArray("events")) t = Math.max(t, e.getAsJsonObject().get("time").getAsLong());
        return t;
    }

    /** The older API's times are the service's own wall-clock time: epoch seconds with its time_offset added, as its readers show them. */
    static long wallTime(JsonObject svc, long t) {
        return t + svc.get("time_offset").getAsLong();
    }

    /** An event's time on the wire: the service's wall-clock time, as its readers show every event, ATHOS positions too. */
    static long eventTime(JsonObject svc, JsonObject e) {
        return wallTime(svc, e.get("time").getAsLong());
    }

    /** The seed lists only what differs; the defaults every segment carries are filled in here. */
    static JsonArray segmentsWire(JsonObject svc, String group, JsonArray list) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : list) {
            JsonObject seg = e.getAsJsonObject(), w = obj("segment_type", group, "segment_status", "ready", "segment_active", true,
                    "segment_is_controllable", !group.matches("counter|input"), "segment_index", i++,
                    "segment_next_set_state", "set", "segment_next_unset_state", "unset", "segment_group", 0);
            for (Map.Entry<String, JsonElement> m : seg.entrySet()) w.add(m.getKey(), m.getValue());
            if (!w.has("segment_key")) w.add("segment_key", seg.get("segment_id"));
            // a thermometer or electrometer is tapped to open its graph; it has no control actions
            if (w.get("segment_is_controllable").getAsBoolean() && !w.has("segment_actions") && !group.matches("thermometer|electrometer")) {
                JsonArray actions = new JsonArray();
                actions.add(obj("action", "start_loader", "target", w.get("segment_id")));
                actions.add(obj("action", "control", "target", w.get("segment_id"), "segment", w.get("segment_key")));
                w.addProperty("segment_actions", actions.toString());
            }
            if (seg.has("segment_informations")) w.addProperty("segment_informations_time", lastEvent(svc));
            if (group.equals("electrometer") && seg.has("segment_informations")) w.add("segment_informations", tariffs(svc, seg));
            out.add(w);
        }
        return out;
    }

    /** An electrometer's tariffs carry the impulses per unit and the prices of its settings. */
    static JsonArray tariffs(JsonObject svc, JsonObject seg) {
        JsonArray infos = seg.getAsJsonArray("segment_informations").deepCopy();
        JsonObject settings = svc.getAsJsonObject("settings");
        if (settings == null || !settings.has("settings_electrometer")) return infos;
        for (JsonElement e : settings.getAsJsonArray("settings_electrometer")) {
            JsonObject em = e.getAsJsonObject();
            if (!String.valueOf(str(em, "electrometer_id")).equals(str(seg, "segment_id"))) continue;
            for (JsonElement i : infos) {
                JsonObject info = i.getAsJsonObject();
                String tariff = "high_tariff".equals(str(info, "type")) ? "high" : "low_tariff".equals(str(info, "type")) ? "low" : null;
                if (tariff == null) continue;
                info.addProperty("impulse_per_unit", Integer.parseInt(str(em, "electrometer_pulse_count")));
                info.add("price_per_unit", em.get("electrometer_" + tariff + "_price"));
            }
        }
        return infos;
    }

    /** Tile states for the service list, counted from the sections; inputs and outputs show the items marked for the tile (on_widget), each by name. */
    static JsonArray extendedStates(JsonObject svc) {
        JsonArray out = new JsonArray();
        JsonObject groups = svc.getAsJsonObject("segments");
        if (groups == null) return out;
        if (!groups.has("section")) {
            for (String g : new String[]{"input", "output"})
                if (groups.has(g))
                    for (JsonElement e : groups.getAsJsonArray(g)) {
                        JsonObject seg = e.getAsJsonObject();
                        if (seg.has("on_widget") && seg.get("on_widget").getAsBoolean())
                            out.add(obj("type", "unset".equals(str(seg, "segment_state")) ? "IO_OFF" : "IO_ON", "value", seg.get("segment_name")));
                    }
            return out;
        }
        int on = 0, off = 0;
        for (JsonElement e : groups.getAsJsonArray("section")) if ("unset".equals(str(e.getAsJsonObject(), "segment_state"))) off++; else on++;
        if (on > 0) out.add(obj("type", "ARM", "value", String.valueOf(on)));
        if (off > 0) out.add(obj("type", "DISARM", "value", String.valueOf(off)));
        return out;
    }

    // ---- peripheries ------------------------------------------------------------------------

    static JsonObject peripheryWire(JsonObject svc, JsonObject p) {
        JsonObject perm = obj("view_media", true, "request_picture", true, "request_live_stream", true, "change_status_activate", true,
                "change_status_deactivate", true, "change_status_disable", true, "detail", true);
        String status = str(p, "status");
        return obj("periphery_id", p.get("id"), "periphery_db_id", p.get("id"), "service_id", svc.get("id"), "service", type(svc),
                "segment_id", p.has("segment_id") ? p.get("segment_id") : "", "segment_key", p.has("segment_id") ? p.get("segment_id") : "",
                "periphery_name", p.get("name"), "index", p.get("index"), "permissions", perm,
                "location", obj("id", p.get("index"), "title", p.has("location") ? p.get("location") : "House"),
                "type", p.get("type"), "status", status,
                "summary_headline", "inactive".equals(status) ? "Bypassed" : "disabled".equals(status) ? "Disabled" : "OK",
                "summary_text", p.has("summary") ? p.get("summary") : "", "message", "");
    }

    static JsonObject peripheryData(JsonObject svc, JsonObject q) {
        JsonArray list = new JsonArray();
        List<String> types = new ArrayList<>();
        if (q.has("filter_data")) for (JsonElement f : q.getAsJsonArray("filter_data")) types.add(str(f.getAsJsonObject(), "data_type"));
        if (svc.has("peripheries"))
            for (JsonElement e : svc.getAsJsonArray("peripheries"))
                if (types.isEmpty() || types.contains(str(e.getAsJsonObject(), "type"))) list.add(peripheryWire(svc, e.getAsJsonObject()));
        String sum = checksum(list);
        if (sum.equals(str(q, "checksum")) && !q.has("force_connection")) return obj("data_status", "current", "checksum", sum);
        return obj("data_status", "updated", "checksum", sum, "data", obj("peripheries", list));
    }

    static JsonObject controlData(JsonObject svc, JsonObject q) {
        JsonArray msgs = new JsonArray();
        if (svc.has("peripheries"))
            for (JsonElement e : svc.getAsJsonArray("peripheries")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("open") && p.get("open").getAsBoolean() && "active".equals(str(p, "status")))
                    msgs.add(obj("periphery_id", String.valueOf(p.get("id")), "periphery_name", p.get("name"), "bypass_message", "Open", "event_group", "activeSensor"));
            }
        JsonArray d = new JsonArray();
        d.add(obj("control_bypass_messages", msgs, "result_finished", true, "control_bypass_count", msgs.size()));
        return obj("data_status", "updated", "checksum", checksum(d), "data", d);
    }

    static JsonObject liteConfiguration(CloudServer s, JsonObject svc, JsonObject q) {
        JsonObject act = svc.has("lite_action") ? svc.getAsJsonObject("lite_action") : null;
        if (act == null) return obj("data_status", "current", "checksum", "0");
        if (q.has("acknowledged") && q.getAsJsonArray("acknowledged").toString().contains(String.valueOf(str(act, "client_id")))) {
            svc.remove("lite_action");
            // A deleted service goes once the app has acknowledged the finished deletion.
            if (String.valueOf(str(act, "action")).startsWith("Delete")) s.services().remove(svc);
            return obj("data_status", "current", "checksum", "0");
        }
        String action = String.valueOf(str(act, "action"));
        if (!act.has("applied")) {
            act.addProperty("applied", true);
            if (!action.startsWith("Delete") && act.has("type") && !act.get("type").isJsonNull()) {
                String t = str(act, "type");
                svc.addProperty("level", t.equalsIgnoreCase("litePlus") ? "LITE_PLUS" : t.toUpperCase());
            }
        }
        JsonArray d = new JsonArray();
        d.add(obj("lite_action_status", "finished", "client_id", act.get("client_id")));
        return obj("data_status", "updated", "checksum", checksum(act), "data", d);
    }

    // ---- events -----------------------------------------------------------------------------

    static void event(CloudServer s, JsonObject svc, String group, String text, String invoker, String section) {
        if (!svc.has("events")) svc.add("events", new JsonArray());
        JsonArray list = svc.getAsJsonArray("events");
        JsonObject e = obj("id", s.nextId(), "time", s.now(), "group", group, "text", text, "invoker", invoker, "section", section);
        list.add(e);
    }

    static JsonObject eventWire(JsonObject svc, JsonObject e) {
        // the old history lists event_information alone, so it says what happened and who did it
        JsonObject w = obj("event_id", e.get("id"), "event_type", e.get("text"), "event_information",
                str(e, "text") + (e.has("invoker") && !e.get("invoker").isJsonNull() ? " / " + str(e, "invoker") : ""),
                "event_time", eventTime(svc, e), "service_id", svc.get("id"), "service_type", type(svc), "event_group", e.get("group"));
        if (e.has("media")) w.addProperty("event_external_image", true);
        for (String k : new String[]{"latitude", "longitude", "speed"}) if (e.has(k)) w.addProperty("event_" + k, str(e, k));
        return w;
    }

    static JsonObject eventData(JsonObject svc, JsonObject q) {
        List<JsonObject> sel = new ArrayList<>();
        List<String> groups = new ArrayList<>();
        if (q.has("event_group")) for (JsonElement g : q.getAsJsonArray("event_group")) groups.add(g.getAsString());
        long from = q.has("from") ? q.get("from").getAsLong() : 0, to = q.has("to") ? q.get("to").getAsLong() : Long.MAX_VALUE;
        for (JsonElement e : svc.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            long t = eventTime(svc, ev);
            if (t > from && t < to && (groups.isEmpty() || groups.contains(str(ev, "group")))) sel.add(ev);
        }
        sel.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        int n = q.has("next_count") ? q.get("next_count").getAsInt() : q.has("previous_count") ? q.get("previous_count").getAsInt() : 50;
        JsonArray out = new JsonArray();
        for (JsonObject e : sel.subList(0, Math.min(n, sel.size()))) out.add(eventWire(svc, e));
        return obj("result_finished", true, "result_message", null, "events", out, "checksum", checksum(out));
    }

    // ---- images -----------------------------------------------------------------------------

    static JsonObject image(JsonObject svc, String id) {
        if (svc.has("images"))
            for (JsonElement e : svc.getAsJsonArray("images"))
                if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    /** An image id is "set_n": the photos taken together share the set, n places a photo in it (as the app groups and orders them). */
    static JsonObject imageWire(JsonObject svc, JsonObject img) {
        boolean video = img.has("video") && img.get("video").getAsBoolean();
        String id = str(img, "id");
        JsonObject w = obj("image_index", Integer.parseInt(id.substring(id.indexOf('_') + 1)), "image_id", id, "image_cached", !img.has("cached") || img.get("cached").getAsBoolean(), "image_hq_requestable", !video,
                "image_information", img.has("info") ? img.get("info") : "", "service_id", svc.get("id"), "image_content_type", video ? "video" : "image",
                "service_type", type(svc), "image_path", "/media/" + id + ".jpg", "image_time", wallTime(svc, img.get("time").getAsLong()),
                "image_content_id", img.has("content_id") ? img.get("content_id") : 1, "image_hq", img.has("hq") && img.get("hq").getAsBoolean(),
                "image_source", img.has("periphery") ? img.get("periphery") : null);
        if (video) {
            w.addProperty("video_path", "/media/" + id + ".mp4");
            w.addProperty("request_status", 100);
        }
        return w;
    }

    static JsonObject imageData(CloudServer s, JsonObject q) {
        List<Integer> ids = new ArrayList<>();
        if (q.has("filter_service")) for (JsonElement f : q.getAsJsonArray("filter_service")) ids.add(f.getAsJsonObject().get("service_id").getAsInt());
        List<String> pirs = new ArrayList<>();
        if (q.has("peripheryId")) for (JsonElement p : q.getAsJsonArray("peripheryId")) pirs.add(p.getAsString());
        long from = q.has("from") ? q.get("from").getAsLong() : 0, to = q.has("to") ? q.get("to").getAsLong() : Long.MAX_VALUE;
        List<JsonObject[]> sel = new ArrayList<>();
        for (JsonElement se : s.services()) {
            JsonObject svc = se.getAsJsonObject();
            if ((!ids.isEmpty() && !ids.contains(svc.get("id").getAsInt())) || !svc.has("images")) continue;
            for (JsonElement e : svc.getAsJsonArray("images")) {
                JsonObject img = e.getAsJsonObject();
                long t = wallTime(svc, img.get("time").getAsLong());
                if (t > from && t < to && (pirs.isEmpty() || pirs.contains(str(img, "periphery")))) sel.add(new JsonObject[]{svc, img});
            }
        }
        sel.sort((a, b) -> Long.compare(b[1].get("time").getAsLong(), a[1].get("time").getAsLong()));
        int n = q.has("next_count") ? q.get("next_count").getAsInt() : q.has("previous_count") ? q.get("previous_count").getAsInt() : 50;
        JsonArray out = new JsonArray();
        for (JsonObject[] x : sel.subList(0, Math.min(n, sel.size()))) out.add(imageWire(x[0], x[1]));
        return obj("result_finished", true, "result_message", null, "images", out, "checksum", checksum(out));
    }

    /** Photo requests made through controlSegment are taken now: each gets a new image and is reported finished until acknowledged. */
    static JsonObject photoData(CloudServer s, JsonObject q) {
        String acked = q.has("acknowledged") ? q.get("acknowledged").toString() : "[]";
        JsonArray out = new JsonArray();
        for (JsonElement se : s.services()) {
            JsonObject svc = se.getAsJsonObject();
            if (!svc.has("photo_requests")) continue;
            JsonArray reqs = svc.getAsJsonArray("photo_requests");
            for (int i = reqs.size() - 1; i >= 0; i--) {
                JsonObject rq = reqs.get(i).getAsJsonObject();
                if (acked.contains("\"" + str(rq, "client_id") + "\"")) {
                    reqs.remove(i);
                    continue;
                }
                if (!rq.has("image")) {
                    boolean hq = "hqPhoto".equals(str(rq, "request_type"));
                    JsonObject img = str(rq, "image_id") != null ? image(svc, str(rq, "image_id")) : null;
                    if (img == null) {
                        img = obj("id", "img" + s.nextId() + "_0", "time", s.now(), "periphery", pirOf(svc, str(rq, "segment_id")), "info", "Requested photo", "invoker", rq.get("invoker"));
                        if (!svc.has("images")) svc.add("images", new JsonArray());
                        svc.getAsJsonArray("images").add(img);
                        event(s, svc, "picture", "Photo taken", str(rq, "invoker"), null);
                    }
                    if (hq) img.addProperty("hq", true);
                    rq.add("image", img.get("id"));
                }
                JsonObject img = image(svc, str(rq, "image"));
                if (Api.isVideo(img) && !rq.has("uploading")) {
                    // the camera uploads the video to the cloud: in progress at this look, finished at the next
                    rq.addProperty("uploading", true);
                    out.add(obj("client_id", rq.get("client_id"), "photo_status", "waiting", "request_type", rq.get("request_type"),
                            "image_id", img.get("id"), "request_status", 50));
                    continue;
                }
                JsonObject done = obj("client_id", rq.get("client_id"), "photo_status", "finished", "request_type", rq.get("request_type"),
                        "image_id", img.get("id"), "image_time", wallTime(svc, img.get("time").getAsLong()), "image_path", "/media/" + str(img, "id") + ".jpg",
                        "image_hq", img.has("hq") && img.get("hq").getAsBoolean(), "image_information", img.get("info"));
                if (Api.isVideo(img)) {
                    img.addProperty("cached", true);
                    done.addProperty("video_path", "/media/" + str(img, "id") + ".mp4");
                    done.addProperty("request_status", 100);
                }
                out.add(done);
            }
        }
        if (out.size() == 0) return obj("data_status", "current", "checksum", "0", "data", out);
        return obj("data_status", "updated", "checksum", checksum(out), "data", out);
    }

    static JsonElement pirOf(JsonObject svc, String segmentId) {
        if (svc.has("peripheries"))
            for (JsonElement e : svc.getAsJsonArray("peripheries"))
                if (segmentId != null && segmentId.equals(str(e.getAsJsonObject(), "segment_id"))) return e.getAsJsonObject().get("id");
        return null;
    }
}
