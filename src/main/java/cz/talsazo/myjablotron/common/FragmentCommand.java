package cz.talsazo.myjablotron.common;

/**
 * A command a fragment hands to its host activity (ActivityExtendedActionsInterface).
 */
public interface FragmentCommand {
}
