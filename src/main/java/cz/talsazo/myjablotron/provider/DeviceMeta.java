/*
 * Stores and reads the per-device rows of the devices table behind CONTENT_URI, using the
 * application's content resolver for every read and write. Service lists arrive either as typed
 * API models or as raw JSON arrays. Each service of a known type becomes one ContentValues row.
 * Rows whose ids are missing from the new list are deleted, and the rest are updated, inserted or
 * bulk-inserted. Many small updaters later patch columns of one row chosen by _ID, and make turns
 * a full-projection cursor row back into a Device, decoding the JSON text columns kept in the row.
 * Loader factories build the selections that screens query with.
 */
package cz.talsazo.myjablotron.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.dalmenia.dynforms.gson.EnumAdapterFactory;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.DeviceExtendedState;
import cz.talsazo.myjablotron.model.DeviceMessage;
import cz.talsazo.myjablotron.model.Geofencing;
import cz.talsazo.myjablotron.model.SettingsTexts;
import cz.talsazo.myjablotron.model.SettingsTextsGd04;
import cz.talsazo.myjablotron.model.deviceSdc.DeviceSDC;
import cz.talsazo.myjablotron.network.service.RootThread;
import cz.talsazo.myjablotron.network.service.WidgetsThread;

import io.swagger.client.model.EventhistorygetresponseDataMeta;
import io.swagger.client.model.ServiceLevel;
import io.swagger.client.model.ServicelistresponseData;
import io.swagger.client.model.ServicelistresponseDataServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;

public class DeviceMeta implements BaseColumns {

	/**
	 * Column names of the devices table; each constant is used both when writing ContentValues
	 * here and when reading the row back in make, so renaming one changes the stored schema.
	 */
	public static final String TAG                     = "DeviceMeta";
	private static final String NAME_ASCII             = "name_ascii";
	private static final String EVENT_TYPE             = "eventType";
	private static final String SERVICE_LEVEL          = "serviceLevel";
	private static final String IS_OWNER               = "isOwner";
	private static final String IS_BLOCKED             = "isBlocked";
	private static final String STATUS                 = "status";
	private static final String NOTIFICATIONS          = "notifications";
	private static final String NOTIFICATIONS_MAX_COUNT= "notificationsMaxCount";
	private static final String IN_MOTION              = "inMotion";
	private static final String CLICK_MESSAGE          = "clickMessage";
	private static final String HAS_SHARE_RIGHTS       = "hasShareRights";
	private static final String ZONE_OFFSET            = "zoneOffset";
	private static final String ZONE_NAME              = "zoneName";
	private static final String ARMING_MODE            = "armingMode";
	private static final String READ_ONLY              = "readOnly";
	public static final String SETTINGS_STATUS         = "settingsStatus";


	private static final String HASH                   = "hash";
	private static final String TECHNIC_ACCESS         = "technicAccess";
	private static final String DETAIL_EVENT_TYPE      = "detailEventType";
	private static final String EVENTS                 = "events";
	private static final String SETTINGS_SMS_PASSWORD  = "settingsSmsPassword";
	private static final String SETTINGS_LITE_PLUS_ALLOWED = "settingsLitePlusAllowed";
	private static final String SETTINGS_PASSWORD      = "settingsPassword";
	private static final String PERMISSION_PERIPHERY_BYPASS = "permissionPeripheryBypass";
	private static final String SETTINGS_TEXTS         = "settingsTexts";
	private static final String PERMISSION_CHANGE_USER_CODE= "permissionsChangeUserCode";
	private static final String LAST_IMAGE             = "lastImage";
	private static final String EXTENDED_STATES             = "extendedStates";
	private static final String SHARE_STATUS           = "shareStatus";
	private static final String DEVICE_MESSAGE             = "deviceMessage";
	private static final String DEVICE_SDC             = "deviceSdc";


	/**
	 * Permission flag columns, filled by updateServicePermissions from the server's permission
	 * object and read back in make as booleans (stored value greater than zero).
	 */
	private static final String PERMISSIONS_HISTORY                       = "permissionsHistory";
	private static final String PERMISSIONS_SHARE                         = "permissionsShare";
	private static final String PERMISSIONS_NOTIFICATIONS                 = "permissionsNotifications";
	private static final String PERMISSIONS_GALLERY                       = "permissionsGallery";
	private static final String PERMISSIONS_SETTINGS                      = "permissionsSettings";
	private static final String PERMISSIONS_SETTINGS_CHANGE_REGISTRATION  = "permissionsSettingsChangeRegistration";
	private static final String PERMISSIONS_GEOFENCE                      = "permissionsGeofence";
	private static final String PERMISSIONS_REQUEST_MEDIA                 = "permissionsRequestMedia";
	private static final String PERMISSIONS_CONTROLS_SECTIONS             = "permissionsControlsSections";
	private static final String PERMISSIONS_CONTROLS_PGS                  = "permissionsControlsPgs";
	private static final String PERMISSIONS_CONTROLS_KEYBOARDS            = "permissionsControlsKeyboards";
	private static final String PERMISSIONS_CONTROLS_THERMOMETERS         = "permissionsControlsThermometers";
	private static final String PERMISSIONS_CONTROLS_METERS               = "permissionsControlsMeters";
	private static final String PERMISSIONS_POSITION                      = "permissionsPosition";

	public  static final String INFORMATION            = "information";
	public  static final String LIST_INDEX             = "list_index";
	public  static final String TYPE                   = "type";
	private static final String ICON                   = "icon";
	public  static final String NAME                   = "name";
	public  static final String EVENT_TIME             = "eventTime";
	public  static final String IS_VISIBLE             = "isVisible";
	public  static final String GEOFENCING             = "geofencing";

	/**
	 * Every query, insert, update and delete in this class goes through this URI, with single rows
	 * picked by an _ID selection.
	 */
	public static final Uri     CONTENT_URI      = Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/devices");

	/**
	 * MIME type for a set of device rows, in the Android cursor-dir form.
	 */
	public static final String CONTENT_TYPE      = "vnd.android.cursor.dir/vnd.talsazo.device";



	/**
	 * Compares the text case-insensitively with each DeviceType constant name. An empty string,
	 * which callers pass when the server omits the type, matches none, so such a service is
	 * dropped.
	 */
	private static boolean isKnownDevice(String deviceType) {
		for (Device.DeviceType type : Device.DeviceType.values()) {
			if (type.name().equalsIgnoreCase(deviceType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces the stored device list with a typed service list. If the service list is null, all
	 * rows are deleted and -1 is returned. If it is empty, all rows are deleted and 0 is returned.
	 * If no service has a known type, all rows are deleted and -1 is returned. Otherwise the
	 * result is the row count reported by the writes. With purgeOldData rows are upserted one at a
	 * time; without it the whole batch goes to bulkInsert.
	 */
	public static int insertServiceList(ServicelistresponseData list, boolean purgeOldData) {
		List<ServicelistresponseDataServices> serviceList = list.getServices();
		int counter = 0;
		if(serviceList == null){
			deleteAll();
			Log.e(TAG, "services = null");
			return -1;
		}
		if (serviceList.size() < 1) {
			Log.d(TAG, "services array is empty");
			deleteAll();
			return 0;
		}

		// One entry per accepted service, in list order; serviceIds is later built in the same
		// order, and the upsert loop pairs them by index.
		List<ContentValues>      contentValues = new ArrayList<>();

		for (int i = 0; i < serviceList.size(); i++) {
			ContentValues dataContent = new ContentValues();
			ServicelistresponseDataServices serviceData = serviceList.get(i);

			String deviceType = "";
			if(serviceData.getServiceType() != null){
				deviceType = serviceData.getServiceType().toString();
			}
			// Services of unknown type are skipped entirely, so they add nothing to the result and
			// any stored row with their id is removed by deleteOldWidgets.
			if (isKnownDevice(deviceType)) {

				// Type is stored lower-case, whatever case the API model's toString produced.
				dataContent.put(TYPE, deviceType.toLowerCase());
				dataContent.put(_ID, serviceData.getServiceId());
				dataContent.put(ICON, serviceData.getIcon().toString());
				dataContent.put(LIST_INDEX,  serviceData.getIndex());

				// name
				String name = serviceData.getName();
				dataContent.put(NAME, name);
				dataContent.put(NAME_ASCII, name);

				// The timestamp carries its own offset. EVENT_TIME keeps the local wall-clock
				// reading encoded as if it were UTC, and ZONE_OFFSET keeps the offset in
				// milliseconds. An event stamped 10:00:00+0200 is stored as the epoch millis of
				// 10:00 UTC, with ZONE_OFFSET 7,200,000. Without a timestamp neither column is
				// set.
				if (serviceData.getEventLastTime() != null && !(serviceData.getEventLastTime().equals(""))) {
					DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
					OffsetDateTime offsetTime = OffsetDateTime.parse(serviceData.getEventLastTime(), formatter);
					dataContent.put(EVENT_TIME, offsetTime.toLocalDateTime().toInstant(ZoneOffset.UTC).toEpochMilli());
					dataContent.put(ZONE_OFFSET, offsetTime.getOffset().getTotalSeconds() * 1000);
				}
				// EVENT_TYPE is always put, as null when there is no warning, so on the update
				// path an earlier warning on the row is cleared.
				String eventType = null;
				if(serviceData.getWarning() != null){
					eventType = serviceData.getWarning().toString();
				}
				dataContent.put(EVENT_TYPE, eventType);

				dataContent.put(SERVICE_LEVEL  , serviceData.getLevel().toString());
				dataContent.put(CLICK_MESSAGE  , serviceData.getMessage());
				dataContent.put(STATUS         , serviceData.getStatus().toString());
				dataContent.put(NOTIFICATIONS  , serviceData.getNotifications());

				// A row is visible unless the server explicitly sends false.
				if (serviceData.getVisible() != null) {
					dataContent.put(IS_VISIBLE, serviceData.getVisible());
				} else {
					dataContent.put(IS_VISIBLE, true);
				}
				// shareStatus
				if (serviceData.getShareStatus() != null) {
					dataContent.put(SHARE_STATUS, serviceData.getShareStatus().toString());
					Device.ShareStatusType type = Device.ShareStatusType.getType(serviceData.getShareStatus().toString());
					switch (type) {
						case SHARED:
							dataContent.put(IS_OWNER, false);
							break;
						default:
							dataContent.put(IS_OWNER, true);
							break;
					}
				} else {
					dataContent.put(IS_OWNER, true);
				}

				// Extended states are serialised with Gson and re-read with org.json to get JSON
				// array text, which makeExtendedStates parses later. An empty array leaves the
				// column unset. A JSONException is logged, and the row is still added without the
				// column.
				if(serviceData.getExtendedStates() != null) {
					Gson gson = new Gson();
					String json = gson.toJson(serviceData.getExtendedStates());
					try {
						JSONArray array = new JSONArray(json);
						if (array.length() > 0) {
							dataContent.put(EXTENDED_STATES, array.toString());
						}
					} catch (JSONException e) {
						Log.e(TAG, "insertServiceList: ", e);
					}
				}
				contentValues.add(dataContent);
			}
		}

		// Only accepted rows reach this point; their ids drive both the pruning and the upsert
		// loop.
		if (contentValues.size() > 0) {
			ArrayList<Integer> serviceIds = new ArrayList<>(contentValues.size());
			for (int i = 0; i < contentValues.size(); i++) {
				serviceIds.add((Integer) contentValues.get(i).get(_ID));
			}
			// Deletes every stored row whose id is not in this list before writing, so devices
			// gone from the server also disappear locally.
			deleteOldWidgets(serviceIds);

			// The list checksum is saved on every successful list, as an empty string when meta is
			// absent, replacing any earlier value.
			EventhistorygetresponseDataMeta meta = list.getMeta();
			String checksum;
			if (meta != null) {
				checksum = meta.getChecksum();
			} else {
				checksum = "";
			}

			StoreHelper.INSTANCE.saveString("WIDGETS_CHECKSUM", checksum);
			// Upsert path. One cursor over all current rows is opened before the loop and reused
			// by dbContains for every id. An existing id is updated and adds the affected row
			// count; a new id is inserted and adds one.
			if (purgeOldData) {
				Cursor cursor;
				cursor = Application.getResolver().query(CONTENT_URI, null, null, null, null);
				for (int i = 0; i < serviceIds.size(); i++) {
					int id = serviceIds.get(i);
					if (dbContains(id, cursor)) {
						counter += Application.getResolver().update(CONTENT_URI,
								contentValues.get(i),
								_ID + "=" + id,
								null);
					} else {
						Application.getResolver().insert(CONTENT_URI, contentValues.get(i));
						counter++;
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			} else {
				// Without purge the whole batch goes to bulkInsert, and its returned count becomes
				// the result.
				counter = Application.getResolver().bulkInsert(CONTENT_URI, contentValues.toArray(new ContentValues[contentValues.size()]));
			}

			return counter;
		} else {
			// remove all devices
			deleteAll();

			// Reached when every service had an unknown type. The table is emptied and -1
			// returned, the same as for a null list.
			Log.e(TAG, "error inserting service list");
			return -1;
		}
	}

	/**
	 * Same flow as the typed overload, reading raw JSON through the put helpers, but no list
	 * checksum is stored. getJSONObject throws JSONException for a non-object entry. Because that
	 * happens inside the parsing loop, the call aborts before anything is deleted or written.
	 */
	public static int insertServiceList(JSONArray serviceList, boolean purgeOldData) throws JSONException {
		int counter = 0;
		if (serviceList == null) {
			deleteAll();
			Log.e(TAG, "services = null");
			return -1;
		}
		if (serviceList.length() < 1) {
			Log.d(TAG, "services array is empty");
			deleteAll();
			return 0;
		}

		List<ContentValues>      contentValues = new ArrayList<ContentValues>();

		for (int i = 0; i < serviceList.length(); i++) {
			JSONObject  serviceData = serviceList.getJSONObject(i);
			ContentValues dataContent = new ContentValues();

			// The helpers return false when the key is absent or JSON null, so a service needs
			// both id and service_type. Because && short-circuits, a service without an id never
			// has its type read.
			if(putInt(_ID, "id", serviceData, dataContent) &&
				putStringLowerCase(TYPE, "service_type", serviceData, dataContent)){

				// The known-type check uses the server's original case; the stored TYPE was
				// already lower-cased by putStringLowerCase.
				if(isKnownDevice(serviceData.getString("service_type"))){
					putString(ICON, "icon", serviceData, dataContent);
					putInt   (LIST_INDEX, "index", serviceData, dataContent);

					// NAME_ASCII is set only together with NAME. It holds the Utils.getASCIIString
					// form that the name-filtering loaders match with LIKE, whereas the typed
					// overload copies the raw name.
					if(putString   (NAME, "name", serviceData, dataContent)){
						dataContent.put(NAME_ASCII, Utils.getASCIIString(serviceData.getString("name")));
					}
					// putLong multiplies event_last_utc and time_offset by 1000, so a time_offset
					// of 3600 is stored as 3,600,000, matching the millisecond values of the other
					// paths.
					putLong(EVENT_TIME, "event_last_utc", serviceData, dataContent);
					putString(EVENT_TYPE, "warning_event_type", serviceData, dataContent);
					putString(SERVICE_LEVEL, "level", serviceData, dataContent);
					putString(CLICK_MESSAGE, "message", serviceData, dataContent);
					putString(STATUS, "status", serviceData, dataContent);

					putInt(NOTIFICATIONS, "notifications", serviceData, dataContent);
					putLong(ZONE_OFFSET, "time_offset", serviceData, dataContent);

					// As in the typed overload, a missing or null visible flag defaults to
					// visible.
					if (serviceData.has("visible") && !serviceData.isNull("visible")) {
						dataContent.put(IS_VISIBLE, serviceData.getBoolean("visible"));
					} else {
						dataContent.put(IS_VISIBLE, true);
					}

					if (serviceData.has("share_status") || !serviceData.isNull("share_status")) {
						putString(SHARE_STATUS, "share_status", serviceData, dataContent);
						Device.ShareStatusType type = Device.ShareStatusType.getType(serviceData.getString("share_status"));
						switch (type) {
							case SHARED:
								dataContent.put(IS_OWNER, false);
								break;
							default:
								dataContent.put(IS_OWNER, true);
								break;
						}
					} else {
						dataContent.put(IS_OWNER, true);
					}

					// extended_states is copied verbatim as JSON text; an empty array leaves the
					// column unset.
					if(serviceData.has("extended_states") && !serviceData.isNull("extended_states")) {
						JSONArray array = serviceData.getJSONArray("extended_states");
						if(array.length() > 0){
							dataContent.put(EXTENDED_STATES, array.toString());
						}
					}
					contentValues.add(dataContent);
				}
			}
		}

		if (contentValues.size() > 0) {
			ArrayList<Integer> serviceIds = new ArrayList<>(contentValues.size());
			for (int i = 0; i < contentValues.size(); i++) {
				serviceIds.add((Integer) contentValues.get(i).get(_ID));
			}
			deleteOldWidgets(serviceIds);
			// Same upsert-or-bulk-insert step as the typed overload, against a single cursor
			// opened before the loop.
			if (purgeOldData) {
				Cursor cursor;
				cursor = Application.getResolver().query(CONTENT_URI, null, null, null, null);
				for (int i = 0; i < serviceIds.size(); i++) {
					int id = serviceIds.get(i);
					if (dbContains(id, cursor)) {
						counter += Application.getResolver().update(CONTENT_URI,
								contentValues.get(i),
								_ID + "=" + id,
								null);
					} else {
						Application.getResolver().insert(CONTENT_URI, contentValues.get(i));
						counter++;
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			} else {
				counter = Application.getResolver().bulkInsert(CONTENT_URI, contentValues.toArray(new ContentValues[contentValues.size()]));
			}
			return counter;
		} else {
			// remove all devices
			deleteAll();

			Log.e(TAG, "error inserting service list");
			return -1;
		}
	}

	/**
	 * Bulk-inserts rows from the service_* JSON format and tags each with the given hash, which
	 * getDevicesHashes reads back. Unlike insertServiceList it neither prunes nor upserts, and it
	 * stores the type in the server's case. Every field is optional except service_type, whose
	 * getString throws JSONException when the key is missing.
	 */
	public static void insert(JSONArray services, String hash) throws JSONException {

		List<ContentValues>      contentValues = new ArrayList<ContentValues>();

		for (int i = 0; i < services.length(); i++) {
			JSONObject  serviceData = services.getJSONObject(i);
			ContentValues dataContent = new ContentValues();

			// This filter uses DeviceType.getType rather than isKnownDevice.
			if (Device.DeviceType.getType(serviceData.getString("service_type")) != Device.DeviceType.UNKNOWN) {

				// isAvailable treats a missing key and a JSON null alike, because
				// JSONObject.isNull is true for both; absent fields are simply not put.
				if (isAvailable(serviceData, "service_type")) {
					dataContent.put(TYPE, serviceData.getString("service_type"));
				}

				if (isAvailable(serviceData, "service_id")) {
					dataContent.put(_ID, serviceData.getInt("service_id"));
				}

				if (isAvailable(serviceData, "service_index")) {
					dataContent.put(LIST_INDEX, serviceData.getInt("service_index"));
				}

				if (isAvailable(serviceData, "service_name")) {
					dataContent.put(NAME, serviceData.getString("service_name"));
					dataContent.put(NAME_ASCII, Utils.getASCIIString(serviceData.getString("service_name")));
				}

				// event time, if null, no event
				long eventTime = serviceData.isNull("service_event_last") ? -1 : serviceData.getLong("service_event_last") * 1000;
				dataContent.put(EVENT_TIME, eventTime);

				if (isAvailable(serviceData, "service_event_type")) {
					dataContent.put(EVENT_TYPE, serviceData.getString("service_event_type"));
				}

				if (isAvailable(serviceData, "service_level")) {
					dataContent.put(SERVICE_LEVEL, serviceData.getString("service_level"));
				}

				// motion state
				Device.MotionState motionState = serviceData.isNull("service_segments_moving") ? Device.MotionState.unknown
						: serviceData.getBoolean("service_segments_moving") ? Device.MotionState.moving
						: Device.MotionState.standing;
				dataContent.put(IN_MOTION, motionState.ordinal());

				if (isAvailable(serviceData, "service_visible")) {
					dataContent.put(IS_VISIBLE, serviceData.getBoolean("service_visible"));
				}

				if (isAvailable(serviceData, "service_click_message")) {
					dataContent.put(CLICK_MESSAGE, serviceData.getString("service_click_message"));
				}

				if (isAvailable(serviceData, "service_status")) {
					dataContent.put(STATUS, serviceData.getString("service_status"));
				}

				// notifications
				if (isAvailable(serviceData, "service_notifications")) {
					dataContent.put(NOTIFICATIONS, serviceData.getInt("service_notifications"));
				}

				// A missing or null blocked flag is stored as not blocked.
				dataContent.put(IS_BLOCKED, serviceData.isNull("service_segments_blocked") ? false : serviceData.getBoolean("service_segments_blocked"));

				// shared
				if (isAvailable(serviceData, "service_shared") && isAvailable(serviceData, "service_share_rights")) {
					dataContent.put(HAS_SHARE_RIGHTS, serviceData.getBoolean("service_share_rights"));
				}

				// The offset arrives in seconds and is stored in milliseconds, like ZONE_OFFSET on
				// the other paths.
				if (isAvailable(serviceData, "service_time_offset")) {
					dataContent.put(ZONE_OFFSET, serviceData.getLong("service_time_offset") * 1000);
				}

				// arming mode (informations)
				dataContent.put(ARMING_MODE, 0);

				if (isAvailable(serviceData, "service_readonly")) {
					dataContent.put(READ_ONLY, serviceData.getBoolean("service_readonly"));
				}
				if (isAvailable(serviceData, "service_information")) {
					serviceData.getJSONObject("service_information");
				}

				dataContent.put(HASH, hash);

				// optJSONObject gives null for a missing or non-object value, which leaves every
				// permission column unset.
				JSONObject permissions = serviceData.optJSONObject("service_permissions");
				if (permissions != null) {
					updateServicePermissions(permissions, dataContent);
				}
				contentValues.add(dataContent);
			}
		}

		// An empty batch writes nothing, and existing rows stay as they are.
		if (contentValues.size() > 0) {
			Application.getResolver().bulkInsert(CONTENT_URI, contentValues.toArray(new ContentValues[contentValues.size()]));
		}
	}

	private static boolean isAvailable(JSONObject json, String name){
		return !json.isNull(name);
	}



	/**
	 * Reads the stored per-section hashes of one device into a ControlUpdate. The id and type on
	 * the result come from the arguments, not from the row. Returns null when no row has that id.
	 * The column names must match those written by updateDeviceHashes, including the
	 * hasThermometer spelling.
	 */
	public static RootThread.ControlUpdate getDeviceHashes(int deviceId, String deviceType) {
		Cursor cursor;
		cursor = Application.getResolver().query(CONTENT_URI,
				new String[]{
						"hashElectrometer",
						"hashKeyboard",
						"hashPgm",
						"hashSections",
						"hashSegments",
						"hasThermometer",
						"hashAux",
						"hashPir",
						"hashEvents",
						"hashButtons",
						"hashInput",
						"hashOutput",
						"hashCounter",
						"hashThermostat",
						"hashJA100Thermostat",
						"hashImmobiliser",
						"hashPartialSections",
						"hashPeriphery",
						_ID},
				_ID + "=" + deviceId, null, null);
		// The finally block closes the cursor on both the found and not-found paths.
		try {
			if (cursor.moveToFirst()) {
				RootThread.ControlUpdate update = new RootThread.ControlUpdate();

				update.hashAux          = cursor.getString(cursor.getColumnIndex("hashAux"));
				update.hashElectrometer = cursor.getString(cursor.getColumnIndex("hashElectrometer"));
				update.hashKeyboards    = cursor.getString(cursor.getColumnIndex("hashKeyboard"));
				update.hashPgm          = cursor.getString(cursor.getColumnIndex("hashPgm"));
				update.hashSections     = cursor.getString(cursor.getColumnIndex("hashSections"));
				update.hashSegments     = cursor.getString(cursor.getColumnIndex("hashSegments"));
				update.hashThermometer  = cursor.getString(cursor.getColumnIndex("hasThermometer"));
				update.hashPir          = cursor.getString(cursor.getColumnIndex("hashPir"));
				update.hashEvents       = cursor.getString(cursor.getColumnIndex("hashEvents"));
				update.hashButtons      = cursor.getString(cursor.getColumnIndex("hashButtons"));
				update.hashInput        = cursor.getString(cursor.getColumnIndex("hashInput"));
				update.hashOutput       = cursor.getString(cursor.getColumnIndex("hashOutput"));
				update.hashCounter      = cursor.getString(cursor.getColumnIndex("hashCounter"));
				update.hashThermostat   = cursor.getString(cursor.getColumnIndex("hashThermostat"));
				update.hashJA100Thermostat = cursor.getString(cursor.getColumnIndex("hashJA100Thermostat"));
				update.hashImmobiliser  = cursor.getString(cursor.getColumnIndex("hashImmobiliser"));
				update.hashPartialSections = cursor.getString(cursor.getColumnIndex("hashPartialSections"));
				update.hashPeriphery    = cursor.getString(cursor.getColumnIndex("hashPeriphery"));

				update.serviceId        = deviceId;
				update.serviceType      = deviceType;
				return update;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}


	/**
	 * Puts the message object as JSON text into the caller's values, which the caller then writes;
	 * make decodes DEVICE_MESSAGE back into a DeviceMessage with Gson.
	 */
	public static void updateServiceMessage(JSONObject data, ContentValues values){
		try{
			Log.e("DeviceMessageDataInsert", data.toString());
			values.put(DEVICE_MESSAGE, data.toString());
		}catch (Exception ex){
			Log.e("DeviceMessageDataInsert", "updateServiceMessage", ex);
		}
	}

	/**
	 * Same pattern as updateServiceMessage for the DEVICE_SDC column, which make decodes into a
	 * DeviceSDC.
	 */
	public static void updateServiceSDC(JSONObject data, ContentValues values){
		try{
			Log.e("DeviceSDCDataInsert", data.toString());
			values.put(DEVICE_SDC, data.toString());
		}catch (Exception ex){
			Log.e("DeviceSDCDataInsert", "updateServiceSDC", ex);
		}
	}

	/**
	 * Copies the permission flags into the caller's values. optBoolean yields false for a missing
	 * key, so an absent permission is stored as denied. History is granted when either history or
	 * access_events is true.
	 */
	public static void updateServicePermissions(JSONObject permissions, ContentValues values) {
		if (permissions != null) {
			values.put(PERMISSIONS_HISTORY,                permissions.optBoolean("history") || permissions.optBoolean("access_events"));
			values.put(PERMISSIONS_SHARE,                  permissions.optBoolean("share"));
			values.put(PERMISSIONS_NOTIFICATIONS,          permissions.optBoolean("notifications"));
			values.put(PERMISSIONS_GALLERY,                permissions.optBoolean("gallery"));
			values.put(PERMISSIONS_SETTINGS,               permissions.optBoolean("settings"));
			values.put(PERMISSIONS_GEOFENCE,               permissions.optBoolean("modify_geofence"));
			values.put(PERMISSIONS_REQUEST_MEDIA,          permissions.optBoolean("request_media"));
			values.put(PERMISSIONS_CONTROLS_SECTIONS,      permissions.optBoolean("controls_sections"));
			values.put(PERMISSIONS_CONTROLS_PGS,           permissions.optBoolean("controls_pgs"));
			values.put(PERMISSIONS_CONTROLS_KEYBOARDS,     permissions.optBoolean("controls_keyboards"));
			values.put(PERMISSIONS_CONTROLS_THERMOMETERS,  permissions.optBoolean("controls_thermometers"));
			values.put(PERMISSIONS_CONTROLS_METERS,        permissions.optBoolean("controls_meters"));
			values.put(PERMISSIONS_SETTINGS_CHANGE_REGISTRATION, permissions.optBoolean("settings_change_registration"));
			values.put(PERMISSIONS_POSITION,               permissions.optBoolean("position"));
			values.put(PERMISSION_CHANGE_USER_CODE,        permissions.optBoolean("change_user_code"));
			values.put(PERMISSION_PERIPHERY_BYPASS,        permissions.optBoolean("manage_peripheries"));
		}
	}

	/** Updates service level */
	public static void updateServiceLevel(ServiceLevel level, int id) throws JSONException {
		// The single-column updaters below each build one ContentValues and write it to the row
		// whose _ID equals the given id.
		ContentValues values = new ContentValues();
		values.put(SERVICE_LEVEL, level.toString());

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + id, null);
	}

	/** Updates service name */
	public static void updateDeviceName(String name, int deviceId) throws JSONException {
		ContentValues values = new ContentValues();
		values.put(NAME, name);
		// The ASCII form is rewritten together with the name so the name-search loaders stay in
		// step with the displayed name.
		values.put(NAME_ASCII, Utils.getASCIIString(name));

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	/** Updates geofencing */
	public static void updateGeofencing(String geofencing, int deviceId) throws JSONException {
		ContentValues values = new ContentValues();
		// GEOFENCING is the column that getLoaderGeofence projects.
		values.put(GEOFENCING, geofencing);

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static void updateDevicTechnicAccess(String technicAccess, int deviceId)
			throws JSONException {
		ContentValues values = new ContentValues();
		values.put(TECHNIC_ACCESS, technicAccess);

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);

	}

	public static void updateDeviceSettingsStatus(String settingsStatus, int deviceId) throws JSONException {
		ContentValues values = new ContentValues();
		// make maps this text through Device.SettingsStatus.getType.
		values.put(SETTINGS_STATUS, settingsStatus);

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static void updateDeviceArmingMode(int armingMode, int deviceId) {
		ContentValues values = new ContentValues();
		// make maps this number through Device.ArmingMode.getType.
		values.put(ARMING_MODE, armingMode);

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static void updateDeviceSettingsLitePlusAllowed(boolean allowed, int deviceId) throws JSONException {
		ContentValues values = new ContentValues();
		values.put(SETTINGS_LITE_PLUS_ALLOWED, allowed);

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static void updateDeviceTimezone(String timezone, int id) throws JSONException {
		ContentValues values = new ContentValues();
		// The zone name is kept apart from ZONE_OFFSET, which other paths fill in milliseconds.
		values.put(ZONE_NAME, timezone);

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + id, null);
	}

	/** Updates detail service event */
	public static void updateDeviceEventState(JSONObject json, int id) throws JSONException {
		ContentValues values = new ContentValues();
		// getString throws JSONException when either key is missing, before anything is written.
		values.put(DETAIL_EVENT_TYPE, json.getString("service_events_type"));
		values.put(EVENTS, json.getString("service_events"));

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + id, null);
	}

	/** Updates device notifications settings */
	public static void updateDeviceNotificationsSettings(JSONObject json, int id) throws JSONException {
		ContentValues values = new ContentValues();
		// The max-count column is set only when the key is present.
		if (json.has("notification_contact_max_count")) {
			values.put(NOTIFICATIONS_MAX_COUNT, json.getInt("notification_contact_max_count"));
		}
		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + id, null);
	}

	/** Updates device with given values */
	public static void updateDevice(ContentValues contentValues, int id) {

		Application.getResolver().update(CONTENT_URI, contentValues, _ID + "=" + id, null);
	}

	/** update information */
	public static void updateDeviceInformations(JSONObject json, int id) throws JSONException {
		// Stores the whole information object as text in INFORMATION, which makeServiceInformation
		// and makeGeofenceServiceInformation parse later. Selected fields are also lifted into
		// their own columns: time offset and event time (both converted from seconds to
		// milliseconds), read-only flag, permissions, and the message and SDC objects.
		ContentValues values = new ContentValues();
		if (json.has("service_time_offset")) {
			values.put(ZONE_OFFSET, json.getLong("service_time_offset") * 1000);
		}

		if (json.has("service_readonly")) {
			values.put(READ_ONLY, json.getBoolean("service_readonly"));
		}

		values.put(INFORMATION, json.toString());

		if (json.has("service_permissions")) {
			DeviceMeta.updateServicePermissions(json.getJSONObject("service_permissions"), values);
		}

		// The optJSONObject check keeps a non-object value away from getJSONObject, which would
		// throw for it.
		if(json.has("service_message") && !json.isNull("service_message")){
			if(json.optJSONObject("service_message") != null) {
				Log.e("ServiceMessage", json.optJSONObject("service_message").toString());
				DeviceMeta.updateServiceMessage(json.getJSONObject("service_message"), values);
			}
		}

		if(json.has("service_sdc") && !json.isNull("service_sdc")){
			if(json.optJSONObject("service_sdc") != null){
				Log.e("ServiceMessageSDC", json.optJSONObject("service_sdc").toString());
				DeviceMeta.updateServiceSDC(json.getJSONObject("service_sdc"), values);
			}
		}
		// EVENT_TIME is overwritten only when the value is present and non-null; otherwise the
		// stored time is kept.
		if(!json.isNull("service_event_last")){
			values.put(EVENT_TIME, json.getLong("service_event_last") * 1000);
		}

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + id, null);
	}

	public static void updateEventHash(String eventHash, int deviceId) {
		ContentValues values = new ContentValues();
		// hashEvents is also one of the columns that getDeviceHashes and updateDeviceHashes handle
		// as a set.
		values.put("hashEvents", eventHash);
		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static void updatePicturesHash(String picturesHash, int deviceId) {
		ContentValues values = new ContentValues();
		// hashPictures is not part of the ControlUpdate set, so only this method writes it.
		values.put("hashPictures", picturesHash);
		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static void updateDeviceSettingsSmsPassword(boolean value, int deviceId) {
		ContentValues values = new ContentValues();
		values.put(SETTINGS_SMS_PASSWORD, value);
		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static void updateDeviceSettingsTexts(JSONObject settingsTexts, int deviceId) {
		ContentValues values = new ContentValues();
		// One text column holds the settings texts; make decodes it into both SettingsTexts and
		// SettingsTextsGd04.
		values.put(SETTINGS_TEXTS, settingsTexts.toString());
		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static void updateDeviceSettingsPassword(String password, int deviceId) {
		ContentValues values = new ContentValues();
		values.put(SETTINGS_PASSWORD, password);

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static void updateDeviceSettingsPermissionPeripheryBypass(boolean value, int deviceId) {
		ContentValues values = new ContentValues();
		values.put(PERMISSION_PERIPHERY_BYPASS, value);

		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + deviceId, null);
	}

	public static CursorLoader getLoaderGeofence(Context context, int id) {
		// Projects only GEOFENCING for the single row with this id.
		return new CursorLoader(context, CONTENT_URI, new String[]{GEOFENCING}, _ID + "=" + id, null, null);
	}

	public static void updateDeviceHashes(RootThread.ControlUpdate update) {
		// Writes every hash column from the update, nulls included, to the row update.serviceId;
		// the column names must match those read by getDeviceHashes.
		ContentValues values = new ContentValues();
		values.put("hashAux" 			, update.hashAux);
		values.put("hashElectrometer" 	, update.hashElectrometer);
		values.put("hashKeyboard" 		, update.hashKeyboards);
		values.put("hashPgm" 			, update.hashPgm);
		values.put("hashSections" 		, update.hashSections);
		values.put("hashSegments" 		, update.hashSegments);
		values.put("hasThermometer" 	, update.hashThermometer);
		values.put("hashThermostat" 	, update.hashThermostat);
		values.put("hashJA100Thermostat", update.hashJA100Thermostat);
		values.put("hashPir" 			, update.hashPir);
		values.put("hashButtons" 		, update.hashButtons);
		values.put("hashInput" 			, update.hashInput);
		values.put("hashOutput" 		, update.hashOutput);
		values.put("hashCounter" 		, update.hashCounter);
		values.put("hashImmobiliser"    , update.hashImmobiliser);
		values.put("hashPartialSections", update.hashPartialSections);
		values.put("hashPeriphery"      , update.hashPeriphery);
		Application.getResolver().update(CONTENT_URI, values, _ID + "=" + update.serviceId, null);
	}



	public static CursorLoader getServiceInformationLoader(Context context, int deviceId) {
		// Projects only INFORMATION, so column 0 of the resulting cursor is the JSON text that
		// makeServiceInformation and makeGeofenceServiceInformation read.
		return new CursorLoader(context, CONTENT_URI, new String[]{INFORMATION}, _ID + "=" + deviceId, null, null);
	}

	public static android.content.CursorLoader getLoaderNonSupportServiceInformation(Context context, int deviceId) {
		// Same query as getServiceInformationLoader, built on the framework CursorLoader instead
		// of the support one; getServiceInformationLoaderNonSupport below is identical.
		return new android.content.CursorLoader(context, CONTENT_URI, new String[]{INFORMATION}, _ID + "=" + deviceId, null, null);
	}

	public static android.content.CursorLoader getServiceInformationLoaderNonSupport(Context context, int deviceId) {
		return new android.content.CursorLoader(context, CONTENT_URI, new String[]{INFORMATION}, _ID + "=" + deviceId, null, null);
	}

	public static Device.ServiceInformation makeServiceInformation(Device.DeviceType type, Cursor cursor) throws JSONException {
		// Parses the INFORMATION JSON at column 0 of the first row. Only ATHOS and ATHOS2 produce
		// an AthosInformation; any other type, an empty cursor or a null column gives null. Each
		// field is set only when its key is present and non-null, and otherwise keeps its default.
		if (cursor.moveToFirst()) {
			String controlJson = cursor.getString(0);
			if (controlJson == null) {
				return null;
			}

			JSONObject data = new JSONObject(cursor.getString(0));

			Log.d(TAG, "makeServiceInformation, data: " + data.toString(4));
			switch (type) {
				case ATHOS:
				case ATHOS2:
					Device.AthosInformation athos = new Device.AthosInformation();

					if (!data.isNull("last_position_time")) {
						// Seconds become milliseconds, so 90 is stored as 90,000.
						athos.positionTime = data.getLong("last_position_time") * 1000;
					}

					String s;
					if (!data.isNull("last_position_address")) {
						athos.positionAddress = data.getString("last_position_address");
					}
					// Coordinates arrive as strings; a value that does not parse is logged, and
					// the field keeps its default.
					if (!data.isNull("last_position_latitude")) {
						s = data.getString("last_position_latitude");
						try {
							athos.latitude = Double.valueOf(s);
						} catch (NumberFormatException ex) {
							Log.i(TAG, "makeServiceInformation: ", ex);
						}
					}

					if (!data.isNull("last_position_longitude")) {
						s = data.getString("last_position_longitude");
						try {
							athos.longitude = Double.valueOf(s);
						} catch (NumberFormatException ex) {
							Log.i(TAG, "makeServiceInformation: ", ex);
						}
					}
					if (!data.isNull("last_position_speed")) {
						// Speed is an object that SegmentMeta.parseSectionalInformation decodes.
						athos.speed = SegmentMeta.parseSectionalInformation(data
								.getJSONObject("last_position_speed"));
					}

					if (!data.isNull("last_service_status")) {
						// isMoving is true only for the exact text moving.
						athos.isMoving = data.getString("last_service_status").equals("moving");
					}
					return athos;
			}

			return null;
		} else {
			return null;
		}
	}

	public static Geofencing makeGeofenceServiceInformation(Device.DeviceType type, Cursor cursor) throws JSONException {
		// Only an ATHOS2 row with a non-null geofence array yields a Geofencing. The array is
		// re-serialised and handed to GeofencingMeta. Every other case returns null.
		if (cursor.moveToFirst()) {
			String controlJson = cursor.getString(0);
			if (controlJson == null) {
				return null;
			}

			JSONObject data = new JSONObject(cursor.getString(0));

			switch (type) {
				case ATHOS2:
					if (!data.isNull("geofence")) {
						JSONArray geofenceData = data.getJSONArray("geofence");
						return GeofencingMeta.INSTANCE.make(geofenceData.toString());
					}
					break;
			}
			return null;
		} else {
			return null;
		}
	}

	public static SettingsTexts makeSettingsTexts(String data){
		// Reads all twelve keys with getString, which throws on a missing key. The exception is
		// caught, so the fields after the first missing key keep their defaults and a partly
		// filled object is still returned. Null input gives null.
		if(data == null){
			return null;
		} else {
			SettingsTexts settingsTexts = new SettingsTexts();

			try {
				JSONObject result = new JSONObject(data);
				settingsTexts.input0Activate = result.getString("input_0_activate");
				settingsTexts.output0ActivateSms = result.getString("output_0_activate_sms");
				settingsTexts.input0Deactivate = result.getString("input_0_deactivate");
				settingsTexts.output0DeactivateSms = result.getString("output_0_deactivate_sms");
				settingsTexts.input1Activate = result.getString("input_1_activate");
				settingsTexts.output1ActivateSms = result.getString("output_1_activate_sms");
				settingsTexts.input1Deactivate = result.getString("input_1_deactivate");
				settingsTexts.output1DeactivateSms = result.getString("output_1_deactivate_sms");
				settingsTexts.output0Activate = result.getString("output_0_activate");
				settingsTexts.output0Deactivate = result.getString("output_0_deactivate");
				settingsTexts.output1Activate = result.getString("output_1_activate");
				settingsTexts.output1Deactivate = result.getString("output_1_deactivate");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return settingsTexts;
		}
	}

	public static SettingsTextsGd04 makeSettingsTextsGd04(String data){
		// Uses optString, so each missing key becomes an empty string; only text that is not a
		// JSON object leaves every field at its default.
		if(data == null){
			return null;
		} else {
			SettingsTextsGd04 settingsTexts = new SettingsTextsGd04();

			try {
				JSONObject result = new JSONObject(data);
				settingsTexts.erased			= result.optString("erased");
				settingsTexts.error				= result.optString("error");
				settingsTexts.lineOk			= result.optString("line_ok");
				settingsTexts.ok				= result.optString("ok");
				settingsTexts.powerFail			= result.optString("power_fail");
				settingsTexts.powerOn			= result.optString("power_on");
				settingsTexts.powerRestored		= result.optString("power_restored");
				settingsTexts.status			= result.optString("status");
				settingsTexts.programOk			= result.optString("program_ok");
				settingsTexts.programError		= result.optString("program_error");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return settingsTexts;
		}
	}

	public static JSONObject makeJSonFromSettingsTextsObject(SettingsTexts data){
		// Inverse of makeSettingsTexts over the same twelve keys. A null field removes its key,
		// because JSONObject.put with null drops the mapping. Returns null for null input or on
		// JSONException.
		if(data == null){
			return null;
		} else {

			JSONObject result = new JSONObject();
			try {
				result.put("input_0_activate", data.input0Activate);
				result.put("output_0_activate_sms", data.output0ActivateSms);
				result.put("input_0_deactivate", data.input0Deactivate);
				result.put("output_0_deactivate_sms", data.output0DeactivateSms);
				result.put("input_1_activate", data.input1Activate);
				result.put("output_1_activate_sms", data.output1ActivateSms);
				result.put("input_1_deactivate", data.input1Deactivate);
				result.put("output_1_deactivate_sms", data.output1DeactivateSms);
				result.put("output_0_activate", data.output0Activate);
				result.put("output_0_deactivate", data.output0Deactivate);
				result.put("output_1_activate", data.output1Activate);
				result.put("output_1_deactivate", data.output1Deactivate);

				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	public static JSONObject makeJSonFromSettingsTextsObject(SettingsTextsGd04 data){
		// Inverse of makeSettingsTextsGd04 over the same ten keys, with the same null and error
		// handling as the overload above.
		if(data == null){
			return null;
		} else {

			JSONObject result = new JSONObject();
			try {
				result.put("erased", data.erased);
				result.put("error", data.error);
				result.put("line_ok", data.lineOk);
				result.put("ok", data.ok);
				result.put("power_fail", data.powerFail);
				result.put("power_restored", data.powerRestored);
				result.put("power_on", data.powerOn);
				result.put("program_error", data.programError);
				result.put("program_ok", data.programOk);
				result.put("status", data.status);

				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/** Returns devices */
	public static ArrayList<WidgetsThread.WidgetUpdate> getDevicesHashes() {
		// Builds one WidgetUpdate per stored row, carrying its type, id and the hash stored by
		// insert; an empty table gives an empty list.
		Cursor cursor;
		cursor = Application.getResolver().query(CONTENT_URI,
				new String[]{HASH, TYPE, _ID},
				null, null, null);

		ArrayList<WidgetsThread.WidgetUpdate> devices = new ArrayList<>(cursor.getCount());

		try {
			if (cursor.moveToFirst()) {
				do {
					WidgetsThread.WidgetUpdate update = new WidgetsThread.WidgetUpdate();
					update.widgetType = cursor.getString(cursor.getColumnIndex(TYPE));
					update.widgetId = cursor.getInt(cursor.getColumnIndex(_ID));
					update.hash = cursor.getString(cursor.getColumnIndex(HASH));
					devices.add(update);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return devices;
	}

	/** Purge existing devices */
	public static void deleteAll() {
		// insertServiceList calls this when the list is null, empty, or holds no known device.
		Application.getResolver().delete(CONTENT_URI, null, null);
	}

	/** Removes devices whose ids are not in the given list */
	public static void deleteOldWidgets(ArrayList<Integer> serviceIds) {
		// The early return keeps an empty id list from producing an empty selection.
		if (serviceIds == null || serviceIds.size() == 0) {
			return;
		}
		// Ids 3 and 7 build "_id!=3 AND _id!=7 AND ", and the trailing " AND " is cut off to give
		// "_id!=3 AND _id!=7".
		String where = "";
		for (int id : serviceIds) {
			where += _ID + "!=" + id + " AND ";
		}
		if (where.lastIndexOf(" AND ") != -1) {
			where = where.substring(0, where.lastIndexOf(" AND "));
		}

		Application.getResolver().delete(CONTENT_URI, where, null);
	}

	/** Create new row for new device */
	public static void addNewDevice(ArrayList<WidgetsThread.WidgetUpdate> devices) {
		// For each update whose id has no row yet (checked with a full getDevice query), inserts a
		// row holding only id and type; existing rows are left unchanged.
		for (WidgetsThread.WidgetUpdate device : devices) {
			if (getDevice(device.widgetId) == null) {
				ContentValues values = new ContentValues();
				values.put(_ID, device.widgetId);
				values.put(TYPE, device.widgetType);
				Application.getResolver().insert(CONTENT_URI, values);
			}
		}
	}

	/** Returns first device from service list */
	public static Device makeFromServiceList(Cursor cursor) {
		// Reads the row at the cursor's current position and does not move the cursor.
		return make(cursor);
	}

	/** Converts cursor to entity */
	public static Device make(Cursor cursor) {
		// The cursor must sit on a row and project every column read below, because getColumnIndex
		// returns -1 for a column that is not projected. Integer columns that hold flags count as
		// true when greater than zero.
		Device device = new Device();
		device.events = Device.ServiceEvent.makeEvents(cursor.getString(cursor.getColumnIndex(EVENTS)));
		device.eventTime = cursor.getLong(cursor.getColumnIndex(EVENT_TIME));
		device.eventType = Device.EventType.getType(cursor.getString(cursor.getColumnIndex(EVENT_TYPE)));
		device.index = cursor.getInt(cursor.getColumnIndex(LIST_INDEX));
		device.isOwner = cursor.getInt(cursor.getColumnIndex(IS_OWNER)) > 0;
		device.isVisible = cursor.getInt(cursor.getColumnIndex(IS_VISIBLE)) > 0;
		device.name = cursor.getString(cursor.getColumnIndex(NAME));
		device.serverId = cursor.getInt(cursor.getColumnIndex(_ID));
		device.serviceLevel = ServiceLevel.fromString(cursor.getString(cursor.getColumnIndex(SERVICE_LEVEL)));
		device.type = Device.DeviceType.getType(cursor.getString(cursor.getColumnIndex(TYPE)));
		device.isBlocked = cursor.getInt(cursor.getColumnIndex(IS_BLOCKED)) > 0;
		device.notifications = cursor.getInt(cursor.getColumnIndex(NOTIFICATIONS));
		device.notificationsMaxCount = cursor.getInt(cursor.getColumnIndex(NOTIFICATIONS_MAX_COUNT));

		device.status = Device.DeviceStatus.getType(cursor.getString(cursor.getColumnIndex(STATUS)));
		device.clickMessage = cursor.getString(cursor.getColumnIndex(CLICK_MESSAGE));
		device.zoneOffset = cursor.getLong(cursor.getColumnIndex(ZONE_OFFSET));
		device.zoneName = cursor.getString(cursor.getColumnIndex(ZONE_NAME));
		device.detailEventType = Device.EventType.getType(cursor.getString(cursor.getColumnIndex(DETAIL_EVENT_TYPE)));
		// The arming mode is stored as a number and mapped through ArmingMode.getType.
		device.armingMode = Device.ArmingMode.getType(cursor.getInt(cursor.getColumnIndex(ARMING_MODE)));
		device.settingsLitePlusAllowed = cursor.getInt(cursor.getColumnIndex(SETTINGS_LITE_PLUS_ALLOWED)) > 0;
		device.technicAccess = Device.TechnicAccess.getType(cursor.getString(cursor.getColumnIndex(TECHNIC_ACCESS)));

		device.isReadOnly = cursor.getInt(cursor.getColumnIndex(READ_ONLY)) > 0;

		device.settingsSmsPassword = cursor.getInt(cursor.getColumnIndex(SETTINGS_SMS_PASSWORD)) > 0;
		device.settingsPassword = cursor.getString(cursor.getColumnIndex(SETTINGS_PASSWORD));
		// Both settings text objects are built from the same column; the Gd04 form tolerates
		// missing keys, while the other stops filling at the first missing key.
		device.settingsTexts = makeSettingsTexts(cursor.getString(cursor.getColumnIndex(SETTINGS_TEXTS)));
		device.settingsTextsGd04 = makeSettingsTextsGd04(cursor.getString(cursor.getColumnIndex(SETTINGS_TEXTS)));

		device.settingsStatus = Device.SettingsStatus.getType(cursor.getString(cursor.getColumnIndex(SETTINGS_STATUS)));

		device.permissionsGallery = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_GALLERY)) > 0;
		device.permissionsHistory = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_HISTORY)) > 0;
		device.permissionsSettings = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_SETTINGS)) > 0;
		device.permissionsSettingsChangeRegistration = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_SETTINGS_CHANGE_REGISTRATION)) > 0;
		device.permissionsShare = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_SHARE)) > 0;
		device.permissionsNotifications = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_NOTIFICATIONS)) > 0;
		device.permissionModifyGeofence = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_GEOFENCE)) > 0;
		device.permissionRequestMedia = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_REQUEST_MEDIA)) > 0;
		device.permissionControlsKeyboards = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_CONTROLS_KEYBOARDS)) > 0;
		device.permissionControlsMeters = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_CONTROLS_METERS)) > 0;
		device.permissionControlsPgs = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_CONTROLS_PGS)) > 0;
		device.permissionControlsSections = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_CONTROLS_SECTIONS)) > 0;
		device.permissionControlsThermometers = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_CONTROLS_THERMOMETERS)) > 0;
		device.permissionPosition = cursor.getInt(cursor.getColumnIndex(PERMISSIONS_POSITION)) > 0;
		device.permissionChangeUserCode = cursor.getInt(cursor.getColumnIndex(PERMISSION_CHANGE_USER_CODE)) > 0;
		device.permissionPeripheryBypass = cursor.getInt(cursor.getColumnIndex(PERMISSION_PERIPHERY_BYPASS)) > 0;

		device.icon = Device.IconType.getType(cursor.getString(cursor.getColumnIndex(ICON)));
		device.extendedStates = makeExtendedStates(cursor);
		device.shareStatus = Device.ShareStatusType.getType(cursor.getString(cursor.getColumnIndex(SHARE_STATUS)));


		// The message JSON is decoded with Gson plus EnumAdapterFactory; a null column leaves
		// deviceMessage unset. The SDC column below is handled the same way.
		String dmdata = cursor.getString(cursor.getColumnIndex(DEVICE_MESSAGE));
		if(dmdata != null){
			Gson gson = new GsonBuilder()
					.registerTypeAdapterFactory(new EnumAdapterFactory()).create();
			Log.e("DeviceMessageData", dmdata);
			device.deviceMessage = gson.fromJson(dmdata, DeviceMessage.class);
		}

		String deviceSDCData = cursor.getString(cursor.getColumnIndex(DEVICE_SDC));
		if(deviceSDCData != null){
			Gson gson = new GsonBuilder()
					.registerTypeAdapterFactory(new EnumAdapterFactory()).create();
			Log.e("DeviceSdcData", deviceSDCData);
			device.deviceSdc = gson.fromJson(deviceSDCData, DeviceSDC.class);
		}

		return device;
	}

	/**
	 * Parses the EXTENDED_STATES text and keeps at most the first two entries. An entry without
	 * type is skipped but still uses up one of the two slots, so [{value:x},{type:A},{type:B}]
	 * yields only the state of type A. Null or empty text gives an empty list, and value is read
	 * as a string when present.
	 */
	private static ArrayList<DeviceExtendedState> makeExtendedStates(Cursor cursor) {
		ArrayList<DeviceExtendedState> states = new ArrayList<>();
		String extendedStatesJson = cursor.getString(cursor.getColumnIndex(EXTENDED_STATES));
		if(extendedStatesJson != null && !extendedStatesJson.isEmpty()){
			JsonArray array = new JsonParser().parse(extendedStatesJson).getAsJsonArray();
			if(array.size() > 0){
				for(int i = 0; i < 2 && i < array.size(); i++){
					JsonObject object = array.get(i).getAsJsonObject();
					if(object.has("type")){
						DeviceExtendedState state = new DeviceExtendedState();
						state.type = Device.ExtendedStateType.getType(object.get("type").getAsString());
						if(object.has("value")){
							state.value = object.get("value").getAsString();
						}
						states.add(state);
					}
				}
			}
		}
		return states;
	}

	/** Tests if specified device exists in database */
	private static boolean dbContains(int id, Cursor cursor) {
		// Rewinds the shared cursor and scans it linearly, so each call is one pass over all rows,
		// and the cursor is left wherever the scan stopped. A null or empty cursor counts as not
		// present.
		if (cursor == null) {
			return false;
		}
		if (!cursor.moveToFirst()) {
			return false;
		}

		for (int i = 0; i < cursor.getCount(); i++) {
			if (cursor.getInt(cursor.getColumnIndex(_ID)) == id) {
				return true;
			}
			cursor.moveToNext();
		}
		return false;
	}

	/** Returns a device */
	public static Device getDevice(int id) {
		Cursor cursor;
		// No projection is given, so make sees every column; null is returned when no row matches.
		cursor = Application.getResolver().query(CONTENT_URI, null, _ID + "=" + id, null, null);

		try {
			if (cursor.moveToFirst()) {
				return make(cursor);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return null;
	}

	/** Returns the type of a device */
	public static Device.DeviceType getDeviceType(int id) {
		Cursor cursor;
		cursor = Application.getResolver().query(CONTENT_URI, null, _ID + "=" + id, null, null);

		// UNKNOWN is returned when the cursor is null or no row matches.
		Device.DeviceType result = Device.DeviceType.UNKNOWN;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				result = Device.DeviceType.getType(cursor.getString(cursor.getColumnIndex(TYPE)));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	// Obtain loaders

	/** Obtain a loader */
	public static CursorLoader getLoader(Context context, boolean isVisible) {
		// With isVisible true the selection is "isVisible=1 AND (type!=?)"; with false it is
		// "(type!=?)". The bound argument is UNKNOWN's text, and rows are ordered by list index,
		// then name.
		String selection = (isVisible ? IS_VISIBLE + "=1" : "");
		if (!selection.isEmpty()) {
			selection += " AND ";
		}
		selection += "(" + TYPE + "!=?)";
		CursorLoader loader = new CursorLoader(context, CONTENT_URI, null, selection,
				new String[]{Device.DeviceType.UNKNOWN.toString()}, LIST_INDEX + " ASC, " + NAME + " ASC");
		return loader;
	}

	/** Obtain a loader */
	public static CursorLoader getLoader(Context context, String name) {
		// Only visible rows whose NAME_ASCII contains the ASCII form of the name match; a name
		// "abc" is bound as "%abc%".
		String selection = IS_VISIBLE + "=1 AND " + NAME_ASCII + " LIKE ?";
		String ascii = Utils.getASCIIString(name);
		CursorLoader loader = new CursorLoader(context, CONTENT_URI, null, selection,
				new String[]{"%" + ascii + "%"}, LIST_INDEX + " ASC");
		return loader;
	}

	/** Obtain a loader for a device */
	public static CursorLoader getLoader(Context context, int id) {
		return new CursorLoader(context, CONTENT_URI, null, _ID + "=" + id, null, null);
	}

	/** Obtain a loader for a device */
	public static android.content.CursorLoader getLoaderNonSupport(Context context, int id) {
		// Framework CursorLoader version of getLoader(context, id).
		return new android.content.CursorLoader(context, CONTENT_URI, null, _ID + "=" + id, null, null);
	}

	/** Obtain a loader */
	public static CursorLoader getLoader(Context context, Device.DeviceType[] types) {
		// Types A and B build "(type='A' OR type='B')", then the trailing " OR " is cut and " AND
		// isVisible=1" is appended. The type text is placed in quotes directly rather than bound
		// as an argument.
		String where = "(";
		for (Device.DeviceType type : types) {
			where += TYPE + "='" + type.toString() + "' OR ";
		}

		if (where.contains(" OR "))
			where = where.substring(0, where.lastIndexOf(" OR "));
		where += ") AND " + IS_VISIBLE + "=1";

		return new CursorLoader(context, CONTENT_URI, null, where, null, LIST_INDEX + " ASC");
	}

	/** Obtain a loader */
	public static CursorLoader getLoader(Context context, Device.DeviceType[] types, String name) {
		// Same type clause as the overload above, plus a bound LIKE filter on the ASCII form of
		// the name.
		String where = "(";
		for (Device.DeviceType type : types) {
			where += TYPE + "='" + type.toString() + "' OR ";
		}

		if (where.contains(" OR "))
			where = where.substring(0, where.lastIndexOf(" OR "));
		where += ") AND " + IS_VISIBLE + "=1";
		where += " AND " + NAME_ASCII + " LIKE ?";

		CursorLoader loader = new CursorLoader(context, CONTENT_URI, null, where,
				new String[]{"%" + Utils.getASCIIString(name) + "%"}, LIST_INDEX + " ASC");
		return loader;
	}

	/** Obtain a loader */
	public static CursorLoader getLoader(Context context, Device.DeviceType[] types, ServiceLevel level) {
		// Same type clause, plus the level's text compared with LIKE inside quotes with no
		// wildcards.
		String where = "(";
		for (Device.DeviceType type : types) {
			where += TYPE + "='" + type.toString() + "' OR ";
		}

		if (where.contains(" OR "))
			where = where.substring(0, where.lastIndexOf(" OR "));
		where += ") AND " + IS_VISIBLE + "=1";
		where += " AND " + SERVICE_LEVEL + " LIKE '" + level + "'";

		return new CursorLoader(context, CONTENT_URI, null, where, null, LIST_INDEX + " ASC");
	}

	/** Obtain a loader */
	public static CursorLoader getLoader(Context context, Device.DeviceType[] types, ServiceLevel level, String name) {
		// Combines the type, level and bound name filters of the overloads above, ordered by list
		// index.
		String where = "(";
		for (Device.DeviceType type : types) {
			where += TYPE + "='" + type.toString() + "' OR ";
		}

		if (where.contains(" OR "))
			where = where.substring(0, where.lastIndexOf(" OR "));
		where += ") AND " + IS_VISIBLE + "=1";
		where += " AND " + SERVICE_LEVEL + " LIKE '" + level + "'";
		where += " AND " + NAME_ASCII + " LIKE ?";

		CursorLoader loader = new CursorLoader(context, CONTENT_URI, null, where,
				new String[]{"%" + Utils.getASCIIString(name) + "%"}, LIST_INDEX + " ASC");
		return loader;
	}

	/**
	 * Copies one JSON value into a column only when the key exists and is non-null, and reports
	 * whether it did; any null argument returns false. The lower-case, int and long helpers below
	 * follow the same rule.
	 */
	private static boolean putString(String colName, String jsonName, JSONObject jsonData, ContentValues values) throws JSONException{
		if(colName == null || jsonName == null || jsonData == null || values == null ){
			return false;
		}

		if(jsonData.has(jsonName) && !jsonData.isNull(jsonName)){
			values.put(colName, jsonData.getString(jsonName));
			return true;
		} else {
			return false;
		}
	}

	private static boolean putStringLowerCase(String colName, String jsonName, JSONObject jsonData, ContentValues values) throws JSONException{
		if(colName == null || jsonName == null || jsonData == null || values == null ){
			return false;
		}

		if(jsonData.has(jsonName) && !jsonData.isNull(jsonName)){
			values.put(colName, jsonData.getString(jsonName).toLowerCase());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getInt also accepts numeric strings and truncates doubles, because org.json coerces them.
	 */
	private static boolean putInt(String colName, String jsonName, JSONObject jsonData, ContentValues values) throws JSONException{
		if(colName == null || jsonName == null || jsonData == null || values == null ){
			return false;
		}

		if(jsonData.has(jsonName) && !jsonData.isNull(jsonName)){
			values.put(colName, jsonData.getInt(jsonName));
			return true;
		} else {
			return false;
		}
	}


	private static boolean putLong(String colName, String jsonName, JSONObject jsonData, ContentValues values) throws JSONException{
		if(colName == null || jsonName == null || jsonData == null || values == null ){
			return false;
		}

		if(jsonData.has(jsonName) && !jsonData.isNull(jsonName)){
			long _value = jsonData.getLong(jsonName);
			// event time and zone offset arrive in seconds and are stored in milliseconds
			if(colName.equals(EVENT_TIME) || colName.equals(ZONE_OFFSET)){
				_value *= 1000;
			}

			values.put(colName, _value);
			return true;
		} else {
			return false;
		}
	}
}
