/*
 * Represents one HRV control, whose extended properties live in one of three typed fields chosen
 * by type. setProperties writes, and getProperties reads, the field that matches the current type.
 * type must therefore be set first, and changing it later makes getProperties read a different
 * field.
 */
package cz.talsazo.myjablotron.model.heatingUnits.hrv;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsCircuits;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesProgram;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderEnum;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsExtendedPropertiesSliderNumber;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;

/**
 * Model for json response
 */
public class HeatingUnitHRVDataControls
{
	public  HeatingUnitHRVDataControlsID      id;
	public  HeatingUnitDataControlsCircuits   circuits;
	public  String                            message;
	public  HeatingUnitDataControlsStatus     status;
	public  String                            title;
	public  HeatingUnitHRVDataControlsType    type;

	/**
	 * Returns null for a null type and for MODE and COMMAND, which have no properties field.
	 */
	public HeatingUnitDataControlsExtendedProperties getProperties()
	{
		if (type == null)
		{
			return null;
		}

		switch (type)
		{
			case CONTROL_SLIDER_ENUM:
				return extended_properties_type_slider_enum;
			case CONTROL_SLIDER_NUMBER:
				return extended_properties_type_slider_number;
			case PROGRAM:
				return extended_properties_type_program;
			case MODE:
			case COMMAND:
			default:
				return null;
		}
	}

	/**
	 * The argument is cast to the class for the current type, so passing properties of another
	 * class throws ClassCastException. For MODE, COMMAND or a null type the argument is dropped.
	 */
	public void setProperties(HeatingUnitDataControlsExtendedProperties properties)
	{
		if (type == null)
		{
			return;
		}

		switch (type)
		{
			case CONTROL_SLIDER_ENUM:
				this.extended_properties_type_slider_enum = (HeatingUnitDataControlsExtendedPropertiesSliderEnum) properties;
				break;
			case CONTROL_SLIDER_NUMBER:
				this.extended_properties_type_slider_number = (HeatingUnitDataControlsExtendedPropertiesSliderNumber) properties;
				break;
			case PROGRAM:
				this.extended_properties_type_program = (HeatingUnitDataControlsExtendedPropertiesProgram) properties;
				break;
			case MODE:
			case COMMAND:
			default:
				break;
		}
	}


	/**
	 * Each setProperties call writes at most one of these three fields and leaves the others as
	 * they were.
	 */
	private HeatingUnitDataControlsExtendedPropertiesSliderEnum extended_properties_type_slider_enum;

	private HeatingUnitDataControlsExtendedPropertiesSliderNumber extended_properties_type_slider_number;

	private HeatingUnitDataControlsExtendedPropertiesProgram extended_properties_type_program;

}
