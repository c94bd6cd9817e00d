/*
 * Camera plan detail view that only shows and hides a loader.
 */
package cz.talsazo.myjablotron.mvp.view.cameras;

public interface CameraSettingsPlanDetailView {

    void showLoader();

    void hideLoader();
}
