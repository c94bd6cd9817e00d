/*
 * Contract the third wizard page offers its presenter: getters for email, service name, person
 * name, customer type and phone number, and an error display for each text field.
 */
package cz.talsazo.myjablotron.fragments.registration;

public interface ThirdPageWizzardView extends WizzardPageView {

    String getEmail();
    String getServiceName();
    String getPersonName();
    String getCustomerType();
    String getPhoneNumber();
    void showErrorEmail(String errorMessage);
    void showErrorServiceName(String errorMessage);
    void showErrorPersonName(String errorMessage);
    void showErrorPhoneNumber(String errorMessage);
}
