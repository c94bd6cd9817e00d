/*
 * Realm-stored permission for one thermometer, holding a single view_chart flag that is false
 * unless set. It is accessed through the realmGet$ and realmSet$ pair of the generated proxy
 * interface.
 */
package cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer;

import io.realm.RealmObject;
import io.realm.ThermometerPermissionRealmProxyInterface;

public class ThermometerPermission extends RealmObject implements ThermometerPermissionRealmProxyInterface
{
    public boolean view_chart;

    @Override
    public boolean realmGet$view_chart()
    {
        return view_chart;
    }

    @Override
    public void realmSet$view_chart(boolean view_chart)
    {
        this.view_chart = view_chart;
    }
}
