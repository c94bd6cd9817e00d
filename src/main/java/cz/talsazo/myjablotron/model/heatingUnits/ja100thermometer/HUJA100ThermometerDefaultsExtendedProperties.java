/*
 * Plain record of a control's max, min, step, units and value.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

public class HUJA100ThermometerDefaultsExtendedProperties
{
    public float max;
    public float min;
    public float step;
    public String units;
    public float value;
}
