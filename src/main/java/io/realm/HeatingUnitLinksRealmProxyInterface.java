/*
 * Declares getter and setter pairs for four link string fields: feedback, downloads, recommend and
 * page_product, none of which refers to another object.
 */
package io.realm;

public interface HeatingUnitLinksRealmProxyInterface {
    public String realmGet$feedback();
    public void realmSet$feedback(String value);
    public String realmGet$downloads();
    public void realmSet$downloads(String value);
    public String realmGet$recommend();
    public void realmSet$recommend(String value);
    public String realmGet$page_product();
    public void realmSet$page_product(String value);
}
