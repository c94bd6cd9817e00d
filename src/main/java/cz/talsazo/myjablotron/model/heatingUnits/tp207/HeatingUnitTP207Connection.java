/*
 * Adds nothing to HeatingUnitSpecificConnection and only gives TP207 units their own connection
 * type.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSpecificConnection;

public class HeatingUnitTP207Connection extends HeatingUnitSpecificConnection {

}
