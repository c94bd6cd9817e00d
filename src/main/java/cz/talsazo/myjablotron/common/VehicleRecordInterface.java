/*
 * Contract for vehicle records that report their timeline, expense and lifetime types. They also
 * tell whether the route was created manually, hold a settable Timeline and expose bulk route
 * data.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.model.Expense;
import cz.talsazo.myjablotron.model.Lifetime;
import cz.talsazo.myjablotron.model.Route;
import cz.talsazo.myjablotron.model.Timeline;

public interface VehicleRecordInterface {
    public Timeline.TimelineType getTimelineType();
    public Expense.ExpenseType getExpenseType();
    public Lifetime.RecordType getLifetimeType();

    public boolean isRouteManuallyCreated();
    void setTimeline(Timeline timeline);

    Timeline getTimeline();

    Route getBulkRouteData();

}
