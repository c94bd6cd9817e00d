package cz.talsazo.myjablotron.model.heatingUnits.schedule;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

import io.realm.RealmList;
import io.realm.RealmObject;

public class HeatingUnitScheduleList extends RealmObject {

    public String room_id;
    /**
     * Gson reads this from the JSON key "default", which cannot be a Java field name.
     */
    @SerializedName("default")
    private String defaultProgram;
    public int restrict_count;
    private String restrict_count_interval;

    public RealmList<HeatingUnitScheduleListData> data;
    public RealmList<RealmString> programs;

    /**
     * Returns COMFORT when searchEnum finds no match for the stored string.
     */
    public HeatingUnitScheduleProgram getDefault() {
        return HeatingUnitScheduleProgram.fromString(defaultProgram);
    }

    /**
     * Never null: an unmatched or missing string resolves to day.
     */
    public HeatingUnitScheduleListInterval getRestrictCountInterval() {
        return HeatingUnitScheduleListInterval.fromString(restrict_count_interval);
    }
}
