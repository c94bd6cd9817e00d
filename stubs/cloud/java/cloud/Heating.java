// Stand-in for the cloud service's heating-unit endpoints (getDevice, setDevice, schedules, stats) for FUTURA, TCU and JA-100 thermostats/thermometers.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static cloud.CloudServer.checksum;
import static cloud.CloudServer.obj;
import static cloud.CloudServer.str;

class Heating {

    /** The device of that type held by the service (id = service id). */
    static JsonObject device(CloudServer s, JsonObject q) {
        JsonObject svc = q.has("id") ? s.service(q.get("id").getAsInt()) : null;
        String type = str(q, "type");
        if (svc == null || !svc.has("devices") || type == null || !svc.getAsJsonObject("devices").has(type.toLowerCase())) return null;
        return svc.getAsJsonObject("devices").getAsJsonObject(type.toLowerCase());
    }

    static JsonObject wrap(CloudServer s, JsonObject dev) {
        return obj("client_id", String.valueOf(s.now()), "status", true, "server_id", dev.get("id"), "checksum", checksum(dev), "device", dev);
    }

    static JsonObject notFound() {
        return obj("status", false, "message", "The device was not found.");
    }

    static JsonElement getDevice(CloudServer s, CloudServer.Req r) {
        JsonObject dev = device(s, r.p);
        return dev == null ? notFound() : wrap(s, dev);
    }

    static JsonElement setDevice(CloudServer s, CloudServer.Req r) {
        JsonObject q = r.p.has("device") ? r.p.getAsJsonObject("device") : r.p;
        JsonObject dev = device(s, q);
        if (dev == null) return notFound();
        if (q.has("control"))
            for (JsonElement c : q.getAsJsonArray("control")) control(s, dev, c.getAsJsonObject());
        if (q.has("settings")) Logbook.merge(dev.getAsJsonObject("settings"), q.getAsJsonObject("settings"));
        if (q.has("peripheries")) mergeById(dev.getAsJsonArray("peripheries"), q.getAsJsonArray("peripheries"));
        if (q.has("thermometers"))
            for (JsonElement t : q.getAsJsonArray("thermometers")) {
                JsonObject th = byId(dev.getAsJsonArray("thermometers"), str(t.getAsJsonObject(), "id"));
                if (th == null || !t.getAsJsonObject().has("controls")) continue;
                for (JsonElement c : t.getAsJsonObject().getAsJsonArray("controls")) {
                    JsonObject ctl = byId(th.getAsJsonArray("controls"), str(c.getAsJsonObject(), "id"));
                    if (ctl != null) ctl.getAsJsonObject("extended_properties").add("value", c.getAsJsonObject().get("value"));
                }
            }
        dev.addProperty("time_updated", s.now());
        return wrap(s, dev);
    }

    static JsonObject byId(JsonArray list, String id) {
        if (list != null && id != null)
            for (JsonElement e : list) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    static void mergeById(JsonArray into, JsonArray from) {
        for (JsonElement e : from) {
            JsonObject o = byId(into, str(e.getAsJsonObject(), "id"));
            if (o != null) Logbook.merge(o, e.getAsJsonObject());
        }
    }

    /** One control entry: mode, program, manual values and commands, applied to the room (or the whole unit). */
    static void control(CloudServer s, JsonObject dev, JsonObject c) {
        JsonObject room = byId(dev.getAsJsonArray("rooms"), str(c, "room_id"));
        JsonObject data = room != null && room.has("data") && !room.get("data").isJsonNull() ? room.getAsJsonObject("data") : dev.getAsJsonObject("data");
        JsonObject sum = data.getAsJsonObject("summary");
        if (c.has("mode")) sum.add("mode", c.get("mode"));
        if (c.has("program")) {
            JsonObject p = c.getAsJsonObject("program");
            sum.addProperty("program", str(p, "id").replaceFirst("^program_", ""));
            long v = p.has("value") ? p.get("value").getAsLong() : 0;
            sum.addProperty("program_time_ends", v > 0 ? s.now() + v : 0);
        }
        if (c.has("manual"))
            for (Map.Entry<String, JsonElement> m : c.getAsJsonObject("manual").entrySet()) {
                JsonObject ctl = byId(data.getAsJsonArray("controls"), "control_" + m.getKey());
                if (ctl == null) ctl = byId(dev.getAsJsonObject("data").getAsJsonArray("controls"), "control_" + m.getKey());
                if (ctl != null && ctl.has("extended_properties")) ctl.getAsJsonObject("extended_properties").add("value", m.getValue());
                if (m.getKey().equals("humidity")) sum.add("humidity_mode", m.getValue());
            }
        if (c.has("commands"))
            for (JsonElement cmd : c.getAsJsonArray("commands")) {
                String id = str(cmd.getAsJsonObject(), "id");
                if (id.endsWith("power_off")) dev.addProperty("status", "off");
                else if (id.endsWith("power_on")) dev.addProperty("status", "ok");
            }
    }

    // ---- schedules and stats ----------------------------------------------------------------

    static JsonObject schedule(CloudServer s, JsonObject q) {
        JsonObject svc = q.has("id") ? s.service(q.get("id").getAsInt()) : null;
        String type = String.valueOf(str(q, "type")).toLowerCase();
        if (svc == null || !svc.has("schedules") || !svc.getAsJsonObject("schedules").has(type)) return null;
        return svc.getAsJsonObject("schedules").getAsJsonObject(type);
    }

    static JsonElement getSchedule(CloudServer s, CloudServer.Req r) {
        JsonObject sch = schedule(s, r.p);
        if (sch == null) return notFound();
        JsonObject out = sch.deepCopy();
        if (r.p.has("room_id")) {
            JsonArray one = new JsonArray();
            for (JsonElement e : sch.getAsJsonArray("schedule")) if (r.s("room_id").equals(str(e.getAsJsonObject(), "room_id"))) one.add(e);
            out.add("schedule", one);
        }
        out.addProperty("status", true);
        out.addProperty("checksum", checksum(out));
        return out;
    }

    static JsonElement setSchedule(CloudServer s, CloudServer.Req r) {
        JsonObject sch = schedule(s, r.p);
        if (sch == null) return notFound();
        for (JsonElement e : r.p.getAsJsonArray("schedule")) {
            JsonObject in = e.getAsJsonObject();
            for (JsonElement old : sch.getAsJsonArray("schedule"))
                if (String.valueOf(str(in, "room_id")).equals(str(old.getAsJsonObject(), "room_id")))
                    old.getAsJsonObject().add("data", in.get("data"));
        }
        // The app reads the answer as the whole saved schedule and draws the plan from it.
        return getSchedule(s, r);
    }

    static JsonElement stats(CloudServer s, CloudServer.Req r) {
        JsonObject f = r.p.has("filter") ? r.p.getAsJsonObject("filter") : obj("from", s.now() - 86400, "to", s.now(), "count", 24, "granularity", "hours");
        long from = f.get("from").getAsLong(), to = f.get("to").getAsLong();
        int n = Math.max(1, f.get("count").getAsInt());
        JsonArray out = new JsonArray();
        if (r.p.has("data"))
            for (JsonElement e : r.p.getAsJsonArray("data")) {
                JsonObject q = e.getAsJsonObject(), item = q.deepCopy();
                String src = str(q, "source"), kind = q.has("extended_properties") ? String.valueOf(str(q.getAsJsonObject("extended_properties"), "type")) : "";
                JsonArray vals = new JsonArray(), ts = new JsonArray();
                for (int i = 0; i < n; i++) {
                    long t = from + (to - from) * i / n;
                    ts.add(t);
                    double w = Math.sin(t / 21600.0);
                    if ("schedule".equals(src)) vals.add(w > 0 ? "comfort" : "economy");
                    else vals.add(String.valueOf(Math.round(kind.contains("co2") ? 650 + 150 * w : kind.contains("humidity") ? 45 + 5 * w : 22 + w)));
                }
                item.add("data", obj("values", vals, "timestamps", ts));
                if (!item.has("device_id")) item.addProperty("device_id", "0");
                out.add(item);
            }
        return obj("status", true, "client_id", String.valueOf(s.now()), "server_id", "0", "checksum", checksum(out), "filter", f, "data", out);
    }
}
