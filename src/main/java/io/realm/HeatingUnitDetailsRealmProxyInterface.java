/*
 * Declares accessors for four linked objects (cloud, maintenance, schema, stats) and three strings
 * (fw_version, hw_revision, serial_no). The links lead on to further models, such as the one
 * carrying date_recommended and the savings figures under stats, so a details object is the
 * starting point for reaching those nested values.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetailsCloud;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetailsMaintenance;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetailsSchema;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDetailsStats;

public interface HeatingUnitDetailsRealmProxyInterface {
    public HeatingUnitDetailsCloud realmGet$cloud();
    public void realmSet$cloud(HeatingUnitDetailsCloud value);
    public String realmGet$fw_version();
    public void realmSet$fw_version(String value);
    public String realmGet$hw_revision();
    public void realmSet$hw_revision(String value);
    /**
     * maintenance links to the model whose only property is the int date_recommended.
     */
    public HeatingUnitDetailsMaintenance realmGet$maintenance();
    public void realmSet$maintenance(HeatingUnitDetailsMaintenance value);
    public HeatingUnitDetailsSchema realmGet$schema();
    public void realmSet$schema(HeatingUnitDetailsSchema value);
    public String realmGet$serial_no();
    public void realmSet$serial_no(String value);
    public HeatingUnitDetailsStats realmGet$stats();
    public void realmSet$stats(HeatingUnitDetailsStats value);
}
