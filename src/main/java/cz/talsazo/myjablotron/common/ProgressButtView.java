/*
 * Contract for a button that switches between two modes and shows or hides progress text.
 */
package cz.talsazo.myjablotron.common;

public interface ProgressButtView {

    enum ProgressButtMode {
        NEXT,
        END
    }

    public void switchMode(ProgressButtMode mode);
    public void showProgress(String text, String additionalText);
    public void hideProgress();

}
