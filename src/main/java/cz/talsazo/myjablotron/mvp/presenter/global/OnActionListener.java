/*
 * Callbacks for the account screen's payment action, info and subscription buttons.
 */
package cz.talsazo.myjablotron.mvp.presenter.global;

public interface OnActionListener {
    void onActionClick(String productIdString, String gatewayTypeString, String productVersionString);

    void onInfoClick();

    void onSubscriptionClick();
}
