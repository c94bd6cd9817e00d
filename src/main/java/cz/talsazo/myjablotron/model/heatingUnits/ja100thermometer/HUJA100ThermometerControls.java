/*
 * Plain record of one thermometer control, with id, status and type as raw strings plus extended
 * properties.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

public class HUJA100ThermometerControls
{
    public HUJA100ThermometerDefaultsExtendedProperties extended_properties;
    public String id;
    public String status;
    public String type;
}
