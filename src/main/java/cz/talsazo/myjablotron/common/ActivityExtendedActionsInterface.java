/*
 * Extends the host-activity contract with passing a FragmentCommand to the activity.
 */
package cz.talsazo.myjablotron.common;

public interface ActivityExtendedActionsInterface extends ActivityBaseActionsInterface {

    void fragmentCommand(FragmentCommand command);

}
