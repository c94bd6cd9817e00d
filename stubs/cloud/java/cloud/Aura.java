// Stand-in for the cloud service's AURA heating controller API (/aura/{device-id}/...).
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static cloud.CloudServer.obj;
import static cloud.CloudServer.str;

class Aura {

    static CloudServer.Refusal refuse(int code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(obj("message", message));
        return new CloudServer.Refusal(code, obj("errors", errors));
    }

    static JsonElement call(CloudServer s, CloudServer.Req r) {
        String[] parts = r.path.replaceFirst("^/(api/[^/]+/)?aura/", "").replace(".json", "").split("/");
        JsonObject svc = null;
        try {
            svc = s.service(Integer.parseInt(parts[0]));
        } catch (NumberFormatException ignored) {
        }
        if (svc == null || !svc.has("aura")) throw refuse(404, "The device was not found.");
        JsonObject aura = svc.getAsJsonObject("aura"), dev = aura.getAsJsonObject("device");
        dev.getAsJsonObject("deviceUser").add("name", svc.get("name"));
        dev.getAsJsonObject("connection").addProperty("time", isoNow(s));
        String what = parts.length > 1 ? parts[1] : "";
        if (what.equals("device")) return dev;
        if (what.equals("info")) return aura.get("info");
        if (what.equals("connection")) return dev.get("connection");
        if (what.equals("mode")) {
            if ("PUT".equals(r.method)) {
                String want = r.s("desired");
                if (want == null || !dev.getAsJsonObject("mode").getAsJsonArray("provided").toString().contains("\"" + want + "\""))
                    throw refuse(400, "This mode is not available.");
                dev.getAsJsonObject("mode").addProperty("desired", want);
                JsonArray active = new JsonArray();
                active.add(want.equals("AUTO") ? "WINTER" : want);
                dev.getAsJsonObject("mode").add("active", active);
            }
            return dev.get("mode");
        }
        if (what.equals("circuits") && parts.length > 2) {
            JsonObject c = Heating.byId(dev.getAsJsonArray("circuits"), parts[2]);
            if (c == null) throw refuse(404, "The circuit was not found.");
            for (Map.Entry<String, JsonElement> m : r.p.entrySet())
                if (!m.getKey().equals("id") && !m.getValue().isJsonNull()) c.add(m.getKey(), m.getValue());
            if (c.has("mode")) c.add("tempDesired", c.get("MANUAL".equals(str(c, "mode")) ? "tempManual" : "tempComfort"));
            return c;
        }
        if (what.equals("graphs") && parts.length > 2) {
            if (parts[2].equals("dataSources")) return dev.get("dataSources");
            long to = Swagger.parseDate(r.s("to"), s.now()), from = Swagger.parseDate(r.s("from"), to - 86400);
            int n = r.i("points") > 0 ? Math.min(r.i("points"), 500) : 100;
            JsonArray pts = new JsonArray();
            for (int i = 0; i < n; i++) {
                long t = from + (to - from) * i / n;
                JsonArray row = new JsonArray();
                row.add(t);
                row.add(Math.round((21 + 2 * Math.sin(t / 21600.0)) * 10) / 10.0);
                pts.add(row);
            }
            return obj("id", parts[2], "unit", "°C", "points", pts);
        }
        throw refuse(404, "Unknown AURA call.");
    }

    static String isoNow(CloudServer s) {
        return java.time.Instant.ofEpochSecond(s.now()).toString();
    }
}
