/*
 * Represents one timeline record that can be a route, a lifetime record or an expense, all held in
 * one flat set of public fields. These cover start and end positions and addresses, driver, costs,
 * fuel and trip figures. timelineType says which kind the record is, and the nested TimelineType
 * converts between its string form and a constant.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class Timeline implements Serializable {

	// variables
	public boolean isCompleted;
	public int status;
	public boolean isManuallyCreated;
	public boolean isPrivate;
	public boolean isSelected;
	public long startTime;
	public long time;
	public double startLat;
	public double startLon;
	public double endLat;
	public double endLon;
	public double expenseLat;
	public double expenseLon;
	public String startStreet;
	public String street;
	public String notes;
	public String startCity;
	public String city;
	public String driver;
	public int serviceId;
	public int driverId;
	public String startCountry;
	public String country;
	public String place;
	public double price;
	public double refueledBy;
	public double pricePerUnit;
	public double volume;
	public double consumption;
	public double distance;
	public double maxSpeed;
	public double mileage;
	public String expenseTitle;
	public boolean startGeocodingFinished;
	public boolean endGeocodingFinished;
	public String expenseFuelType;
	public int id;
	public Expense.ExpenseType expenseType;
	public Lifetime.RecordType lifetimeRecordType;
	public TimelineType timelineType;

	public enum TimelineType {
		route("route"),
		lifetime("lifetime"),
		expense("expense"),
		unknown("unknown");

		private String mValue;

		TimelineType(String value) {
			this.mValue = value;
		}

		/**
		 * Any non-null string other than route, lifetime or expense falls to unknown, e.g. "trip"
		 * gives unknown, and the string "unknown" also lands in that last branch; null alone gives
		 * null.
		 */
		public static TimelineType getTimelineType(String value) {
			if (value == null) {
				return null;
			}else if(value.equals(route.mValue)){
				return route;
			}else if(value.equals(lifetime.mValue)) {
				return lifetime;
			}else if(value.equals(expense.mValue)) {
				return expense;
			} else {
				return unknown;
			}
		}

		/**
		 * toString isn't overridden here, so this returns the constant's name, which equals its
		 * mValue: route gives "route", and null gives null.
		 */
		public static String getTimelineTypeNmae(TimelineType type) {
			if (type == null) {
				return null;
			}else {
				return type.toString();
			}
		}
	}
}
