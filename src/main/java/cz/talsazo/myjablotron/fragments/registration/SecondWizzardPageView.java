/*
 * Contract the second wizard page offers its presenter: getters for the registration key, master
 * code and phone number, and an error display for each field.
 */
package cz.talsazo.myjablotron.fragments.registration;

public interface SecondWizzardPageView extends WizzardPageView {
    String getRegistrationKey();
    String getMasterCode();
    String getPhoneNumber();
    void showErrorRegistrationKey(String errorMessage);
    void showErrorMasterCode(String errorMessage);
    void showErrorPhoneNumber(String errorMessage);
}
