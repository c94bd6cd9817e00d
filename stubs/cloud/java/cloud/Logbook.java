// Stand-in for the cloud service's vehicle logbook endpoints (vehicles, drivers, routes, expenses, mileage, reports).
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cloud.CloudServer.checksum;
import static cloud.CloudServer.obj;
import static cloud.CloudServer.str;

class Logbook {

    static void register(CloudServer s) {
        JsonObject lb = s.db.getAsJsonObject("logbook");
        normalize(s, lb);
        Map<String, CloudServer.Handler> h = new java.util.HashMap<>();
        h.put("logbookLogin", r -> {
            if (!str(r.account, "password").equals(r.s("password")) || s.service(r.i("logbookId")) == null)
                return Api.fail("login_failed", "The logbook is not available.");
            JsonObject o = Api.ok();
            o.add("Units", lb.get("units"));
            o.add("Permissions", lb.get("permissions"));
            return o;
        });
        h.put("getLogbookService", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement v : lb.getAsJsonArray("vehicles"))
                if (r.s("serviceId") == null || r.i("serviceId") == v.getAsJsonObject().get("Id").getAsInt()) list.add(v);
            return versioned(r, "Services", list, obj("People", lb.get("people")));
        });
        h.put("getLogbookUser", r -> versioned(r, "People", lb.get("people"), null));
        h.put("createLogbookuser", r -> {
            JsonObject d = data(r);
            if (str(d, "Name") == null || str(d, "Name").trim().isEmpty()) return obj("Status", "Invalid", "error_message", "Enter the driver's name.");
            JsonObject p = person(s, d);
            lb.getAsJsonArray("people").add(p);
            return obj("status", true, "Status", "Created", "Id", p.get("Id"));
        });
        h.put("updateLogbookUser", r -> {
            JsonObject p = find(lb.getAsJsonArray("people"), r.i("userId"));
            if (p == null) return Api.fail("not_found", "Unknown driver.");
            if ("delete".equals(r.s("action"))) lb.getAsJsonArray("people").remove(p);
            else merge(p, data(r));
            p.addProperty("Updated", s.now());
            return obj("status", true, "userId", p.get("Id"));
        });
        h.put("updateLogbookService", r -> {
            JsonObject v = find(lb.getAsJsonArray("vehicles"), r.i("serviceId"));
            if (v == null) return Api.fail("service_unavailable", "Unknown vehicle.");
            JsonElement d = r.j("data");
            if (d != null && d.isJsonArray()) v.add("SharedWith", d);
            else if (d != null && d.isJsonObject()) {
                merge(v, d.getAsJsonObject());
                JsonObject data = v.getAsJsonObject("Data");
                if (data.has("ColorCode")) data.addProperty("ColorCode", str(data, "ColorCode").replace("#", "")); // kept as hex digits, as sent in the seed
                if (data.has("DriverDefault") && data.get("DriverDefault").isJsonPrimitive()) data.add("DriverDefault", driverRef(lb, data.get("DriverDefault").getAsInt()));
                if (data.has("Drivers"))
                    for (JsonElement e : data.getAsJsonArray("Drivers")) {
                        JsonObject dr = e.getAsJsonObject(), p = find(lb.getAsJsonArray("people"), dr.get("Driver").getAsInt());
                        dr.add("Name", p == null ? JsonNull.INSTANCE : p.get("Name"));
                        dr.addProperty("BelongsToAnotherUser", false);
                    }
            }
            v.addProperty("Updated", s.now());
            JsonArray list = new JsonArray();
            list.add(v);
            return obj("status", true, "serviceId", v.get("Id"), "Services", list);
        });
        h.put("getLogbookTimeline", r -> {
            List<String> types = new ArrayList<>();
            if (r.s("record_type") != null) for (String t : r.s("record_type").split(",")) types.add(t.trim());
            int n = r.s("count") == null ? 100 : r.i("count");
            JsonArray routes = select(r, lb.getAsJsonArray("routes"), types, "Route", n), exp = new JsonArray(), life = new JsonArray();
            if (types.isEmpty() || types.contains("ExpenseGeneral") || types.contains("ExpenseFuel"))
                for (JsonElement e : select(r, lb.getAsJsonArray("expenses"), new ArrayList<>(), null, n))
                    if (types.isEmpty() || types.contains("Expense" + str(e.getAsJsonObject(), "ExpenseType"))) exp.add(e);
            if (types.isEmpty() || types.contains("LifetimeMonthlyStatus") || types.contains("LifetimeMileage"))
                for (JsonElement e : select(r, lb.getAsJsonArray("lifetime"), new ArrayList<>(), null, n))
                    if (types.isEmpty() || types.contains("Lifetime" + str(e.getAsJsonObject(), "LifetimeRecordType"))) life.add(e);
            JsonObject o = obj("status", true, "Routes", obj("Routes", routes), "Expenses", obj("Expenses", exp), "Lifetime", obj("LifetimeData", life));
            String sum = checksum(o);
            o.addProperty("Checksum", sum);
            o.addProperty("data_status", sum.equals(r.s("checksum")) ? "current" : "updated");
            return o;
        });
        h.put("getLogbookRoute", r -> {
            JsonArray out = r.s("routeId") != null ? one(lb.getAsJsonArray("routes"), r.i("routeId")) : select(r, lb.getAsJsonArray("routes"), new ArrayList<>(), null, r.s("count") == null ? 100 : r.i("count"));
            return obj("status", true, "Routes", out, "Checksum", checksum(out));
        });
        h.put("getLogbookLifetime", r -> obj("status", true, "Lifetime", one(lb.getAsJsonArray("lifetime"), r.i("lifetimeId"))));
        h.put("getLogbookExpense", r -> obj("status", true, "Expenses", one(lb.getAsJsonArray("expenses"), r.i("expenseId"))));
        h.put("getLogbookRouteBulk", r -> {
            JsonArray ids = new JsonArray(), drivers = new JsonArray();
            boolean priv = true;
            JsonElement driver = JsonNull.INSTANCE, notes = null;
            for (String id : String.valueOf(r.s("route_ids")).split(",")) {
                JsonObject rt = id.trim().isEmpty() ? null : find(lb.getAsJsonArray("routes"), Integer.parseInt(id.trim()));
                if (rt == null) continue;
                ids.add(rt.get("Id"));
                priv &= rt.get("IsPrivate").getAsBoolean();
                notes = notes == null || notes.equals(rt.get("Notes")) ? rt.get("Notes") : JsonNull.INSTANCE;
                if (!rt.get("Driver").isJsonNull()) {
                    driver = rt.get("Driver");
                    if (!drivers.contains(driver)) drivers.add(driver);
                }
            }
            return obj("status", true, "ServiceId", r.i("serviceId"), "RouteType", "log", "RouteIds", ids, "IsPrivate", priv, "Notes", notes,
                    "Driver", driver, "Drivers", drivers);
        });
        h.put("createLogbookRoute", r -> created(s, lb.getAsJsonArray("routes"), route(s, lb, data(r))));
        h.put("createLogbookExpense", r -> {
            JsonObject d = data(r);
            if (!d.has("Price")) return Api.fail("wrong_parameters", "Enter the price.");
            return created(s, lb.getAsJsonArray("expenses"), expense(s, d));
        });
        h.put("createLogbookLifetime", r -> {
            JsonObject d = data(r);
            if (!d.has("Mileage") && !(d.has("LifetimeRecordData") && d.getAsJsonObject("LifetimeRecordData").has("Mileage")))
                return Api.fail("wrong_parameters", "Enter the mileage.");
            return created(s, lb.getAsJsonArray("lifetime"), lifetime(s, d));
        });
        h.put("updateLogbookRoute", r -> {
            if (r.i("routeId") == 0 && r.i("gpsId") == 0) {
                // The address the app looked up for a vehicle's current position.
                JsonObject d = data(r);
                for (JsonElement e : lb.getAsJsonArray("vehicles")) {
                    JsonObject v = e.getAsJsonObject().getAsJsonObject("Data");
                    if (v.get("LocationCurrentLat").getAsDouble() == d.get("Lat").getAsDouble() && v.get("LocationCurrentLon").getAsDouble() == d.get("Lon").getAsDouble()) {
                        for (String k : new String[]{"Street", "City", "ZipCode", "Country"}) if (d.has(k)) v.add("LocationCurrent" + k, d.get(k));
                        v.addProperty("LocationCurrentGeocodingFinished", true);
                        e.getAsJsonObject().addProperty("Updated", s.now());
                    }
                }
                return Api.ok();
            }
            JsonObject rt = find(lb.getAsJsonArray("routes"), r.i("routeId"));
            if (rt == null) return Api.fail("not_found", "Unknown route.");
            JsonObject d = data(r);
            if (r.s("gpsId") != null) {
                for (JsonElement p : rt.getAsJsonArray("RouteData"))
                    if (str(p.getAsJsonObject(), "Id").equals(r.s("gpsId"))) {
                        merge(p.getAsJsonObject(), d);
                        p.getAsJsonObject().addProperty("GeocodingFinished", true);
                    }
            } else updateRoute(s, lb, rt, d);
            JsonArray out = new JsonArray();
            out.add(rt);
            return obj("status", true, "data", rt, "Routes", out);
        });
        h.put("updateLogbookRouteBulk", r -> {
            JsonObject d = data(r);
            if (d.has("RouteIds"))
                for (JsonElement id : d.getAsJsonArray("RouteIds")) {
                    JsonObject rt = find(lb.getAsJsonArray("routes"), id.getAsInt());
                    if (rt == null) continue;
                    JsonObject c = d.deepCopy();
                    c.remove("RouteIds");
                    c.remove("Id");
                    updateRoute(s, lb, rt, c);
                }
            return Api.ok();
        });
        h.put("updateLogbookRouteMerge", r -> {
            JsonObject d = data(r);
            List<JsonObject> parts = new ArrayList<>();
            if (d.has("RouteIds")) for (JsonElement id : d.getAsJsonArray("RouteIds")) {
                JsonObject rt = find(lb.getAsJsonArray("routes"), id.getAsInt());
                if (rt != null) parts.add(rt);
            }
            if (parts.size() < 2) return Api.fail("wrong_parameters", "Select at least two routes.");
            parts.sort((a, b) -> Long.compare(a.getAsJsonArray("RouteData").get(0).getAsJsonObject().get("Time").getAsLong(),
                    b.getAsJsonArray("RouteData").get(0).getAsJsonObject().get("Time").getAsLong()));
            JsonObject first = parts.get(0);
            for (JsonObject p : parts.subList(1, parts.size())) {
                first.getAsJsonArray("RouteData").addAll(p.getAsJsonArray("RouteData"));
                first.addProperty("Distance", first.get("Distance").getAsDouble() + p.get("Distance").getAsDouble());
                first.addProperty("Duration", first.get("Duration").getAsInt() + p.get("Duration").getAsInt());
                lb.getAsJsonArray("routes").remove(p);
            }
            first.addProperty("SpeedMax", speedMax(first.getAsJsonArray("RouteData")));
            first.addProperty("SpeedAvg", (int) (first.get("Distance").getAsDouble() * 3600 / first.get("Duration").getAsInt()));
            first.addProperty("Updated", s.now());
            return Api.ok();
        });
        CloudServer.Handler updExpense = r -> {
            JsonObject e = find(lb.getAsJsonArray("expenses"), r.i("expenseId"));
            if (e == null) return Api.fail("not_found", "Unknown expense.");
            if ("delete".equals(r.s("action"))) lb.getAsJsonArray("expenses").remove(e);
            else merge(e, data(r));
            return obj("status", true, "data", e);
        };
        h.put("updateLogbookExpense", updExpense);
        h.put("updateLogbookExp", updExpense);
        h.put("updateLogbookLifetime", r -> {
            JsonObject e = find(lb.getAsJsonArray("lifetime"), r.i("lifetimeId"));
            if (e == null) return Api.fail("not_found", "Unknown record.");
            if ("delete".equals(r.s("action"))) lb.getAsJsonArray("lifetime").remove(e);
            else merge(e, data(r));
            return Api.ok();
        });
        h.put("getLogbookReport", r -> report(r, lb));
        for (Map.Entry<String, CloudServer.Handler> e : h.entrySet())
            s.handlers.put(e.getKey(), r -> r.account == null ? Api.fail("not_logged_in", "Not logged in.") : e.getValue().call(r));
    }

    // ---- helpers ----------------------------------------------------------------------------

    static JsonObject data(CloudServer.Req r) {
        JsonElement d = r.j("data");
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
    }

    static JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    static JsonArray one(JsonArray list, int id) {
        JsonArray out = new JsonArray();
        JsonObject o = find(list, id);
        if (o != null) out.add(o);
        return out;
    }

    static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> m : from.entrySet()) {
            if (m.getValue().isJsonObject() && into.has(m.getKey()) && into.get(m.getKey()).isJsonObject())
                merge(into.getAsJsonObject(m.getKey()), m.getValue().getAsJsonObject());
            else into.add(m.getKey(), m.getValue());
        }
    }

    static JsonObject versioned(CloudServer.Req r, String key, JsonElement list, JsonObject extra) {
        JsonObject o = Api.ok();
        String sum = checksum(list);
        o.addProperty("Checksum", sum);
        o.addProperty("data_status", sum.equals(r.s("checksum")) ? "current" : "updated");
        o.add(key, list);
        if (extra != null) for (Map.Entry<String, JsonElement> m : extra.entrySet()) o.add(m.getKey(), m.getValue());
        return o;
    }

    static JsonObject created(CloudServer s, JsonArray list, JsonObject item) {
        list.add(item);
        return obj("status", true, "Id", item.get("Id"), "data", item);
    }

    static long time(JsonObject o) {
        if (o.has("RouteData")) {
            JsonArray d = o.getAsJsonArray("RouteData");
            return d.get(d.size() - 1).getAsJsonObject().get("Time").getAsLong();
        }
        return o.get("Time").getAsLong();
    }

    /** Records of one vehicle (serviceId) within date_from/date_to, newest first, at most n. */
    static JsonArray select(CloudServer.Req r, JsonArray list, List<String> types, String myType, int n) {
        JsonArray out = new JsonArray();
        if (!types.isEmpty() && !types.contains(myType)) return out;
        List<JsonObject> sel = new ArrayList<>();
        long from = r.s("date_from") == null ? 0 : Long.parseLong(r.s("date_from")), to = r.s("date_to") == null ? Long.MAX_VALUE : Long.parseLong(r.s("date_to"));
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            long t = time(o);
            if ((r.s("serviceId") == null || o.get("ServiceId").getAsInt() == r.i("serviceId")) && t >= from && t <= to) sel.add(o);
        }
        sel.sort((a, b) -> Long.compare(time(b), time(a)));
        for (JsonObject o : sel.subList(0, Math.min(n < 0 ? sel.size() : n, sel.size()))) out.add(o);
        return out;
    }

    static JsonElement driverRef(JsonObject lb, int id) {
        JsonObject p = find(lb.getAsJsonArray("people"), id);
        return p == null ? JsonNull.INSTANCE : obj("Id", p.get("Id"), "Name", p.get("Name"), "BelongsToAnotherUser", false);
    }

    static JsonObject person(CloudServer s, JsonObject d) {
        JsonObject p = obj("Id", d.has("Id") ? d.get("Id") : s.nextId(), "Name", null, "Street", null, "City", null, "Phone", null, "Department", null,
                "Status", 1, "Deletable", true, "Created", s.now(), "CreatedBy", "demo@example.com", "Updated", s.now(), "UpdatedBy", "demo@example.com");
        merge(p, d);
        return p;
    }

    static JsonObject point(CloudServer s, JsonObject p, long time) {
        JsonObject o = obj("Id", p.has("Id") ? p.get("Id") : s.nextId(), "Time", p.has("Time") ? p.get("Time").getAsLong() : time,
                "Lat", p.get("Lat"), "Lon", p.get("Lon"), "Street", p.get("Street"), "City", p.get("City"), "ZipCode", p.has("ZipCode") ? p.get("ZipCode") : "",
                "Country", p.has("Country") ? p.get("Country") : "CZ", "Speed", p.has("Speed") ? p.get("Speed") : 0,
                "Mileage", p.has("Mileage") ? p.get("Mileage") : JsonNull.INSTANCE, "GeocodingFinished", true);
        return o;
    }

    /** A route's top speed: the highest speed of its points. */
    static int speedMax(JsonArray pts) {
        int max = 0;
        for (JsonElement p : pts) max = Math.max(max, (int) Math.round(p.getAsJsonObject().get("Speed").getAsDouble()));
        return max;
    }

    /** A route in wire form; RouteData holds the points (departure first). */
    static JsonObject route(CloudServer s, JsonObject lb, JsonObject d) {
        long now = s.now();
        JsonArray pts = new JsonArray();
        JsonArray in = d.has("RouteData") ? d.getAsJsonArray("RouteData") : new JsonArray();
        for (int i = 0; i < in.size(); i++) pts.add(point(s, in.get(i).getAsJsonObject(), now - 600L * (in.size() - 1 - i)));
        JsonElement driver = d.has("Driver") && d.get("Driver").isJsonObject() ? driverRef(lb, d.getAsJsonObject("Driver").get("Id").getAsInt())
                : d.has("Driver") && d.get("Driver").isJsonPrimitive() ? driverRef(lb, d.get("Driver").getAsInt()) : JsonNull.INSTANCE;
        long start = pts.size() > 0 ? pts.get(0).getAsJsonObject().get("Time").getAsLong() : now;
        long end = pts.size() > 0 ? pts.get(pts.size() - 1).getAsJsonObject().get("Time").getAsLong() : now;
        double dist = d.has("Distance") ? d.get("Distance").getAsDouble() : 0;
        int duration = (int) Math.max(60, end - start);
        JsonArray drivers = new JsonArray();
        if (!driver.isJsonNull()) drivers.add(driver);
        return obj("Id", d.has("Id") ? d.get("Id") : s.nextId(), "ServiceId", d.get("ServiceId"), "Name", d.has("Name") ? d.get("Name") : null,
                "RouteType", "log", "IsManuallyCreated", !d.has("Id"), "IsPrivate", d.has("IsPrivate") && d.get("IsPrivate").getAsBoolean(),
                "Completed", true, "Distance", dist, "Duration", duration, "SpeedMax", speedMax(pts),
                "SpeedAvg", (int) (dist * 3600 / duration), "Notes", d.has("Notes") ? d.get("Notes") : "", "Driver", driver, "Drivers", drivers,
                "Status", 1, "Created", start, "CreatedBy", "demo@example.com", "Updated", now, "UpdatedBy", "demo@example.com", "RouteData", pts);
    }

    static void updateRoute(CloudServer s, JsonObject lb, JsonObject rt, JsonObject d) {
        for (Map.Entry<String, JsonElement> m : d.entrySet()) {
            String k = m.getKey();
            if (k.equals("Driver")) {
                JsonElement v = m.getValue();
                JsonElement ref = v.isJsonObject() ? driverRef(lb, v.getAsJsonObject().get("Id").getAsInt()) : v.isJsonPrimitive() ? driverRef(lb, v.getAsInt()) : JsonNull.INSTANCE;
                rt.add("Driver", ref);
                JsonArray ds = new JsonArray();
                if (!ref.isJsonNull()) ds.add(ref);
                rt.add("Drivers", ds);
            } else if (k.equals("RouteData")) {
                JsonArray pts = new JsonArray(), old = rt.getAsJsonArray("RouteData");
                JsonArray in = m.getValue().getAsJsonArray();
                for (int i = 0; i < in.size(); i++) {
                    JsonObject p = in.get(i).getAsJsonObject();
                    long t = old.get(Math.min(i == 0 ? 0 : old.size() - 1, old.size() - 1)).getAsJsonObject().get("Time").getAsLong();
                    pts.add(point(s, p, t));
                }
                rt.add("RouteData", pts);
                rt.addProperty("SpeedMax", speedMax(pts));
            } else if (!k.equals("Id")) rt.add(k, m.getValue());
        }
        rt.addProperty("Updated", s.now());
    }

    static JsonObject expense(CloudServer s, JsonObject d) {
        JsonObject e = obj("Id", d.has("Id") ? d.get("Id") : s.nextId(), "ServiceId", d.get("ServiceId"), "Time", d.has("Time") ? d.get("Time") : s.now(),
                "Price", d.get("Price"), "Place", d.has("Place") ? d.get("Place") : null, "Lat", d.has("Lat") ? d.get("Lat") : 0, "Lon", d.has("Lon") ? d.get("Lon") : 0,
                "ExpenseType", d.has("ExpenseType") ? d.get("ExpenseType") : "General", "ExpenseData", d.has("ExpenseData") ? d.get("ExpenseData") : new JsonObject(),
                "Notes", d.has("Notes") ? d.get("Notes") : null, "Status", 1, "Created", s.now(), "CreatedBy", "demo@example.com",
                "Updated", s.now(), "UpdateBy", s.now());
        for (String k : new String[]{"FuelType", "PricePerUnit", "Volume", "Title"})
            if (d.has(k)) e.getAsJsonObject("ExpenseData").add(k, d.get(k));
        return e;
    }

    static JsonObject lifetime(CloudServer s, JsonObject d) {
        JsonObject data = d.has("LifetimeRecordData") ? d.getAsJsonObject("LifetimeRecordData").deepCopy() : new JsonObject();
        for (String k : new String[]{"Mileage", "FuelVolume", "Distance", "RefueledBy", "Consumption"}) if (d.has(k)) data.add(k, d.get(k));
        if (!data.has("Distance")) data.addProperty("Distance", 0);
        String type = d.has("LifetimeRecordType") ? str(d, "LifetimeRecordType") : "Mileage";
        if (type.equals("MonthlyStatus")) for (String k : new String[]{"FuelVolume", "RefueledBy", "Consumption"}) if (!data.has(k)) data.addProperty(k, 0);
        return obj("Id", d.has("Id") ? d.get("Id") : s.nextId(), "ServiceId", d.get("ServiceId"), "Time", d.has("Time") ? d.get("Time") : s.now(),
                "Status", 1, "LifetimeRecordType", type, "RecordType", type, "LifetimeRecordData", data, "Notes", d.has("Notes") ? d.get("Notes") : null,
                "Mileage", data.get("Mileage"), "Distance", data.get("Distance"), "Created", s.now(), "CreatedBy", "demo@example.com",
                "Updated", s.now(), "UpdatedBy", "demo@example.com");
    }

    /** Seed shorthand to wire form: people, vehicles (Data defaults, times), routes, expenses, mileage records. */
    static void normalize(CloudServer s, JsonObject lb) {
        JsonArray people = new JsonArray(), routes = new JsonArray(), exp = new JsonArray(), life = new JsonArray();
        for (JsonElement e : lb.getAsJsonArray("people")) people.add(person(s, e.getAsJsonObject()));
        lb.add("people", people);
        for (JsonElement e : lb.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject(), d = v.getAsJsonObject("Data");
            long t = s.started;
            JsonObject def = obj("ServiceType", "Car", "Timezone", "Europe/Prague", "TimezoneOffset", "3600", "IsOwner", true, "IsReadOnly", false,
                    "IsShared", false, "Created", t - 86400 * 90, "CreatedBy", "demo@example.com", "Updated", t, "IgnitionStatus", "off", "Status", 1,
                    "LastEventDate", t - 3600, "Capabilities", obj("PG", false), "SharedWith", new JsonArray(),
                    "Permissions", obj("CurrentLocation", true, "ReadLocationHistory", true, "ModifyLocationHistory", true, "ModifySettings", true, "ServiceSharing", true));
            for (Map.Entry<String, JsonElement> m : def.entrySet()) if (!v.has(m.getKey())) v.add(m.getKey(), m.getValue());
            JsonObject dd = obj("LocationCurrentTime", t - 3600, "LocationCurrentSpeed", 0, "LocationCurrentGeocodingFinished", true, "LocationCurrentZipCode", "",
                    "FuelType", "Petrol", "Distance", 0, "DistanceCurrentMonth", 0, "CurrentDriver", null, "Drivers", new JsonArray());
            for (Map.Entry<String, JsonElement> m : dd.entrySet()) if (!d.has(m.getKey())) d.add(m.getKey(), m.getValue());
            if (d.get("DriverDefault").isJsonPrimitive()) d.add("DriverDefault", driverRef(lb, d.get("DriverDefault").getAsInt()));
        }
        for (JsonElement e : lb.getAsJsonArray("routes")) {
            JsonObject r = e.getAsJsonObject(), rd = r.deepCopy();
            long end = r.get("time").getAsLong(), start = end - 60L * r.get("minutes").getAsInt();
            JsonArray pts = r.getAsJsonArray("points");
            JsonArray withTimes = new JsonArray();
            for (int i = 0; i < pts.size(); i++) {
                JsonObject p = pts.get(i).getAsJsonObject().deepCopy();
                p.addProperty("Time", start + (end - start) * i / Math.max(1, pts.size() - 1));
                withTimes.add(p);
            }
            rd.add("RouteData", withTimes);
            JsonObject w = route(s, lb, rd);
            w.addProperty("IsManuallyCreated", false);
            routes.add(w);
        }
        lb.add("routes", routes);
        for (JsonElement e : lb.getAsJsonArray("expenses")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.add("Time", x.remove("time"));
            exp.add(expense(s, x));
        }
        lb.add("expenses", exp);
        for (JsonElement e : lb.getAsJsonArray("lifetime")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.add("Time", x.remove("time"));
            life.add(lifetime(s, x));
        }
        lb.add("lifetime", life);
    }

    /** Per month (group_by=Months) or per vehicle (Services) within date_from/date_to, with the totals of the whole answer;
     *  RefueledBy is the fuel bought (volume), Costs all expenses. */
    static JsonElement report(CloudServer.Req r, JsonObject lb) {
        JsonArray out = new JsonArray();
        boolean byService = "Services".equals(r.s("group_by"));
        long from = r.s("date_from") == null ? 0 : Long.parseLong(r.s("date_from")), to = r.s("date_to") == null ? Long.MAX_VALUE : Long.parseLong(r.s("date_to"));
        java.util.TreeMap<String, double[]> months = new java.util.TreeMap<>();
        java.util.Map<String, long[]> bounds = new java.util.HashMap<>();
        double[] total = new double[5];
        long first = Long.MAX_VALUE, last = 0;
        for (String kind : new String[]{"routes", "expenses"})
            for (JsonElement e : lb.getAsJsonArray(kind)) {
                JsonObject o = e.getAsJsonObject();
                long t = time(o);
                if (r.s("serviceId") != null && o.get("ServiceId").getAsInt() != r.i("serviceId") || t < from || t > to) continue;
                double[] m = byService ? months.computeIfAbsent(str(o, "ServiceId"), k -> new double[5]) : month(months, bounds, t);
                first = Math.min(first, t);
                last = Math.max(last, t);
                for (double[] v : new double[][]{m, total})
                    if (kind.equals("routes")) {
                        double d = o.get("Distance").getAsDouble();
                        v[0] += d;
                        v[o.get("IsPrivate").getAsBoolean() ? 2 : 1] += d;
                    } else {
                        v[3] += o.get("Price").getAsDouble();
                        JsonObject x = o.getAsJsonObject("ExpenseData");
                        if ("Fuel".equals(str(o, "ExpenseType")) && x.has("Volume")) v[4] += x.get("Volume").getAsDouble();
                    }
            }
        long tFrom = from > 0 ? from : first == Long.MAX_VALUE ? 0 : first, tTo = to < Long.MAX_VALUE ? to : last;
        for (Map.Entry<String, double[]> m : months.descendingMap().entrySet()) {
            double[] v = m.getValue();
            long[] b = byService ? new long[]{tFrom, tTo} : bounds.get(m.getKey());
            out.add(obj("TimeFrom", b[0], "TimeTo", b[1], "Distance", v[0], "DistanceWork", v[1], "DistancePrivate", v[2], "Costs", (long) v[3],
                    "RefueledBy", v[4], "ServiceId", byService ? Integer.valueOf(m.getKey()) : r.s("serviceId") == null ? null : r.i("serviceId"), "GroupBy", r.s("group_by")));
        }
        JsonObject o = obj("status", true, "TimeFrom", tFrom, "TimeTo", tTo, "Distance", total[0], "DistanceWork", total[1], "DistancePrivate", total[2],
                "Costs", (long) total[3], "RefueledBy", total[4], "ServiceId", r.s("serviceId") == null ? null : r.i("serviceId"), "GroupBy", r.s("group_by"), "ReportData", out);
        o.addProperty("Checksum", checksum(out));
        return o;
    }

    private static double[] month(java.util.TreeMap<String, double[]> months, Map<String, long[]> bounds, long t) {
        java.time.ZonedDateTime z = java.time.Instant.ofEpochSecond(t).atZone(java.time.ZoneOffset.UTC);
        String key = z.getYear() + "-" + z.getMonthValue();
        java.time.ZonedDateTime start = z.withDayOfMonth(1).toLocalDate().atStartOfDay(java.time.ZoneOffset.UTC);
        bounds.put(key, new long[]{start.toEpochSecond(), start.plusMonths(1).toEpochSecond() - 1});
        return months.computeIfAbsent(key, k -> new double[5]);
    }
}
