/*
 * Contract the fourth wizard page offers its presenter: credential getters and setters, password
 * focus and clearing, button text, and overlay and button loading states.
 */
package cz.talsazo.myjablotron.fragments.registration;

public interface FourthPageWizzardView extends WizzardPageView {

    void setButtonText(boolean isQuick);
    String getUserName();
    void setUserName(String userName);
    String getPassword();
    String getPassword2();
    void focusPassword();
    void focusPassword2();
    void clearPassword();
    void showOverlay();
    void hideOverlay();
    void showButtonLoading();
    void hideButtonLoading();

}
