/*
 * Dual slider input: bounds and step kept as strings, and items pairing an id with a double.
 */
package cz.dalmenia.dynforms.model;

import java.util.List;

public class PropertiesInputDualSlider extends PropertiesInput{
    public String value_min;
    public String value_max;
    public String value_step;
    public List<PropertiesInputDualSliderItem> items;
}
