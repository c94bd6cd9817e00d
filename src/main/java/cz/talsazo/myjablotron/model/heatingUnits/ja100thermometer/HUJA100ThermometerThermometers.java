/*
 * Plain record of one thermometer: its controls, id, index, last_updated time, permission, pg,
 * status, title and temperature reading.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import java.util.List;

public class HUJA100ThermometerThermometers
{
    public List<HUJA100ThermometerControls>             controls;
    public String                                       id;
    public int                                          index;
    public long                                         last_updated;
    public ThermometerPermission                        permission;
    public ThermometerPG                                pg;
    public String                                       status;
    public float                                        temperature;
    public String                                       title;
}
