/*
 * Empty class; declares no fields, constructors or methods.
 */
package cz.talsazo.myjablotron.mvp.view.events;

public class EventHistoryData {
}
