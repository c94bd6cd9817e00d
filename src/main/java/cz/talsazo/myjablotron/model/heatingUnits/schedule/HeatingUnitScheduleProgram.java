/*
 * Enumerates the programs a slot or a room default can select: three comfort levels, standby, auto
 * and five fan power steps. Each constant carries the string it serializes to.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitScheduleProgram {

    @SerializedName("comfort")
    COMFORT("comfort"),

    @SerializedName("economy")
    ECONOMY("economy"),

    @SerializedName("extracomfort")
    EXTRACOMFORT("extracomfort"),

    @SerializedName("standby")
    standby("standby"),

    @SerializedName("auto")
    auto("auto"),

    @SerializedName("fan_power_1")
    fan_power_1("fan_power_1"),
    @SerializedName("fan_power_2")
    fan_power_2("fan_power_2"),
    @SerializedName("fan_power_3")
    fan_power_3("fan_power_3"),
    @SerializedName("fan_power_4")
    fan_power_4("fan_power_4"),
    @SerializedName("fan_power_5")
    fan_power_5("fan_power_5");

    /**
     * Cached once, so next does not build a fresh values() copy on every call.
     */
    private static HeatingUnitScheduleProgram[] vals =  HeatingUnitScheduleProgram.values();

    private String value;

    HeatingUnitScheduleProgram(String value) {
        this.value = value;
    }

    /**
     * A null lookup result maps to COMFORT, so parsing never yields null.
     */
    public static HeatingUnitScheduleProgram fromString(String s) {
        HeatingUnitScheduleProgram ret = EnumUtils.searchEnum(HeatingUnitScheduleProgram.class, s);

        return (ret == null) ? COMFORT : ret;
    }

    /**
     * Steps forward in declaration order and wraps around: fan_power_5 has ordinal 9, and (9 + 1)
     * % 10 = 0 gives COMFORT.
     */
    public HeatingUnitScheduleProgram next()
    {
        return vals[(this.ordinal()+1) % vals.length];
    }


    /**
     * Returns the serialized string, which is what HeatingUnitScheduleListData.setValue stores.
     */
    @Override
    public String toString() {
        return value;
    }

}
