/*
 * Three settings for currency decimal places: default, none, or two.
 */
package cz.talsazo.myjablotron.model;

public enum CurrencyDecimalPlaces {
    DEFAULT, NONE, TWO;
}
