/*
 * Contract for anything that can show and hide a progress indication.
 */
package cz.talsazo.myjablotron.common;

public interface ProgressInterface {

    public void showProgress();
    public void hideProgress();

}
