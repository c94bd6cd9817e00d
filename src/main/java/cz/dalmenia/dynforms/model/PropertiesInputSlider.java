/*
 * Slider input: value is a double, while min, max and step are kept as strings.
 */
package cz.dalmenia.dynforms.model;

public class PropertiesInputSlider extends PropertiesInput{
    public double value;
    public String value_min;
    public String value_max;
    public String value_step;
}
