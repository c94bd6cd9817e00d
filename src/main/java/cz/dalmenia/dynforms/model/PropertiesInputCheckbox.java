/*
 * Checkbox input whose value starts false, together with its onchange events.
 */
package cz.dalmenia.dynforms.model;

public class PropertiesInputCheckbox extends PropertiesInput{

    public Boolean value = false;
    public PropertiesInputCheckboxEvents events;
}
