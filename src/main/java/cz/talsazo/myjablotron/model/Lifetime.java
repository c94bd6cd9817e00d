package cz.talsazo.myjablotron.model;

/**
 * Lifetime record of a vehicle service: a mileage entry or a monthly status.
 */
public class Lifetime {

    public enum RecordType {
        mileage("Mileage"), monthlyStatus("MonthlyStatus");

        private String mValue;

        RecordType(String value) {
            mValue = value;
        }

        /**
         * Case-sensitive match on the API name; null or an unlisted name gives null.
         */
        public static RecordType getRecordType(String type) {
            for (RecordType t : values()) {
                if (t.mValue.equals(type)) {
                    return t;
                }
            }
            return null;
        }

        /**
         * The inverse of getRecordType; null gives null.
         */
        public static String getRecordTypeName(RecordType type) {
            return type == null ? null : type.mValue;
        }
    }

    public int id;
    public int serviceId;
    public long time;
    public RecordType recordType;
    public LifetimeRecordData lifetimeRecordData;
    public String notes;
    public long created;
    public String createdBy;
    public long updated;
    public String updatedBy;
    public int status;
}
