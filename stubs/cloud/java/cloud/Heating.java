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
        if (dev != null) followPlan(s, dev);
        if (dev != null && checksum(dev).equals(str(r.p, "checksum"))) return obj("status", true, "data_status", "current", "checksum", checksum(dev));
        return dev == null ? notFound() : wrap(s, dev);
    }

    static JsonElement setDevice(CloudServer s, CloudServer.Req r) {
        JsonObject q = r.p.has("device") ? r.p.getAsJsonObject("device") : r.p;
        JsonObject dev = device(s, q);
        if (dev == null) return notFound();
        if (q.has("control"))
            for (JsonElement c : q.getAsJsonArray("control")) control(s, dev, c.getAsJsonObject());
        if (q.has("settings")) Logbook.merge(dev.getAsJsonObject("settings"), q.getAsJsonObject("settings"));
        if (q.has("title")) dev.add("title", q.get("title"));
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
        followPlan(s, dev);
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
            setpoint(data, str(p, "id"));
            for (JsonObject d : new JsonObject[]{data, dev.getAsJsonObject("data")})
                if (d.has("controls"))
                    for (JsonElement e : d.getAsJsonArray("controls")) {
                        JsonObject ctl = e.getAsJsonObject();
                        if (!"program".equals(str(ctl, "type"))) continue;
                        if (str(p, "id").equals(str(ctl, "id"))) ctl.addProperty("status", "active");
                        else if ("active".equals(str(ctl, "status"))) ctl.addProperty("status", "enabled");
                    }
        }
        if (c.has("manual"))
            for (Map.Entry<String, JsonElement> m : c.getAsJsonObject("manual").entrySet()) {
                JsonObject ctl = byId(data.getAsJsonArray("controls"), "control_" + m.getKey());
                if (ctl == null) ctl = byId(dev.getAsJsonObject("data").getAsJsonArray("controls"), "control_" + m.getKey());
                if (ctl != null && ctl.has("extended_properties")) ctl.getAsJsonObject("extended_properties").add("value", m.getValue());
                if (m.getKey().equals("humidity")) sum.add("humidity_mode", m.getValue());
                if (m.getKey().equals("temperature") && "scheduled".equals(str(sum, "mode")) && String.valueOf(str(dev, "type")).matches("tcu|ac116")) sum.addProperty("mode", "temporary_manual");
            }
        if (c.has("commands"))
            for (JsonElement cmd : c.getAsJsonArray("commands")) {
                String id = str(cmd.getAsJsonObject(), "id");
                if (id.endsWith("power_off")) {
                    dev.addProperty("status", "off");
                    dev.getAsJsonObject("messages").add("modal", offMessage());
                } else if (id.endsWith("power_on")) {
                    dev.addProperty("status", "ok");
                    dev.getAsJsonObject("messages").remove("modal");
                }
            }
    }

    /** The unit's message while it is switched off: a button turns it on again. */
    static JsonObject offMessage() {
        JsonArray controls = new JsonArray();
        controls.add(obj("type", "button", "label", "Turn on", "action", "device_turn_on"));
        controls.add(obj("type", "button", "label", "Back", "action", "navigation_back"));
        return obj("type", "default", "title", "The unit is switched off", "text", "Turn it on to control it again.",
                "contact_type", "technical", "controls", controls, "items", new JsonArray());
    }

    /** The room's target temperature follows its program, where the control gives the program's value. */
    static void setpoint(JsonObject data, String programId) {
        JsonObject t = byId(data.getAsJsonArray("controls"), "control_temperature");
        JsonObject x = t == null ? null : t.getAsJsonObject("extended_properties");
        if (x != null && x.has(programId + "_value")) x.add("value", x.get(programId + "_value"));
    }

    /** A room thermostat on its weekly plan: each room (and the unit, by its first room) has the program now, the next one and when it starts. */
    static void followPlan(CloudServer s, JsonObject dev) {
        if (!dev.has("rooms") || !String.valueOf(str(dev, "type")).matches("tcu|ac116")) return;
        long offset = dev.get("time_offset").getAsLong(), now = s.now() + offset;
        JsonObject first = null;
        for (JsonElement e : dev.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject(), plan = plan(s, dev.get("id").getAsInt(), str(dev, "type"), str(room, "id"));
            if (first == null) first = plan;
            if (plan != null && room.has("data") && !room.get("data").isJsonNull()) follow(room.getAsJsonObject("data"), plan, now, offset);
        }
        if (first != null && dev.has("data")) follow(dev.getAsJsonObject("data"), first, now, offset);
    }

    static void follow(JsonObject data, JsonObject plan, long now, long offset) {
        JsonObject sum = data.getAsJsonObject("summary");
        if (!"scheduled".equals(str(sum, "mode"))) return;
        String program = programAt(plan, now);
        long t = now - now % 60;
        while (t < now + 7 * 86400 && program.equals(programAt(plan, t))) t += 60;
        sum.addProperty("program", program);
        sum.addProperty("program_scheduled_next", programAt(plan, t));
        sum.addProperty("program_time_ends", t - offset);
        setpoint(data, "program_" + program);
    }

    /** The room's plan in the service's schedule of that device type. */
    static JsonObject plan(CloudServer s, int serviceId, String type, String roomId) {
        JsonObject sch = schedule(s, obj("id", serviceId, "type", type));
        if (sch != null && roomId != null)
            for (JsonElement e : sch.getAsJsonArray("schedule")) if (roomId.equals(str(e.getAsJsonObject(), "room_id"))) return e.getAsJsonObject();
        return null;
    }

    /** The program a plan gives at a local time (epoch seconds shifted by the unit's offset). */
    static String programAt(JsonObject plan, long local) {
        java.time.LocalDateTime l = java.time.LocalDateTime.ofEpochSecond(local, 0, java.time.ZoneOffset.UTC);
        String day = l.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH);
        int m = l.getHour() * 3600 + l.getMinute() * 60 + l.getSecond();
        for (JsonElement e : plan.getAsJsonArray("data")) {
            JsonObject x = e.getAsJsonObject();
            if (day.equals(str(x, "day")) && x.get("start").getAsInt() <= m && m < x.get("end").getAsInt()) return str(x, "value");
        }
        return str(plan, "default");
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
                String devType = String.valueOf(str(q, "device_type")).toLowerCase();
                JsonObject dev = q.has("device_id") ? device(s, obj("id", q.get("device_id"), "type", devType)) : null;
                JsonObject plan = dev == null ? null : plan(s, q.get("device_id").getAsInt(), devType, str(q, "room_id"));
                for (int i = 0; i < n; i++) {
                    long t = from + (to - from) * i / n;
                    ts.add(t);
                    double w = Math.sin(t / 21600.0);
                    if ("schedule".equals(src)) vals.add(plan != null ? programAt(plan, t + dev.get("time_offset").getAsLong()) : w > 0 ? "comfort" : "economy");
                    else vals.add(String.valueOf(Math.round(kind.contains("co2") ? 650 + 150 * w : kind.contains("humidity") ? 45 + 5 * w : 22 + w)));
                }
                item.add("data", obj("values", vals, "timestamps", ts));
                if (!item.has("device_id")) item.addProperty("device_id", "0");
                out.add(item);
            }
        return obj("status", true, "client_id", String.valueOf(s.now()), "server_id", "0", "checksum", checksum(out), "filter", f, "data", out);
    }
}
