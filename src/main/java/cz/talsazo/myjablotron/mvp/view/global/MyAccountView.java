/*
 * Contract through which a presenter drives the account screen: product lists grouped by
 * expiration state, an empty state, a browser URL and the loader.
 */
package cz.talsazo.myjablotron.mvp.view.global;

import cz.talsazo.myjablotron.mvp.presenter.global.MyAccountPresenter;

import io.swagger.client.model.UserProductListStructure;

import java.util.List;

public interface MyAccountView {

    void hideLoader();

    void openBrowser(String url);
    void fillActiveView(List<UserProductListStructure> activeProducts);
    void fillExpiringView(List<UserProductListStructure> expiringProducts);
    void fillExpiredView(List<UserProductListStructure> expiredProducts);
    void showEmptyView();
    /**
     * Shows the section matching the presenter's ExpirationState value.
     */
    void showSection(MyAccountPresenter.ExpirationState type);
    void fillRemovedData(List<UserProductListStructure> removedProducts);
}
