/*
 * Text input with its string value and a list of FeaturesEnum entries such as BARCODEREADER.
 */
package cz.dalmenia.dynforms.model;

import java.util.List;

public class PropertiesInputText extends PropertiesInput {

    public String value;
    public List<FeaturesEnum> features;

}
