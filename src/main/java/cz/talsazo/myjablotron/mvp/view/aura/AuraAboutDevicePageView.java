/*
 * A page of the Aura about-device screen, refreshed from its presenter.
 */
package cz.talsazo.myjablotron.mvp.view.aura;

import cz.talsazo.myjablotron.mvp.presenter.aura.AuraAboutDevicePresenter;

public interface AuraAboutDevicePageView {

    void update(AuraAboutDevicePresenter presenter);
}
