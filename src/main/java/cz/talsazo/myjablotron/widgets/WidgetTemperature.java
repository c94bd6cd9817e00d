/*
 * Holds a static in-memory list of temperature readings keyed by device id and segment id. Nothing
 * here creates the list: while it is null, inserts are ignored and most lookups return null. A
 * timestamp above zero marks a reading as current. updateAllTimestamps zeroes every timestamp, so
 * getSegmentTemperature returns null for a key until insertOrUpdate stores a positive timestamp
 * again. getSegmentOldTemperature ignores timestamps, so it still returns the last value.
 */
package cz.talsazo.myjablotron.widgets;

import java.util.ArrayList;

public class WidgetTemperature {
	/**
	 * Shared by all callers. It stays null until assigned from outside this class.
	 */
	static ArrayList<WidgetTemperature> temperatures = null;

	public int deviceId;
	public String segmentId;
	public float value;
	public float timestamp;

	static Float getSegmentTemperature(int deviceId, String segmentId) {
		if (temperatures != null) {
			int count = temperatures.size();
			for (int i = 0; i < count; i++) {
				// Returns the first matching record only while its timestamp is positive, and null
				// otherwise.
				if (temperatures.get(i).deviceId == deviceId && temperatures.get(i).segmentId.equals(segmentId)
						&& temperatures.get(i).timestamp > 0) {
					return temperatures.get(i).value;
				}
			}
		}

		return null;
	}

	/**
	 * Unlike the other lookups, this one has no null check, so the list must already be set.
	 */
	static Float getSegmentOldTemperature(int deviceId, String segmentId) {
		int count = temperatures.size();
		for (int i = 0; i < count; i++) {
			if (temperatures.get(i).deviceId == deviceId && temperatures.get(i).segmentId.equals(segmentId)) {
				return temperatures.get(i).value;
			}
		}

		return null;
	}

	private static WidgetTemperature getRecord(int deviceId, String segmentId) {
		if (temperatures != null) {
			int count = temperatures.size();
			for (int i = 0; i < count; i++) {
				if (temperatures.get(i).deviceId == deviceId && temperatures.get(i).segmentId.equals(segmentId)) {
					return temperatures.get(i);
				}
			}
		}

		return null;
	}

	/**
	 * Marks every reading as stale while keeping its value.
	 */
	static void updateAllTimestamps() {
		if (temperatures != null) {
			int count = temperatures.size();
			for (int i = 0; i < count; i++) {
				temperatures.get(i).timestamp = 0;
			}
		}
	}

	/**
	 * Updates value and timestamp in place on the first record with the same key, and appends the
	 * given object only when no key matches, so each key appears at most once.
	 */
	public static void insertOrUpdate(WidgetTemperature widgetTemperature) {
		if (temperatures != null) {
			int count = temperatures.size();
			for (int i = 0; i < count; i++) {
				WidgetTemperature temp = temperatures.get(i);
				if (temp.deviceId == widgetTemperature.deviceId && temp.segmentId
						.equals(widgetTemperature.segmentId)) {
					temp.value = widgetTemperature.value;
					temp.timestamp = widgetTemperature.timestamp;
					return;
				}
			}
			temperatures.add(widgetTemperature);
		}
	}

	/**
	 * Finds the record first, then scans again to remove the first entry with that key; nothing
	 * happens when the key is absent or the list is null.
	 */
	public static void delete(int deviceId, String segmentId) {
		WidgetTemperature widgetTemperature = getRecord(deviceId, segmentId);
		if (widgetTemperature != null) {
			int count = temperatures.size();
			for (int i = 0; i < count; i++) {
				WidgetTemperature temp = temperatures.get(i);
				if (temp.deviceId == widgetTemperature.deviceId && temp.segmentId.equals(widgetTemperature.segmentId)) {
					temperatures.remove(temp);
					return;
				}
			}
		}
	}
}
