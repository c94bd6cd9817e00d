/*
 * Plain container for one thermometer unit, holding its checksum, id and type, the defaults object
 * and the list of individual thermometers.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitType;

import java.util.List;

public class HUJA100Thermometer
{
    public String                                       checksum;
    public HUJA100ThermometerDefaults                   defaults;
    public String                                       id;
    public List<HUJA100ThermometerThermometers>         thermometers;
    public HeatingUnitType                              type;
}
