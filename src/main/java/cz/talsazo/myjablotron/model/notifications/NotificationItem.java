/*
 * Models one node of a notification settings tree. Each item carries a type, values and an
 * optional restriction, and may hold child items keyed in insertion order. equals compares two
 * trees field by field. For the items it walks this item's children, looks each one up in the
 * other tree by its hashmapId, and recurses. The compare helpers treat two nulls as equal and a
 * single null as different.
 */
package cz.talsazo.myjablotron.model.notifications;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class NotificationItem implements Serializable {
    /**
     * Maps the wire strings of item kinds to constants; toString returns the wire string.
     */
    public enum ItemType {
        section("section"),
        list("list"),
        bool("bool"),
        bool_select_all("bool_select_all"),
        select_number("select_number"),
        thermometer("thermometer"),
        electrometer("electrometer"),
        unknown("unknown");

        private String stringValue;

        ItemType(String aStringVal) {
            stringValue = aStringVal;
        }

        @Override
        public String toString() {
            return stringValue;
        }

        /**
         * Scans every constant for an exact, case-sensitive match and returns unknown for null or
         * unmatched input, for example "number" gives unknown.
         */
        public static ItemType getType(String type) {
            if (type == null)
                return unknown;

            for (ItemType t : ItemType.values()) {
                if (type.equals(t.toString())) {
                    return t;
                }
            }
            return unknown;
        }
    }

    /**
     * Marks what is to be done with an item; none is the only constant with no change implied by
     * its name.
     */
    public enum ItemAction {
        none,
        create,
        remove,
        update
    }

    /**
     * Key under which this item sits in its parent's items map; isItemsSame looks up the
     * counterpart by this value.
     */
    public String hashmapId;
    public String id;
    public String title;
    public String desc;
    public ItemType type;
    /**
     * Child items, kept in insertion order by LinkedHashMap.
     */
    public LinkedHashMap<String, NotificationItem> items;
    public double doubleValue;
    public boolean boolValue;
    public String sound;
    public String referenceType;
    public String referenceId;
    public String periodType;
    public String valueType;
    public Restriction restriction;
    public NotificationExtendedProperties extendedProperties;
    public ItemAction action;

    /**
     * Only the values, sound, children, period type, value type and restriction are compared; id,
     * title, desc, type, reference type and action are ignored. The parameter type is
     * NotificationItem, so this method is chosen only when the argument's static type is
     * NotificationItem.
     */
    public boolean equals(NotificationItem item) {
        // Returns false only when this referenceId is null while the other's is set; referenceId
        // values are not otherwise compared.
        if (this.referenceId == null && item.referenceId != null) {
            return false;
        }
        // Doubles are compared with != on their raw values.
        if (doubleValue != item.doubleValue)
            return false;
        if (boolValue != item.boolValue)
            return false;

        if (!isStringSame(this.sound, item.sound))
            return false;

        if (!isItemsSame(item.items))
            return false;

        if (!isStringSame(this.periodType, item.periodType))
            return false;
        if (!isStringSame(this.valueType, item.valueType))
            return false;

        if (!isRestrictionSame(item.restriction))
            return false;

        return true;
    }

    /**
     * Null-tolerant string equality: two nulls match, one null does not, otherwise String.equals
     * decides.
     */
    private boolean isStringSame(String one, String other) {
        if (one == null && other == null) {
            return true;
        }
        else if (one == null || other == null) {
            return false;
        }
        else if (one.equals(other)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sizes must match first. Then each child here must be found under its hashmapId in the other
     * map and be equal to it. With sizes 2 and 2 and one key missing, the result is false.
     */
    private boolean isItemsSame(LinkedHashMap<String, NotificationItem> aItems) {
        if (this.items == null && aItems == null) {
            return true;
        }
        else if (this.items == null || aItems == null) {
            return false;
        }
        else if (this.items.size() != aItems.size()) {
            return false;
        }
        else {
            Collection<NotificationItem> e = this.items.values();
            Iterator iterator = e.iterator();
            while (iterator.hasNext()) {
                NotificationItem item = (NotificationItem) iterator.next();
                // A child whose hashmapId is absent from the other map makes the trees differ,
                // even when an equal item sits under another key.
                NotificationItem otherItem = aItems.get(item.hashmapId);
                if (otherItem == null) {
                    return false;
                }

                // Recurses into the child, so the whole subtree is compared to any depth.
                if (!item.equals(otherItem)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Two null restrictions match and one null does not. After that the type, from and to must all
     * agree, with null-tolerant string checks for from and to.
     */
    private boolean isRestrictionSame(Restriction otherRestriction) {
        if (this.restriction == null && otherRestriction == null) {
            return true;
        }
        else if (this.restriction == null || otherRestriction == null) {
            return false;
        }
        else if ((this.restriction.restrictionType != null && otherRestriction.restrictionType == null) ||
                (this.restriction.restrictionType == null && otherRestriction.restrictionType != null)) {
            return false;
        }
        else if (this.restriction.restrictionType != otherRestriction.restrictionType) {
            return false;
        }
        else if (!isStringSame(this.restriction.from, otherRestriction.from)) {
            return false;
        }
        else if (!isStringSame(this.restriction.to, otherRestriction.to)) {
            return false;
        }

        return true;
    }
}
