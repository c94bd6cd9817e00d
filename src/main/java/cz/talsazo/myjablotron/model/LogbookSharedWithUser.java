package cz.talsazo.myjablotron.model;

import java.io.Serializable;

/**
 * A user a logbook is shared with, and what that user may do.
 */
public class LogbookSharedWithUser implements Serializable {

    public enum TargetType {
        email("Email"), user("User");

        private String mValue;

        TargetType(String value) {
            mValue = value;
        }

        /** Case-insensitive match on the API name; anything else gives email. */
        public static TargetType getTargetType(String type) {
            for (TargetType t : values()) {
                if (t.mValue.equalsIgnoreCase(type)) {
                    return t;
                }
            }
            return email;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    public String target;
    public TargetType targetType;
    public boolean canCurrentLocation;
    public boolean canReadLocationHistory;
    public boolean canModifyLocationHistory;
    public boolean canModifySettings;
}
