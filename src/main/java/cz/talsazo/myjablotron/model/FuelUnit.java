/*
 * Offers a single unit, liters, which stores "l". getType returns liters for every input, null
 * included.
 */
package cz.talsazo.myjablotron.model;

public enum FuelUnit {
    liters("l");
    private String mValue;

    FuelUnit(String value) {
        mValue = value;
    }

    public static FuelUnit getType(String type) {
        if (type == null) {
            return liters;
        }
        if (type.equals(liters.toString())) {
            return liters;
        }
        return liters;
    }

}
