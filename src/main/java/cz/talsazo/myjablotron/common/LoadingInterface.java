/*
 * Contract for a component that can show and hide a loading indicator.
 */
package cz.talsazo.myjablotron.common;

public interface LoadingInterface {
    void showLoading();
    void dismissLoading();
}
