/*
 * Binds a Realm list of heating-unit alert messages to list rows, showing each message's text and
 * time, with a date header of weekday, day of month and month. getView asks isNewDay whether a
 * row's local calendar day differs from the row above it, and shows the header only then. A day's
 * header therefore appears once only when that day's items sit next to each other. Count and items
 * come straight from the list handed to the constructor, so the rows follow that live list.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitMessagesAlertItem;

import io.realm.RealmList;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.jablonet.mobile.R;

public class HeatingUnitWarningListAdapter extends ArrayAdapter<HeatingUnitMessagesAlertItem> {

  /**
   * The same list object passed to the constructor; getCount and getItem read it directly rather
   * than through ArrayAdapter's own accessors.
   */
  RealmList<HeatingUnitMessagesAlertItem> items;

  public HeatingUnitWarningListAdapter(Context context, int textViewResourceId, List<HeatingUnitMessagesAlertItem> objects) {
    super(context, textViewResourceId, objects);
    // The list passed in is cast to RealmList and kept, so getCount and getItem reflect that list
    // as it changes.
    items = (RealmList<HeatingUnitMessagesAlertItem>) objects;
  }

  @Override
  public int getCount() {
    // Reading the size of a RealmList whose Realm has been closed, or whose parent object was
    // deleted, throws IllegalStateException; the adapter then reports zero rows so the list shows
    // empty instead of crashing.
    try {
      return (items != null) ? items.size() : 0;
    } catch (IllegalStateException e) {
      Log.e("ERROR", "Realm instance has been closed or this object or its parent has been deleted.");
      return 0;
    }
  }

  @Override
  @Nullable
  public HeatingUnitMessagesAlertItem getItem(int position) {
    return items.get(position);
  }

  /**
   * Position 0 always starts a day. Otherwise both items' times are turned into a day number of
   * year*1000 plus day of year, and the two numbers are compared. Day of year is at most 366, so
   * two different days never map to the same number. Calendar.getInstance uses the default time
   * zone, so days split at local midnight.
   */
  boolean isNewDay(int position) {
    if(position < 1) {
      return true;
    }
    Calendar cal = Calendar.getInstance();
    // The stored time is in seconds; multiplying by 1000L turns it into the milliseconds Calendar
    // expects and keeps the product in long arithmetic.
    cal.setTimeInMillis(getItem(position).realmGet$time() * 1000L);
    int currentDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
    cal.setTimeInMillis(getItem(position - 1).realmGet$time() * 1000L);
    int previousDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
    return currentDay != previousDay;
  }

  @NonNull
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder h;

      // Only a fresh row is inflated and given a ViewHolder as its tag; a recycled row reuses its
      // cached holder, so findViewById runs once per row view.
      if(convertView == null){
          convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hu_message, parent, false);
          h = new ViewHolder(convertView);
          convertView.setTag(h);
      } else {
          h = (ViewHolder)convertView.getTag();
      }
      HeatingUnitMessagesAlertItem logbookItem = getItem(position);

      h.message.setText(logbookItem.realmGet$text());
      java.text.DateFormat df = DateFormat.getTimeFormat(getContext());
      // TextHelper.getTimeString receives milliseconds, converted from the stored seconds in the
      // same way as in isNewDay.
      h.time.setText(TextHelper.getTimeString(logbookItem.realmGet$time() * 1000L));

      if(isNewDay(position)){
        h.dateLayout.setVisibility(View.VISIBLE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(logbookItem.realmGet$time() * 1000L);
        // Weekday and month names come from the default locale in short form, and the day of month
        // is shown as a plain number.
        h.dayAbbr.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        h.dayNumber.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        h.month.setText(cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
      } else {
        // INVISIBLE rather than GONE keeps the header's space, so rows with and without a date
        // line up at the same height.
        h.dateLayout.setVisibility(View.INVISIBLE);
      }

      return convertView;
  }

  /**
   * Caches a row's subviews after inflation; it is stored as the row view's tag and read back when
   * the view is recycled.
   */
  class ViewHolder {
    TextView message;
    TextView time;
    TextView month;
    TextView dayNumber;
    TextView dayAbbr;
    LinearLayout dateLayout;

    ViewHolder(View v){
      dateLayout = (LinearLayout) v.findViewById(R.id.date_layout);
      dayAbbr = (TextView) v.findViewById(R.id.day_abbr);
      dayNumber = (TextView) v.findViewById(R.id.day_number);
      month = (TextView) v.findViewById(R.id.month);
      time = (TextView)v.findViewById(R.id.time);
      message = (TextView)v.findViewById(R.id.message);
    }
  }
}
