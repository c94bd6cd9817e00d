/*
 * getDefaultPage parses the template into an ordered map of items. getPages deep-copies that page
 * for each target through Java serialization before filling in the target's values, so pages share
 * no item objects with the template or with each other. Items are keyed by id, or by id, "_" and
 * reference id when the id repeats. applyValues builds the same keys to find where each stored
 * value belongs, and a value without a match becomes a new item. parseItem and applyValues both
 * recurse into nested "items" arrays.
 */
package cz.talsazo.myjablotron.provider;

import cz.talsazo.myjablotron.model.notifications.MeterValueType;
import cz.talsazo.myjablotron.model.notifications.NotificationExtendedProperties;
import cz.talsazo.myjablotron.model.notifications.NotificationExtendedPropertiesRange;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.model.notifications.Restriction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds notification pages from the getNotifications.json response. Its "notifications" object
 * holds the item template ({"items":[...]}); "targets" lists each contact as
 * {"target", "target_type", "notifications":[values]}, the values shaped like the items sent by
 * setNotification.json (id, type, reference_id, value, sound, value_type, period_type,
 * restriction, items).
 */
public class NotificationMeta {

    /**
     * The page of the template, with the given values filled in when not null. Such a page is
     * new (not saved) and has no target.
     */
    public static NotificationPage getDefaultPage(int serviceId, JSONObject notifications, JSONArray values) throws JSONException {
        NotificationPage page = new NotificationPage();
        page.serviceId = serviceId;
        page.isNew = true;
        page.targetType = NotificationPage.TargetType.unknown;
        // optJSONArray gives null when "items" is absent, and parseItems then returns an empty
        // map.
        page.items = parseItems(notifications.optJSONArray("items"));
        // With null values the template defaults stay in place, such as doubleValue -1 and action
        // none.
        if (values != null) {
            applyValues(page.items, values);
        }
        return page;
    }

    /**
     * One saved page per target, each a copy of defaultPage with the target's values; keyed by
     * target, as the settings activity adds, updates and removes them.
     */
    public static HashMap<String, NotificationPage> getPages(String response, int serviceId, NotificationPage defaultPage) throws JSONException {
        HashMap<String, NotificationPage> pages = new HashMap<>();
        // A response without a "targets" array gives an empty map.
        JSONArray targets = new JSONObject(response).optJSONArray("targets");
        for (int i = 0; targets != null && i < targets.length(); i++) {
            JSONObject target = targets.getJSONObject(i);
            // The copy must come before applyValues, which writes into the items; filling
            // defaultPage directly would carry one target's values into the next.
            NotificationPage page = copy(defaultPage);
            page.serviceId = serviceId;
            page.isNew = false;
            // A missing "target" gives null, and HashMap.put then keys that page under null.
            page.target = target.optString("target", null);
            page.targetType = NotificationPage.TargetType.getType(target.optString("target_type", null));
            JSONArray values = target.optJSONArray("notifications");
            if (values != null) {
                applyValues(page.items, values);
            }
            // Two targets with the same name keep only the later page.
            pages.put(page.target, page);
        }
        return pages;
    }

    /**
     * False when a page already has exactly this target (case-sensitive).
     */
    public static boolean isNotificationContactNew(String contact, HashMap<String, NotificationPage> pages) {
        if (pages != null) {
            for (NotificationPage page : pages.values()) {
                // Pages with a null target never match, and a null contact always returns true.
                if (page.target != null && page.target.equals(contact)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static LinkedHashMap<String, NotificationItem> parseItems(JSONArray array) throws JSONException {
        LinkedHashMap<String, NotificationItem> items = new LinkedHashMap<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            NotificationItem item = parseItem(array.getJSONObject(i));
            putItem(items, item);
        }
        return items;
    }

    /** Keys an item by its id; an id already used is made unique with its reference id. */
    private static void putItem(LinkedHashMap<String, NotificationItem> items, NotificationItem item) {
        // Example: items A with reference 1 and A with reference 2 get keys "A" and "A_2"; a third
        // A with reference 2 would overwrite "A_2". hashmapId stores the key on the item.
        item.hashmapId = items.containsKey(item.id) ? item.id + "_" + item.referenceId : item.id;
        items.put(item.hashmapId, item);
    }

    private static NotificationItem parseItem(JSONObject object) throws JSONException {
        NotificationItem item = new NotificationItem();
        // optString with a null fallback keeps absent keys null.
        item.id = object.optString("id", null);
        item.type = NotificationItem.ItemType.getType(object.optString("type", null));
        item.title = object.optString("title", null);
        item.desc = object.optString("desc", null);
        item.referenceType = object.optString("reference_type", null);
        // -1 marks "no numeric value" until setValues reads one.
        item.doubleValue = -1;
        item.action = NotificationItem.ItemAction.none;
        JSONObject properties = object.optJSONObject("extended_properties");
        if (properties != null) {
            NotificationExtendedProperties ep = new NotificationExtendedProperties();
            // optInt gives 0 for an absent from, to or step.
            ep.from = properties.optInt("from");
            ep.to = properties.optInt("to");
            ep.step = properties.optInt("step");
            JSONObject range = properties.optJSONObject("range");
            if (range != null) {
                ep.range = new NotificationExtendedPropertiesRange();
                ep.range.min = range.optInt("min");
                ep.range.max = range.optInt("max");
            }
            JSONArray select = properties.optJSONArray("select");
            if (select != null) {
                ep.select = new ArrayList<>();
                for (int i = 0; i < select.length(); i++) {
                    ep.select.add(select.getString(i));
                }
            }
            // Null when the array is absent, so callers can tell a missing list from an empty one.
            ep.valueTypes = parseMeterValueTypes(properties.optJSONArray("value_types"));
            ep.periodTypes = parseMeterValueTypes(properties.optJSONArray("period_types"));
            item.extendedProperties = ep;
        }
        // Template items can carry stored values of their own, which are read by the same rules as
        // target values.
        setValues(item, object);
        JSONArray children = object.optJSONArray("items");
        if (children != null) {
            // Children get their own key space, so a child id may repeat a parent's id.
            item.items = parseItems(children);
        }
        return item;
    }

    private static ArrayList<MeterValueType> parseMeterValueTypes(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        ArrayList<MeterValueType> types = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            MeterValueType type = new MeterValueType();
            type.id = object.optString("id", null);
            type.title = object.optString("title", null);
            type.unit = object.optString("unit", null);
            types.add(type);
        }
        return types;
    }

    /** Copies the stored value fields present in the JSON object onto the item. */
    private static void setValues(NotificationItem item, JSONObject object) {
        // Each field is set only when its key is present, so applying a value keeps the fields it
        // does not mention.
        if (object.has("reference_id")) item.referenceId = object.optString("reference_id", null);
        if (object.has("value")) {
            // item.type must already be set because it decides whether value is read as a boolean
            // or a number; a non-numeric value reads as -1.
            if (item.type == NotificationItem.ItemType.bool) item.boolValue = object.optBoolean("value");
            else item.doubleValue = object.optDouble("value", -1);
        }
        if (object.has("sound")) item.sound = object.optString("sound", null);
        if (object.has("value_type")) item.valueType = object.optString("value_type", null);
        if (object.has("period_type")) item.periodType = object.optString("period_type", null);
        // A present restriction replaces any earlier one entirely; an absent one keeps the old
        // restriction.
        JSONObject restriction = object.optJSONObject("restriction");
        if (restriction != null) {
            item.restriction = new Restriction();
            item.restriction.restrictionType = Restriction.RestrictionType.getType(restriction.optString("type", null));
            item.restriction.from = restriction.optString("from", null);
            item.restriction.to = restriction.optString("to", null);
        }
    }

    /**
     * Fills each value into the template item of the same id (and reference, when the template
     * item has one); a value with no template item (a rule of a thermometer or electrometer item)
     * is added as a new item.
     */
    private static void applyValues(LinkedHashMap<String, NotificationItem> items, JSONArray values) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            JSONObject value = values.getJSONObject(i);
            NotificationItem item = items.get(value.optString("id"));
            // Example: the template has "A" with reference "1" and "A_2" with reference "2". A
            // value A/2 misses on "A", retries "A_2" and fills it. A template item without a
            // reference accepts any value with its id.
            if (item != null && item.referenceId != null && !item.referenceId.equals(value.optString("reference_id", null))) {
                item = items.get(value.optString("id") + "_" + value.optString("reference_id"));
            }
            // A miss is parsed as a full item and keyed through putItem, so it may land under the
            // id plus reference key.
            if (item == null) {
                putItem(items, parseItem(value));
                continue;
            }
            setValues(item, value);
            JSONArray children = value.optJSONArray("items");
            if (children != null) {
                // A template item without children gets a new map so nested values have somewhere
                // to go.
                if (item.items == null) item.items = new LinkedHashMap<>();
                applyValues(item.items, children);
            }
        }
    }

    /**
     * Deep copy by serialization: the page and everything it holds must be Serializable, or the
     * NotSerializableException is rethrown as IllegalStateException.
     */
    private static NotificationPage copy(NotificationPage page) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(page);
            out.close();
            // The page read back shares no objects with the source page.
            return (NotificationPage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
