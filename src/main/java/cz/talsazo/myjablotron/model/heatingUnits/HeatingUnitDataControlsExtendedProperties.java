package cz.talsazo.myjablotron.model.heatingUnits;

// ExtendedProperties different based on type attribute in control - HeatingUnitHRVDataControlsType is used to distinguish them
public interface HeatingUnitDataControlsExtendedProperties {

}
