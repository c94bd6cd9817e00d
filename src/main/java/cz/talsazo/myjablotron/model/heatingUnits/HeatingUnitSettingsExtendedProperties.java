/*
 * Persists a heating unit's extended settings in Realm as one flat object that carries fields for
 * TP207 and HRV units alike. Seven status-like values are stored as raw strings, and the named
 * getters turn them into enums on each read. The remaining booleans, and the links to nested Realm
 * objects for temperatures, warnings, auto fan limits, boost durations and program setpoints, go
 * through realmGet$ and realmSet$ pairs. Nothing here checks which fields apply to which unit
 * type, so fields for another type may simply stay null or false.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitSettingsExtendedPropertiesRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitSettingsExtendedProperties extends RealmObject implements HeatingUnitSettingsExtendedPropertiesRealmProxyInterface
{
    /**
     * These stay private, so callers get them as enums through the getters rather than as raw
     * strings.
     */
    private String bypass;
    private String hardware_lock;
    private String heating;
    private String cooling;
    private String ui_humidity_displayed;
    private String extracomfort_mode;

    /**
     * Protection against the radon gas
     */
    public String radon_protection;

    /**
     * These are plain booleans with no typed getter, and a new instance has both set to false.
     */
    public boolean adaptive_mode;
    public boolean stabilization_mode;

    /**
     * hysteresis, temp_max and temp_min share one type, a value with its own integer range, and
     * each stays null until linked.
     */
    public HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresis;
    public HeatingUnitSettingsExtendedPropertiesTP207Temp temp_max;
    public HeatingUnitSettingsExtendedPropertiesTP207Temp temp_min;
    public HeatingUnitSettingsExtendedPropertiesTP207Warnings warnings;
    /**
     * auto holds the HRV fan power limits and boost holds the boost durations. Both are linked
     * objects that are null when absent.
     */
    public HeatingUnitSettingsExtendedPropertiesHRVAuto auto;
    public HeatingUnitSettingsExtendedPropertiesHRVBoost boost;
    public HeatingUnitSettingsExtendedPropertiesPrograms programs;

    /**
     * The string is converted through the hardware lock enum, which falls back to DISABLED
     * whenever its search returns null, so this getter never returns null.
     */
    public HeatingUnitSettingsExtendedPropertiesTP207HardwareLock getHardwareLock()
    {
        return HeatingUnitSettingsExtendedPropertiesTP207HardwareLock.fromString(realmGet$hardware_lock());
    }

    /**
     * Each of these getters re-parses the stored string on every call. The result depends on
     * HeatingUnitStatusWithNotAvailable.fromString, which all six of them apply in the same way.
     */
    public HeatingUnitStatusWithNotAvailable getExtracomfortMode()
    {
        return HeatingUnitStatusWithNotAvailable.fromString(realmGet$extracomfort_mode());
    }

    public HeatingUnitStatusWithNotAvailable getUIHumidityDisplayed()
    {
        return HeatingUnitStatusWithNotAvailable.fromString(realmGet$ui_humidity_displayed());
    }

    public HeatingUnitStatusWithNotAvailable getCooling()
    {
        return HeatingUnitStatusWithNotAvailable.fromString(realmGet$cooling());
    }

    public HeatingUnitStatusWithNotAvailable getHeating()
    {
        return HeatingUnitStatusWithNotAvailable.fromString(realmGet$heating());
    }

    public HeatingUnitStatusWithNotAvailable getBypass()
    {
        return HeatingUnitStatusWithNotAvailable.fromString(realmGet$bypass());
    }

    /**
     * radon_protection is public, yet its typed value still comes through realmGet$ here, so a
     * proxy override is honoured.
     */
    public HeatingUnitStatusWithNotAvailable getRadonProtection()
    {
        return HeatingUnitStatusWithNotAvailable.fromString(realmGet$radon_protection());
    }

    /**
     * The realmGet$ and realmSet$ methods below implement the Realm proxy interface as plain
     * pass-throughs with no conversion or checks.
     */
    public boolean realmGet$adaptive_mode() {
        return adaptive_mode;
    }

    public HeatingUnitSettingsExtendedPropertiesHRVAuto realmGet$auto() {
        return auto;
    }

    public HeatingUnitSettingsExtendedPropertiesHRVBoost realmGet$boost() {
        return boost;
    }

    public String realmGet$bypass() {
        return bypass;
    }

    public String realmGet$cooling() {
        return cooling;
    }

    public String realmGet$extracomfort_mode() {
        return extracomfort_mode;
    }

    public String realmGet$hardware_lock() {
        return hardware_lock;
    }

    public String realmGet$heating() {
        return heating;
    }

    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$hysteresis() {
        return hysteresis;
    }

    public HeatingUnitSettingsExtendedPropertiesPrograms realmGet$programs() {
        return programs;
    }

    public String realmGet$radon_protection() {
        return radon_protection;
    }

    public boolean realmGet$stabilization_mode() {
        return stabilization_mode;
    }

    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_max() {
        return temp_max;
    }

    public HeatingUnitSettingsExtendedPropertiesTP207Temp realmGet$temp_min() {
        return temp_min;
    }

    public String realmGet$ui_humidity_displayed() {
        return ui_humidity_displayed;
    }

    public HeatingUnitSettingsExtendedPropertiesTP207Warnings realmGet$warnings() {
        return warnings;
    }

    public void realmSet$adaptive_mode(boolean adaptive_mode) {
        this.adaptive_mode = adaptive_mode;
    }

    public void realmSet$auto(HeatingUnitSettingsExtendedPropertiesHRVAuto auto) {
        this.auto = auto;
    }

    public void realmSet$boost(HeatingUnitSettingsExtendedPropertiesHRVBoost boost) {
        this.boost = boost;
    }

    public void realmSet$bypass(String bypass) {
        this.bypass = bypass;
    }

    public void realmSet$cooling(String cooling) {
        this.cooling = cooling;
    }

    public void realmSet$extracomfort_mode(String extracomfort_mode) {
        this.extracomfort_mode = extracomfort_mode;
    }

    public void realmSet$hardware_lock(String hardware_lock) {
        this.hardware_lock = hardware_lock;
    }

    public void realmSet$heating(String heating) {
        this.heating = heating;
    }

    public void realmSet$hysteresis(HeatingUnitSettingsExtendedPropertiesTP207Temp hysteresis) {
        this.hysteresis = hysteresis;
    }

    public void realmSet$programs(HeatingUnitSettingsExtendedPropertiesPrograms programs) {
        this.programs = programs;
    }

    public void realmSet$radon_protection(String radon_protection) {
        this.radon_protection = radon_protection;
    }

    public void realmSet$stabilization_mode(boolean stabilization_mode) {
        this.stabilization_mode = stabilization_mode;
    }

    public void realmSet$temp_max(HeatingUnitSettingsExtendedPropertiesTP207Temp temp_max) {
        this.temp_max = temp_max;
    }

    public void realmSet$temp_min(HeatingUnitSettingsExtendedPropertiesTP207Temp temp_min) {
        this.temp_min = temp_min;
    }

    public void realmSet$ui_humidity_displayed(String ui_humidity_displayed) {
        this.ui_humidity_displayed = ui_humidity_displayed;
    }

    public void realmSet$warnings(HeatingUnitSettingsExtendedPropertiesTP207Warnings warnings) {
        this.warnings = warnings;
    }
}
