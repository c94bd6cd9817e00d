/*
 * Realm-stored settings for one thermostat, with objectId and serviceId fields, temperature
 * limits, mode values, calibration and flags. The class extends RealmObject and implements the
 * generated proxy interface, so every field has a realmGet$/realmSet$ pair. The bodies here read
 * and write the public field directly, which is what an unmanaged instance uses; Realm's generated
 * proxy supplies its own versions for managed objects. Every field except
 * temperature_limits_editable has an object type, so null means not set.
 */
package cz.talsazo.myjablotron.model;

import io.realm.RealmObject;
import io.realm.SettingsJa100ThermostatRealmProxyInterface;

/**
 * The unused-warning suppression covers the accessors, which nothing in this class calls itself.
 */
@SuppressWarnings("unused")
public class SettingsJa100Thermostat extends RealmObject implements SettingsJa100ThermostatRealmProxyInterface {
    public String objectId;
    public Integer serviceId;

    public String thermostatName;
    public Integer thermostatIndex;

    /**
     * The five temperature bounds are nullable Float, so callers must check for null before
     * unboxing them.
     */
    public Float tempMin;
    public Float tempMax;
    public Float tempBelow;
    public Float tempAbove;
    public Float tempTurnedOff;

    public Float calibrationOffset;
    public Float economicValue;
    public Float comfortableValue;
    public Float hysteresis;
    public Integer sectionReaction;
    public Boolean tamper;
    public boolean temperature_limits_editable;

    /**
     * The accessor pairs start with serviceId and then objectId, the reverse of the field order.
     * Each getter returns its field and each setter overwrites it without any checks.
     */
    @Override
    public Integer realmGet$serviceId() {
        return serviceId;
    }

    @Override
    public void realmSet$serviceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String realmGet$thermostatName() {
        return thermostatName;
    }

    @Override
    public void realmSet$thermostatName(String thermostatName) {
        this.thermostatName = thermostatName;
    }

    @Override
    public Integer realmGet$thermostatIndex() {
        return thermostatIndex;
    }

    @Override
    public void realmSet$thermostatIndex(Integer thermostatIndex) {
        this.thermostatIndex = thermostatIndex;
    }

    @Override
    public Float realmGet$tempMin() {
        return tempMin;
    }

    @Override
    public void realmSet$tempMin(Float tempMin) {
        this.tempMin = tempMin;
    }

    @Override
    public Float realmGet$tempMax() {
        return tempMax;
    }

    @Override
    public void realmSet$tempMax(Float tempMax) {
        this.tempMax = tempMax;
    }

    @Override
    public Float realmGet$tempBelow() {
        return tempBelow;
    }

    @Override
    public void realmSet$tempBelow(Float tempBelow) {
        this.tempBelow = tempBelow;
    }

    @Override
    public Float realmGet$tempAbove() {
        return tempAbove;
    }

    @Override
    public void realmSet$tempAbove(Float tempAbove) {
        this.tempAbove = tempAbove;
    }

    @Override
    public Float realmGet$tempTurnedOff() {
        return tempTurnedOff;
    }

    @Override
    public void realmSet$tempTurnedOff(Float tempTurnedOff) {
        this.tempTurnedOff = tempTurnedOff;
    }

    @Override
    public Float realmGet$calibrationOffset() {
        return calibrationOffset;
    }

    @Override
    public void realmSet$calibrationOffset(Float calibrationOffset) {
        this.calibrationOffset = calibrationOffset;
    }

    @Override
    public Float realmGet$economicValue() {
        return economicValue;
    }

    @Override
    public void realmSet$economicValue(Float economicValue) {
        this.economicValue = economicValue;
    }

    @Override
    public Float realmGet$comfortableValue() {
        return comfortableValue;
    }

    @Override
    public void realmSet$comfortableValue(Float comfortableValue) {
        this.comfortableValue = comfortableValue;
    }

    @Override
    public Float realmGet$hysteresis() {
        return hysteresis;
    }

    @Override
    public void realmSet$hysteresis(Float hysteresis) {
        this.hysteresis = hysteresis;
    }

    @Override
    public Integer realmGet$sectionReaction() {
        return sectionReaction;
    }

    @Override
    public void realmSet$sectionReaction(Integer sectionReaction) {
        this.sectionReaction = sectionReaction;
    }

    /**
     * Returns a Boolean that is null when unset, and unboxing that null into a boolean would
     * throw.
     */
    @Override
    public Boolean realmGet$tamper() {
        return tamper;
    }

    @Override
    public void realmSet$tamper(Boolean tamper) {
        this.tamper = tamper;
    }

    /**
     * A primitive boolean, so unlike the other accessors this pair can never carry null, and an
     * unset value reads as false.
     */
    @Override
    public boolean realmGet$temperature_limits_editable() {
        return temperature_limits_editable;
    }

    @Override
    public void realmSet$temperature_limits_editable(boolean temperature_limits_editable) {
        this.temperature_limits_editable = temperature_limits_editable;
    }
}
