/*
 * Aura about-device screen with pages and action bar title and subtitle.
 */
package cz.talsazo.myjablotron.mvp.view.aura;

public interface AuraAboutDeviceView extends AuraView {

    void showPages();

    void setActionBarTitle(String title);

    void setActionBarSubtitle(String subtitle);

}
