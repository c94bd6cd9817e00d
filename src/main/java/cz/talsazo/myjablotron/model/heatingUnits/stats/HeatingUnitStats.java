package cz.talsazo.myjablotron.model.heatingUnits.stats;

import io.realm.RealmList;
import io.realm.RealmObject;

public class HeatingUnitStats extends RealmObject {
    public HeatingUnitStatsFilter filter;

    /**
     * Each data entry holds both a float and a string series; its source decides which one is
     * used.
     */
    public RealmList<HeatingUnitStatsData> data;

    public String server_id;

    public String client_id;

    public String status;

    public String checksum;
}
