/*
 * Declares an interface with no methods; implementing it adds no behaviour.
 */
package cz.talsazo.myjablotron.common;

public interface SettingsChangeInterface {
}
