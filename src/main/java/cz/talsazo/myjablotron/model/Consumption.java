/*
 * Single-constant enum of fuel consumption units, each carrying a display string.
 */
package cz.talsazo.myjablotron.model;

@SuppressWarnings("UnusedDeclaration")
public enum Consumption {

    litersPer100km("l/100km");

    private String mValue;

    Consumption(String value) {
        mValue = value;
    }

    /**
     * Every input, including null or unmatched text, returns litersPer100km; matching uses the
     * constant name, not the stored "l/100km".
     */
    public static Consumption getConsumptionUnit(String type) {
        if (type == null) return litersPer100km;

        if (type.equals(litersPer100km.toString())) {
            return litersPer100km;
        }
        return litersPer100km;
    }
}
