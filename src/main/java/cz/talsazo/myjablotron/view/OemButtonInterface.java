/*
 * Contract for views that show, hide and report a loading spinner.
 */
package cz.talsazo.myjablotron.view;

interface OemButtonInterface{
    void showLoader();
    void hideLoader();
    boolean isLoaderVisible();
}
