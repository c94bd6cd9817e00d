/*
 * Extends ProgressInterface and adds one getter returning a FragmentActivityCommunication object.
 */
package cz.talsazo.myjablotron.view;

import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.common.ProgressInterface;

public interface TabHostView extends ProgressInterface {
    FragmentActivityCommunication getActivityCommunication();
}
