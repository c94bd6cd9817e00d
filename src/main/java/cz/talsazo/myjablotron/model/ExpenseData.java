/*
 * Holds extra expense details: fuel volume, unit price, fuel type and title.
 */
package cz.talsazo.myjablotron.model;

public class ExpenseData {
    public double volume;
    public double pricePerUnit;
    public String fuelType;
    public String title;
}
