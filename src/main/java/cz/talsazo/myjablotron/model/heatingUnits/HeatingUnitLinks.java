/*
 * Realm-persisted holder of four string values for a heating unit. It has no logic beyond the
 * getter and setter pairs that the Realm proxy interface requires.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitLinksRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitLinks extends RealmObject implements HeatingUnitLinksRealmProxyInterface {

    public String page_product;     //change realmGet$page_product and realmSet$page_product on change
    public String recommend;        //change realmGet$recommend and realmSet$recommend on change
    public String downloads;        //change realmGet$downloads and realmSet$downloads on change
    public String feedback;         //change realmGet$feedback and realmSet$feedback on change


    /**
     * Each accessor only reads or writes its field here. For a managed object, Realm's generated
     * proxy overrides these methods so that they read and write the stored record instead of the
     * public field.
     */
    @Override
    public String realmGet$page_product() {
        return page_product;
    }

    @Override
    public String realmGet$recommend() {
        return recommend;
    }

    @Override
    public String realmGet$downloads() {
        return downloads;
    }

    @Override
    public String realmGet$feedback() {
        return feedback;
    }

    @Override
    public void realmSet$page_product(String page_product) {
        this.page_product = page_product;
    }

    @Override
    public void realmSet$recommend(String recommend) {
        this.recommend = recommend;
    }

    @Override
    public void realmSet$downloads(String downloads) {
        this.downloads = downloads;
    }

    @Override
    public void realmSet$feedback(String feedback) {
        this.feedback = feedback;
    }
}
