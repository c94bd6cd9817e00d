/*
 * Stores one expense record, with its kind held in ExpenseType and any further details in
 * ExpenseData.
 */
package cz.talsazo.myjablotron.model;

public class Expense {

    public enum ExpenseType {
        general("General"), fuel("Fuel"), unknown("unknown");

        private String mValue;

        ExpenseType(String value) {
            mValue = value;
        }

        /**
         * Matches case-sensitively against "General" and "Fuel". Null, "general" or any other text
         * gives unknown.
         */
        public static ExpenseType getExpenseType(String type) {
            if (type == null) {
                return unknown;
            }
            if (type.equals(general.mValue)) {
                return general;
            }
            if (type.equals(fuel.mValue)) {
                return fuel;
            }
            return unknown;
        }

        /**
         * Returns the stored string, so getExpenseType(getExpenseTypeName(fuel)) gives fuel back.
         * toString is not overridden and gives the constant name "fuel" instead.
         */
        public static String getExpenseTypeName(ExpenseType type) {
            if (type == null) {
                return null;
            }
            return type.mValue;
        }
    }

    public int id;
    public int status;
    public int serviceId;
    public String notes;
    public double lon;
    public double lat;
    public long updated;
    public long created;
    public String createdBy;
    public long time;
    public String updatedBy;
    public String place;
    public double price;

    public ExpenseType expenseType;
    public ExpenseData expenseData;
}
