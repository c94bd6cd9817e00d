/*
 * Pairs an id with a primitive double value, which is 0.0 when unset.
 */
package cz.dalmenia.dynforms.model;

import java.io.Serializable;

public class PropertiesInputDualSliderItem implements Serializable{
    public String id;
    public double value;
}
