/*
 * Marker interface for the events picker; it declares no methods.
 */
package cz.talsazo.myjablotron.mvp.view.events;

public interface EventsPickerView {
}
