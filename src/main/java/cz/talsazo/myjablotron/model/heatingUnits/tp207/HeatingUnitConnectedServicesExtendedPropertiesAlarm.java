/*
 * Empty class with no fields or methods, so it carries no data.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

public class HeatingUnitConnectedServicesExtendedPropertiesAlarm {
}
