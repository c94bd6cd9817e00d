package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class HeatingUnitDataControlsExtendedPropertiesProgramDurations extends RealmObject {
    /**
     * The JSON key is "default", a Java keyword, so the field has a different name.
     */
    @SerializedName("default")
    public int defaultDuration;
    public boolean follow_program;
    public boolean run_indefinite;
}
