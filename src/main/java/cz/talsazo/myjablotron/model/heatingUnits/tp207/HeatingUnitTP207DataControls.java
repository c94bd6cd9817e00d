/*
 * TP207 control with an id, message, circuits, status, title and type. It also has extended
 * properties, held in a slot that only slider-number controls use. setProperties and getProperties
 * both decide by type, so type must be assigned before properties are stored or read.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsCircuits;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderNumber;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitTP207DataControlsID;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitTP207DataControlsType;

public class HeatingUnitTP207DataControls {
    public HeatingUnitTP207DataControlsID id;
    public String message;
    public HeatingUnitDataControlsCircuits circuits;
    public HeatingUnitDataControlsStatus status;
    public String title;
    public HeatingUnitTP207DataControlsType type;

    /**
     * Filled only by a setProperties call made while type is CONTROL_SLIDER_NUMBER.
     */
    private HeatingUnitDataControlsExtendedPropertiesSliderNumber extended_properties_type_slider_number;


    /**
     * A null type, or any type other than CONTROL_SLIDER_NUMBER, returns null.
     */
    public HeatingUnitDataControlsExtendedProperties getProperties() {
        if (this.type != null) {
            switch (this.type) {
                case CONTROL_SLIDER_NUMBER:
                    return this.extended_properties_type_slider_number;
                default:
                    return null;
            }
        }
        return null;
    }

    public void setProperties(HeatingUnitDataControlsExtendedProperties extended_properties) {
        if (this.type != null) {
            switch (this.type) {
                case CONTROL_SLIDER_NUMBER:
                    // The cast throws ClassCastException when the argument is some other kind of
                    // extended properties. A null argument passes the cast and stores null.
                    this.extended_properties_type_slider_number = (HeatingUnitDataControlsExtendedPropertiesSliderNumber) extended_properties;
                    break;
                default:
                    break;
            }
        }
    }
}
