/*
 * Realm-stored default control whose extended properties can be reached only once it has a type:
 * getProperties and setProperties both ignore the properties while type is null.
 * ThermometerDefaultsControlsType.fromString falls back to CONTROL_SLIDER_NUMBER, its only
 * constant. As a result, every non-null type, known or not, reads and writes the slider
 * properties, and with the single constant the default branches are never taken.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import io.realm.RealmObject;
import io.realm.ThermometerDefaultsControlsRealmProxyInterface;

public class ThermometerDefaultsControls extends RealmObject implements ThermometerDefaultsControlsRealmProxyInterface
{
    public String id;
    public String type;
    private ThermometerDefaultsControlsExtendedPropertiesSliderNumber extended_properties;


    public ThermometerDefaultsControlsExtendedPropertiesSliderNumber getProperties()
    {
        // Returns null for a null type, even when extended_properties already holds a value set
        // through realmSet$.
        if (realmGet$type() == null)
        {
            return null;
        }

        switch (ThermometerDefaultsControlsType.fromString(realmGet$type()))
        {
            case CONTROL_SLIDER_NUMBER:
                return realmGet$extended_properties();
            default:
                return null;
        }
    }

    public void setProperties(ThermometerDefaultsControlsExtendedPropertiesSliderNumber properties)
    {
        // Type has to be set first; with a null type the given properties are dropped without any
        // error.
        if (realmGet$type() == null)
        {
            return;
        }

        switch (ThermometerDefaultsControlsType.fromString(realmGet$type()))
        {
            case CONTROL_SLIDER_NUMBER:
                realmSet$extended_properties(properties);
                break;
            default:
                break;
        }
    }

    @Override
    public ThermometerDefaultsControlsExtendedPropertiesSliderNumber realmGet$extended_properties()
    {
        return extended_properties;
    }

    @Override
    public String realmGet$id()
    {
        return id;
    }

    @Override
    public String realmGet$type()
    {
        return type;
    }

    @Override
    public void realmSet$extended_properties(ThermometerDefaultsControlsExtendedPropertiesSliderNumber extended_properties)
    {
        this.extended_properties = extended_properties;
    }

    @Override
    public void realmSet$id(String id)
    {
        this.id = id;
    }

    @Override
    public void realmSet$type(String type)
    {
        this.type = type;
    }
}
