// Stand-in for the cloud service's service settings, notification and sharing-rights endpoints.
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static cloud.CloudServer.obj;
import static cloud.CloudServer.str;

/**
 * Keeps a service's settings, notification contacts and sharing rights as JSON inside the service
 * object. get answers a copy with name and widget lists built from the segments and cameras.
 * update, setNotification and setRights edit the stored objects in place. update routes each key
 * to segment or camera names, to service fields, or to a merge into the stored settings.
 * Notification and rights changes create, change or delete entries matched by target, item id or
 * user id.
 */
class Settings {

    static String nameType(String group) {
        return group.equals("keyboard") ? "keyboards" : group;
    }

    static JsonElement get(CloudServer s, JsonObject svc) {
        JsonObject o = svc.has("settings") ? svc.getAsJsonObject("settings").deepCopy() : new JsonObject();
        JsonArray names = new JsonArray(), widget = new JsonArray();
        names.add(obj("name_type", "service_name", "name_key", "", "name_value", svc.get("name")));
        JsonObject groups = svc.has("segments") ? svc.getAsJsonObject("segments") : new JsonObject();
        for (Map.Entry<String, JsonElement> g : groups.entrySet())
            for (JsonElement e : g.getValue().getAsJsonArray()) {
                JsonObject seg = e.getAsJsonObject();
                String key = seg.has("segment_key") ? str(seg, "segment_key") : str(seg, "segment_id");
                names.add(obj("name_type", nameType(g.getKey()), "name_key", key, "name_value", seg.get("segment_name")));
                widget.add(obj("name_type", nameType(g.getKey()), "name_key", key, "name_value", seg.get("segment_name"),
                        "on_widget", seg.has("on_widget") && seg.get("on_widget").getAsBoolean()));
            }
        if (svc.has("cameras"))
            for (JsonElement c : svc.getAsJsonArray("cameras"))
                names.add(obj("name_type", "camera", "name_key", c.getAsJsonObject().get("camera_id"), "name_value", c.getAsJsonObject().get("name")));
        o.add("settings_names", names);
        o.add("settings_widget", widget);
        if (svc.has("cameras")) o.add("cameras", svc.get("cameras"));
        if (!o.has("permissions")) o.add("permissions", obj("periphery_bypass", true));
        o.addProperty("status", true);
        return o;
    }

    /** service_data=[{service, serviceId, data:{settings_...}}]: names go to the segments, the rest is merged into the stored settings. */
    static JsonElement update(CloudServer s, CloudServer.Req r) {
        JsonElement sd = r.j("service_data");
        if (sd == null || !sd.isJsonArray()) return Api.fail("wrong_parameters", "No settings were sent.");
        for (JsonElement e : sd.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject svc = s.service(item.get("serviceId").getAsInt());
            if (svc == null) return Api.fail("service_unavailable", "The service is not available.");
            JsonObject data = item.getAsJsonObject("data");
            if (!svc.has("settings")) svc.add("settings", new JsonObject());
            JsonObject set = svc.getAsJsonObject("settings");
            for (Map.Entry<String, JsonElement> m : data.entrySet()) {
                String k = m.getKey();
                JsonElement v = m.getValue();
                if (k.equals("settings_names") || k.equals("settings_widget")) rename(svc, v.getAsJsonArray(), k.equals("settings_widget"));
                else if (k.equals("settings_service_index")) svc.add("index", v);
                else if (k.equals("settings_service_visible")) svc.add("visible", v);
                else if (k.equals("settings_cancel_trouble")) {
                    svc.add("warning", com.google.gson.JsonNull.INSTANCE);
                    svc.remove("fault");
                }
                else if (k.equals("geofence")) {
                    JsonArray g = new JsonArray();
                    v.getAsJsonObject().addProperty("time", s.now());
                    g.add(v);
                    set.add("geofence", g);
                } else if (v.isJsonArray() && set.has(k) && set.get(k).isJsonArray()) mergeList(set.getAsJsonArray(k), v.getAsJsonArray());
                else set.add(k, v);
            }
        }
        return obj("status", true, "response_status", "ready");
    }

    private static void rename(JsonObject svc, JsonArray names, boolean widget) {
        for (JsonElement n : names) {
            JsonObject o = n.getAsJsonObject();
            String type = str(o, "name_type"), key = str(o, "name_key");
            if ("service_name".equals(type)) {
                if (o.has("name_value")) svc.add("name", o.get("name_value"));
                continue;
            }
            if ("camera".equals(type) && svc.has("cameras"))
                for (JsonElement c : svc.getAsJsonArray("cameras"))
                    if (String.valueOf(key).equals(str(c.getAsJsonObject(), "camera_id"))) c.getAsJsonObject().add("name", o.get("name_value"));
            JsonObject seg = Api.segment(svc, key);
            if (seg == null) continue;
            if (widget) seg.add("on_widget", o.get("on_widget"));
            else seg.add("segment_name", o.get("name_value"));
        }
    }

    /** Array settings are merged item by item: by a shared *_id / name_key field, else by position. */
    static void mergeList(JsonArray old, JsonArray changes) {
        for (int i = 0; i < changes.size(); i++) {
            JsonObject c = changes.get(i).getAsJsonObject();
            JsonObject target = null;
            for (Map.Entry<String, JsonElement> m : c.entrySet())
                if (m.getKey().endsWith("_id") || m.getKey().equals("name_key"))
                    for (JsonElement o : old)
                        if (m.getValue().equals(o.getAsJsonObject().get(m.getKey()))) target = o.getAsJsonObject();
            if (target == null && i < old.size() && !c.entrySet().stream().anyMatch(m -> m.getKey().endsWith("_id"))) target = old.get(i).getAsJsonObject();
            if (target == null) old.add(c);
            else for (Map.Entry<String, JsonElement> m : c.entrySet()) target.add(m.getKey(), m.getValue());
        }
    }

    // ---- notifications ----------------------------------------------------------------------

    /**
     * The stored form: notify = {"default":[item template], "contacts":[{"target","target_type","notifications":[stored items]}]},
     * answered by getNotifications as {"notifications":{"items":template}, "targets":contacts};
     * an item is {"id","type","title","desc","value","sound","reference_id","reference_type","value_type","restriction","items":[...]}.
     * setNotification sends [{"target","target_type","action"?, "notifications":[items with "action"]}]; a new contact starts
     * with nothing stored.
     */
    static JsonElement setNotification(JsonObject svc, CloudServer.Req r) {
        JsonElement req = r.j("notifications");
        if (req == null || !req.isJsonArray()) return Api.fail("wrong_parameters", "No notifications were sent.");
        JsonArray contacts = svc.getAsJsonObject("notify").getAsJsonArray("contacts");
        for (JsonElement e : req.getAsJsonArray()) {
            JsonObject page = e.getAsJsonObject();
            String target = str(page, "target"), type = str(page, "target_type");
            JsonObject contact = null;
            for (JsonElement c : contacts)
                if (String.valueOf(target).equals(str(c.getAsJsonObject(), "target")) && String.valueOf(type).equals(str(c.getAsJsonObject(), "target_type")))
                    contact = c.getAsJsonObject();
            if ("delete".equals(str(page, "action"))) {
                if (contact != null) contacts.remove(contact);
                continue;
            }
            if (contact == null) {
                contact = obj("target", target, "target_type", type, "notifications", new JsonArray());
                contacts.add(contact);
            }
            if (page.has("notifications")) applyItems(contact.getAsJsonArray("notifications"), page.getAsJsonArray("notifications"), r.server);
        }
        return Api.ok();
    }

    private static void applyItems(JsonArray items, JsonArray changes, CloudServer s) {
        for (JsonElement ce : changes) {
            JsonObject c = ce.getAsJsonObject();
            String id = str(c, "id"), action = str(c, "action");
            JsonObject item = null;
            for (JsonElement ie : items)
                if (id != null && id.equals(str(ie.getAsJsonObject(), "id"))) item = ie.getAsJsonObject();
            if ("delete".equals(action)) {
                if (item != null) {
                    if (c.has("items") && item.has("items") && c.getAsJsonArray("items").size() > 0) applyItems(item.getAsJsonArray("items"), c.getAsJsonArray("items"), s);
                    else if (item.has("value") && item.get("value").getAsJsonPrimitive().isBoolean()) item.addProperty("value", false);
                    else items.remove(item);
                }
                continue;
            }
            if (item == null) {
                item = obj("id", id != null ? id : "n" + s.nextId());
                items.add(item);
            }
            // A stored item carries a reference id; the app updates or deletes by it.
            if (!item.has("reference_id") && !c.has("reference_id")) item.addProperty("reference_id", "r" + s.nextId());
            for (Map.Entry<String, JsonElement> m : c.entrySet()) {
                if (m.getKey().equals("action")) continue;
                if (m.getKey().equals("items")) {
                    if (!item.has("items")) item.add("items", new JsonArray());
                    applyItems(item.getAsJsonArray("items"), m.getValue().getAsJsonArray(), s);
                } else item.add(m.getKey(), m.getValue());
            }
        }
    }

    // ---- sharing rights ---------------------------------------------------------------------

    /** data={"permissions":{"users":[{"id","action":create|update|delete,"role","permissions"}]}} */
    static JsonElement setRights(JsonObject svc, CloudServer.Req r) {
        JsonElement d = r.j("data");
        if (d == null || !d.isJsonObject()) return Api.fail("wrong_parameters", "No rights were sent.");
        JsonArray users = svc.getAsJsonObject("rights").getAsJsonObject("permissions").getAsJsonArray("users");
        JsonObject perms = d.getAsJsonObject().getAsJsonObject("permissions");
        if (perms != null && perms.has("users"))
            for (JsonElement ue : perms.getAsJsonArray("users")) {
                JsonObject u = ue.getAsJsonObject();
                String id = str(u, "id"), action = str(u, "action");
                if (id == null || !id.contains("@") && "create".equals(action)) return Api.fail("wrong_email", "Enter a valid e-mail address.");
                JsonObject old = null;
                for (JsonElement x : users) if (id.equalsIgnoreCase(str(x.getAsJsonObject(), "id"))) old = x.getAsJsonObject();
                if ("delete".equals(action)) {
                    if (old != null) users.remove(old);
                } else {
                    if (old == null) {
                        old = obj("id", id, "editable", true, "removable", true, "role", "user",
                                "permissions", svc.getAsJsonObject("rights").getAsJsonObject("permissions").get("new").deepCopy());
                        users.add(old);
                    }
                    if (u.has("role")) old.add("role", u.get("role"));
                    if (u.has("permissions") && u.get("permissions").isJsonArray()) old.add("permissions", u.get("permissions"));
                }
            }
        return Api.ok();
    }
}
