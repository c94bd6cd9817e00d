package cz.talsazo.myjablotron.provider;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.SegmentWidget;
import cz.talsazo.myjablotron.widgets.SegmentWidgetProvider;

import java.util.ArrayList;

import net.jablonet.mobile.R;

/**
 * Android creates one instance per process and calls onCreate before serving requests. The only
 * mutable instance state is dbHelper, which onCreate sets and resetDatabase may replace, so every
 * operation must fetch its database from the current helper rather than keep one.
 */
public class DatabaseProvider extends ContentProvider {

    /**
     * Log tag used by the migration's catch block in onUpgrade.
     */
    public static String TAG = "DatabaseProvider";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * recreates most tables and so empties them. Example: a device still at version 147 that opens
     * with 149 runs the drops and also the widget migration, because 147 < 148; a device at 148
     * runs only the drops.
     */
    private static final int DATABASE_VERSION = 149;
    /**
     * The same name is used both by the helper and by resetDatabase's deleteDatabase call, so the
     * two must keep matching or a reset would delete the wrong file.
     */
    private static final String DATABASE_NAME = "data.db";

    /**
     * Set in onCreate and swapped for a fresh instance by resetDatabase. SQLiteOpenHelper opens
     * the file lazily, so holding a helper costs nothing until a method asks for a database.
     */
    private DatabaseHelper dbHelper;

    /**
     * Read from resources while the class initializes. Java runs static initializers in textual
     * order, so this field and sUriMatcher must stay above the static block that registers paths
     * under AUTHORITY; otherwise that block would see null.
     */
    public static final String AUTHORITY = Application.getStringData(R.string.authority);

    /**
     * Match codes returned by sUriMatcher. The switches below key on these values, so a code only
     * has to differ from the others and from UriMatcher.NO_MATCH (-1). A new table needs a code
     * here, an addURI call, and a case in each switch that should serve it.
     */
    private static final int DEVICES = 0;
    private static final int SEGMENTS = 1;
    private static final int KEYBOARDS = 2;
    private static final int EVENT = 3;
    private static final int IMAGES = 4;
    private static final int DATA_NEWEST = 5;
    private static final int PERIPHERY = 6;
    private static final int SERVICE_ACCESS = 7;
    private static final int SETTINGS_NAME = 8;
    private static final int SETTINGS_ELECTROMETER = 9;
    private static final int NOTIFICATIONS = 10;
    private static final int NOTIFICATION_DETAIL = 11;
    private static final int SETTINGS_USERS = 12;
    private static final int SETTINGS_COUNTER = 13;
    private static final int LOGBOOK = 14;
    private static final int PEOPLE = 15;
    private static final int THERMOMETER = 16;
    private static final int THERMOSTAT = 17;
    private static final int LOGBOOK_REPORT = 18;
    private static final int DRIVER = 19;
    private static final int ROUTE = 20;
    private static final int ROUTE_DATA = 21;
    private static final int LIFETIME = 22;
    private static final int EXPENSE = 23;
    private static final int TIMELINE = 24;
    private static final int SETTINGS_GD04_USERS = 26;
    private static final int SETTINGS_THERMOSTAT = 27;
    private static final int GALLERY = 28;
    private static final int WIDGET_SEGMENTS = 29;
    private static final int WIDGET_TEMPERATURES = 30;

    /**
     * Built with NO_MATCH as the root code, so match returns -1 for any unregistered path. That
     * value reaches the default branch of each switch.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Each table name is also the URI path segment registered in the static block, so renaming a
     * constant changes both the SQL table and the URI clients use. onUpgrade spells the table
     * names as literal strings, so a rename there has to be made by hand.
     */
    public static final String TABLE_DEVICES = "devices";
    public static final String TABLE_SEGMENTS = "segments";
    public static final String TABLE_KEYBOARDS = "keyboards";
    public static final String TABLE_EVENT = "event";
    public static final String TABLE_IMAGES = "images";
    public static final String TABLE_DATA_NEWEST = "data_newest";
    public static final String TABLE_PERIPHERY = "periphery";
    public static final String TABLE_SERVICE_ACCESS = "service_access";
    public static final String TABLE_SETTINGS_NAME = "settings_name";
    public static final String TABLE_SETTINGS_ELECTROMETER = "settings_electrometer";
    public static final String TABLE_NOTIFICATIONS = "notifications";
    public static final String TABLE_NOTIFICATION_DETAIL = "notification_detail";
    public static final String TABLE_GD02_SETTINGS_USERS = "gd02settingsUsers";
    public static final String TABLE_SETTINGS_COUNTER = "settingsCounter";
    public static final String TABLE_LOGBOOK = "logbook";
    public static final String TABLE_PEOPLE = "people";
    public static final String TABLE_THERMOMETER = "thermometer";
    public static final String TABLE_THERMOSTAT = "thermostat";
    public static final String TABLE_LOGBOOK_REPORT = "report";
    public static final String TABLE_DRIVER = "driver";
    public static final String TABLE_ROUTE = "route";
    public static final String TABLE_ROUTE_DATA = "routeData";
    public static final String TABLE_LIFETIME = "lifetime";
    public static final String TABLE_EXPENSE = "expense";
    public static final String TABLE_TIMELINE = "timeline";
    public static final String TABLE_GD04_SETTINGS_USERS = "settingsGd04Users";
    public static final String TABLE_SETTINGS_THERMOSTAT = "settings_thermostat";
    public static final String TABLE_GALLERY = "gallery";
    public static final String TABLE_WIDGET_SEGMENTS = "widget_segments";
    public static final String TABLE_WIDGET_TEMPERATURES = "widget_temperatures";

    /**
     * _id is an integer primary key without AUTOINCREMENT, so it is the rowid and its value comes
     * from the caller. The REPLACE inserts used below swap out a whole row: any column missing
     * from the values becomes NULL, except notificationsMaxCount, which falls back to its default
     * of -1. SQLite gives the boolean columns numeric affinity, and ContentValues booleans are
     * bound as 1 or 0.
     */
    private static final String CREATE_DEVICES = "create table if not exists devices(_id integer primary key, armedCount integer, disarmedCount integer, unknowns integer, extendedStates text, shareStatus text, armedPartially integer, status text, clickMessage text, events text, eventTime numeric, eventType text, list_index integer, inMotion integer, isOwner boolean, isShared boolean, hasShareRights boolean, isVisible boolean, name text, name_ascii text, serviceLevel text, type text, icon text, notifications integer, notificationsMaxCount integer DEFAULT -1, isBlocked boolean, hashElectrometer text, hashKeyboard text, hashPgm text, hashSections text, hashSegments text, hasThermometer text, hashJA100Thermostat, hashAux text, hashPir text, hash text, hashEvents text, hashPictures text, hashButtons text, hashInput text, hashOutput text, hashCounter text, hashThermostat text, hashImmobiliser text, hashPartialSections text, hashPeriphery text, information text, zoneOffset numeric, zoneName text, detailEventType text, armingMode text, settingsLitePlusAllowed boolean, technicAccess text, readOnly boolean, settingsSmsPassword boolean, settingsPassword text, settingsTexts text, lastImage numeric, settingsStatus text, geofencing text, permissionsHistory boolean, permissionsShare boolean, permissionsNotifications boolean, permissionsGallery boolean, permissionsSettings boolean, permissionsGeofence boolean, permissionsRequestMedia boolean,permissionsControlsSections boolean, permissionsControlsPgs boolean, permissionsControlsKeyboards boolean, permissionsControlsThermometers boolean, permissionsControlsMeters boolean, permissionsSettingsChangeRegistration boolean, permissionsPosition boolean, permissionsChangeUserCode boolean, permissionPeripheryBypass boolean, tileStatus text, deviceMessage text, deviceSdc text, mode text, fan_power integer, temperature real, temperature_unit text, temperature_mode text, program text);";
    /**
     * Events are keyed by a caller-supplied integer _id as well, so inserting an event whose _id
     * is already stored replaces the old row completely rather than merging fields.
     */
    private static final String CREATE_EVENT = "create table if not exists event(_id integer primary key, eventTime numeric, eventType text, eventGroup text, eventLatitude numeric, eventLongitude numeric, eventSpeed numeric, eventInformation text, serviceType text, serviceId integer, eventImage text, hasExternalImage boolean, hasExternalVideo boolean);";

    /**
     * A row can clash on _id or on the unique identifier column, and a REPLACE insert removes
     * every row it clashes with. Example: with a row at _id 4 holding identifier s1, inserting _id
     * 9 with identifier s1 deletes row 4 and leaves only row 9. A plain update that would
     * duplicate an identifier raises a constraint error instead.
     */
    private static final String CREATE_SEGMENTS = "create table if not exists segments(_id integer primary key, segmentType text, segmentSubtype text, deviceId integer, deviceType text, groupId integer, isActive boolean, isControllable boolean, key text, name text, type text, time numeric, actions text, information text,  nextSetState text, nextUnsetState text, serverId text, segmentIndex integer, loading boolean, timeLoading numeric, status text, identifier text unique, clickMessage text, segmentDependancy text);";
    /**
     * Has no primary key and no unique column, so CONFLICT_REPLACE never finds a clash. Inserting
     * the same keyboard values twice stores two rows, which differ only in SQLite's hidden rowid.
     */
    private static final String CREATE_KEYBOARDS = "create table if not exists keyboards(keyboardGroupId integer, keyboardName  text, deviceId integer);";
    /**
     * AUTOINCREMENT makes SQLite issue ids above any id ever used in this table, so deleted ids
     * are not reused. Inserts that omit _id never clash, because the table has no other unique
     * column.
     */
    private static final String CREATE_DATA_NEWEST = "create table if not exists data_newest(_id integer primary key autoincrement, eventTime numeric, eventGroup text, serviceType text, serviceId integer,type integer);";
    /**
     * imageId is unique, so a REPLACE insert that carries a known imageId deletes the old row and
     * adds a new one. Example: an image stored at _id 5 and re-inserted without _id comes back at
     * the next free id, say 9, and the URI returned by insert ends in 9, not 5.
     */
    private static final String CREATE_IMAGES = "create table if not exists images(_id integer primary key autoincrement, imageId text unique, imageTime numeric, imagePath text, imageInformation text, imageSource integer, imageHq numeric, imageContentId numeric, serviceType text, serviceId integer, imageState integer, imageRequestId text, segmentId text, segmentKey text, zoneOffset numeric, lockedToDelete boolean, imageContentType text, isCached boolean, imageIndex integer, hqRequestable boolean, isGroup boolean, videoPath text, requestStatus integer);";
    /**
     * _id is a text primary key, which SQLite does not treat as an alias for the rowid. insert
     * therefore returns the hidden integer rowid rather than this text _id, while a REPLACE insert
     * with an existing text _id still overwrites that row.
     */
    private static final String CREATE_PERIPHERY = "create table if not exists periphery(_id text primary key, serviceId integer, serviceType text, segmentId text, segmentKey text, peripheryName text, request_picture boolean, request_live_stream boolean, view_media boolean,status text, periphery_type text, summary_headline text, summary_text text, message text, location_id integer, location_title text, permission_change_status_activate boolean, permission_change_status_deactivate boolean, permission_change_status_disable boolean, permission_detail boolean,periphery_index integer, periphery_db_id integer, peripheryName_ascii text, location_title_ascii text, periphery_type_ascii text);";
    /**
     * Like most tables below, the only key is an autoincrement _id, so repeating an insert without
     * _id adds a second row instead of replacing the first.
     */
    private static final String CREATE_NOTIFICATIONS = "create table if not exists notifications(_id integer primary key autoincrement, serviceId integer, channel text, contact text);";
    private static final String CREATE_NOTIFICATION_DETAIL = "create table if not exists notification_detail(_id integer primary key autoincrement, notificationId numeric, segmentId text, segmentType text, targetType text, notificationData text, temporary boolean, allowedControlType integer);";
    private static final String CREATE_SERVICE_ACCESS = "create table if not exists service_access(_id integer primary key autoincrement, serviceId integer, rights text, rights_filepath text);";
    private static final String CREATE_SETTINGS_NAME = "create table if not exists settings_name(_id integer primary key autoincrement, serviceId integer, nameKey text, nameValue text, nameType text, nameOnWidget boolean, edited boolean);";
    private static final String CREATE_SETTINGS_ELECTROMETER = "create table if not exists settings_electrometer(_id integer primary key autoincrement, serviceId integer, segmentId text, pulseCount integer, unit text, availableUnits text, lowDefault numeric, highDefault numeric, lowPrice numeric, highPrice numeric, currency text);";
    private static final String CREATE_SETTINGS_THERMOSTAT = "create table if not exists settings_thermostat(_id integer primary key autoincrement, objectId text, thermostatIndex numeric, thermostatName text, serviceId integer, comfortableValue numeric, economicValue numeric, temperature_limits_editable boolean, hysteresis numeric, tempMin numeric, tempMax numeric, tempBelow numeric, tempAbove numeric, calibrationOffset numeric, tempTurnedOff numeric, tamper numeric, sectionReaction numeric);";
    /**
     * Each user's settings sit in flat boolean columns, with a matching ...Visible flag for each
     * option. Booleans are stored as 1 or 0, so filters should compare with 1 rather than with the
     * text true.
     */
    private static final String CREATE_SETTINGS_USERS = "create table if not exists gd02settingsUsers(_id integer primary key autoincrement, userPhone text, userOutput0Phone boolean, userOutput1Phone boolean, userInput0Report boolean, userInput1Report boolean, userOutput0Sms boolean,userOutput1Sms boolean, userPhoneAfterSend boolean, userAutoSmsSend boolean, userServiceSmsSend boolean, userName text, userEmail text, userPhoneNotificationType text, userEmailNotificationType text, userRingOnReport boolean, userSendMmsOnReport boolean, userOutput0PhoneVisible boolean, userOutput1PhoneVisible boolean, userInput0ReportVisible boolean, userInput1ReportVisible boolean, userOutput0SmsVisible boolean, userOutput1SmsVisible boolean, userPhoneAfterSendVisible boolean, userAutoSmsSendVisible boolean, userServiceSmsSendVisible boolean,userRingOnReportVisible boolean, userSendMmsOnReportVisible boolean);";
    private static final String CREATE_SETTINGS_COUNTER = "create table if not exists settingsCounter(_id integer primary key autoincrement, serviceId integer, units text, initialState integer);";
    /**
     * Logbook ids come from the caller, since _id is an integer primary key without AUTOINCREMENT.
     * dataFuelType has no declared type and so no affinity, which keeps each value in the type it
     * was bound with.
     */
    private static final String CREATE_LOGBOOK = "create table if not exists logbook(_id integer primary key, serviceType text, title text, timezone text, timezoneOffset real, isReadOnly boolean, isOwner boolean, isShared boolean, created integer, createdBy text, updated integer, updatedBy text, lastEventDate integer, ignitionStatus text, status numeric,  dataLicensePlate text, dataLocationCurrentLat numeric, dataLocationCurrentLon numeric, dataLocationCurrentTime numeric, dataLocationCurrentSpeed numeric, dataFuelType, dataMileage numeric, dataDistance numeric, dataDistanceCurrentMonth numeric, dataStreet text, dataCity text, dataCountry text, dataZipCode text, dataGeocodingFinished boolean, dataColorCode text, dataDriverDefaultId integer, dataDriverDefaultName text, dataDriverDefaultBelongsToAnotherUser boolean, dataCurrentDriverId integer, dataCurrentDriverName text, dataCurrentDriverBelongsToAnotherUser boolean, pg boolean, sharedWith text, canCurrentLocation boolean, canReadLocationHistory boolean, canModifyLocationHistory boolean, canModifySettings boolean, canShare boolean, indexNumber integer, displayedDataLocationCurrentLat numeric, displayedDataLocationCurrentLon numeric, displayedDataLocationCurrentTime numeric, displayedDataStreet text, displayedDataCity text,  displayedDataCountry text, displayedDataZipCode text, isGeocodingProccessed boolean);";
    /**
     * The type name number gives minValue numeric affinity, the same as the numeric columns beside
     * it.
     */
    private static final String CREATE_THERMOMETER = "create table if not exists thermometer(_id integer primary key autoincrement, id text, serviceId integer, minValue number, maxValue numeric, hysteresis numeric);";
    private static final String CREATE_THERMOSTAT = "create table if not exists thermostat(_id integer primary key autoincrement, id text, serviceId integer, comfortableValue numeric, economicValue numeric, hysteresis numeric);";
    /**
     * People rows are keyed by a caller-supplied integer _id, so a repeated insert with the same
     * id replaces the stored person.
     */
    private static final String CREATE_PEOPLE = "create table if not exists people(_id integer primary key, name text, street text, city text, phone text, department text, created integer, createdBy text, updated integer, updatedBy text, deletable boolean, status integer);";
    private static final String CREATE_LOGBOOK_REPORT = "create table if not exists report(_id integer primary key autoincrement, checksum text, serviceId integer, costs integer, isGlobal boolean, timeFrom numeric, timeTo numeric, distance numeric, distanceWork numeric, distancePrivate numeric, refueledBy numeric, groupBy text);";
    private static final String CREATE_DRIVER = "create table if not exists driver(_id integer primary key autoincrement, tag integer, driver_id integer, name text, belongsToAnotherUser boolean, logbook_id integer);";
    private static final String CREATE_ROUTE = "create table if not exists route(_id integer primary key autoincrement, isManuallyCreated boolean, distance numeric, completed boolean, isPrivate boolean, notes text, drivers text, driverName text, driverId integer, status integer, routeType text, created numeric, speedMax integer, duration integer, speedAvg integer, createdBy text, serviceId integer, id integer, updatedBy text, updated numeric);";
    /**
     * routeData uses a caller-supplied integer _id. routeId is a plain integer column with no
     * foreign key, so deleting a route row does not delete any rows here.
     */
    private static final String CREATE_ROUTE_DATA = "create table if not exists routeData(_id integer primary key, street text, speed integer, time numeric, lat numeric, lon numeric, mileage numeric, country text, zipCode text, city text, routeId integer, in1 integer, in2 integer, out1 integer);";
    private static final String CREATE_LIFETIME = "create table if not exists lifetime(_id integer primary key autoincrement, id integer, serviceId integer, time numeric, recordType text, notes text, created numeric, createdBy text, updated numeric, updatedBy text, status integer, mileage integer, distance integer, fuelType numeric, refueledBy numeric, consumption numeric);";
    private static final String CREATE_EXPENSE = "create table if not exists expense(_id integer primary key autoincrement, id integer, serviceId integer, time numeric, price numeric, place text, lon numeric, lat numeric, expenseType text, notes text, created numeric, createdBy text, updated numeric, updatedBy text, status integer, title text, fuelType text, volume numeric, pricePerUnit numeric);";
    private static final String CREATE_TIMELINE = "create table if not exists timeline(_id integer primary key autoincrement, id integer, serviceId integer, time numeric, startTime numeric, city text, startCity text, street text, startStreet text, place text, driverName text, driverId integer,maxSpeed numeric, distance numeric, price numeric, pricePerUnit numeric, volume numeric, mileage numeric, status integer, isPrivate boolean, timelineType text, lifetimeType text, refueledBy numeric, consumption numeric, expenseType text, completed boolean, isManuallyCreated boolean, title text, startLat numeric, startLon numeric, startGeocodingFinished boolean, endLat numeric, endLon numeric, endGeocodingFinished boolean, startCountry text, country text,expenseLat numeric, expenseLon numeric, notes text, expenseFuelType text, isSelected boolean);";
    private static final String CREATE_GD04_SETTINGS_USERS = "create table if not exists settingsGd04Users(_id integer primary key autoincrement, userPhone text, userName text,output0Call boolean, output0Sms boolean, output0Limit integer, output1Call boolean, output1Sms boolean, output1Limit integer, input0On boolean, input0Off boolean, input1On boolean, input1Off boolean, input2On boolean, input2Off boolean, input3On boolean, input3Off boolean);";
    /**
     * The date columns are text, so an ORDER BY on them compares strings character by character
     * rather than as numbers.
     */
    private static final String CREATE_GALLERY = "create table if not exists gallery(_id integer primary key autoincrement, id text, type text, status text, date text, invokerName text, objectDeviceId text, thumbnailUrl text, serverId text, eventId text, eventText text, eventDate text, eventSectionName text, eventInvokerName text, eventInvokerType text);";
    /**
     * onUpgrade keeps this table across upgrades, so onCreate's if not exists never changes an
     * existing copy. segmentSubType is the column that the version-148 migration adds to older
     * copies. Any other column added here needs its own ALTER step in onUpgrade in the same way.
     */
    private static final String CREATE_WIDGET_SEGMENTS = "create table if not exists widget_segments(_id integer primary key autoincrement, widgetId integer, userName text, segmentId text, segmentType text, deviceId integer, segmentName text, deviceName text, deviceType text, segmentPosition integer, authCode text, cardCode text, segmentKey text, segmentSubType text);";
    /**
     * Also kept across upgrades. The type name number gives value numeric affinity.
     */
    private static final String CREATE_WIDGET_TEMPERATURES = "create table if not exists widget_temperatures(_id integer primary key autoincrement, segmentId text, deviceId integer, value number, timestamp numeric);";

    static {
        sUriMatcher.addURI(AUTHORITY, TABLE_DEVICES, DEVICES);
        sUriMatcher.addURI(AUTHORITY, TABLE_SEGMENTS, SEGMENTS);
        sUriMatcher.addURI(AUTHORITY, TABLE_KEYBOARDS, KEYBOARDS);
        sUriMatcher.addURI(AUTHORITY, TABLE_EVENT, EVENT);
        sUriMatcher.addURI(AUTHORITY, TABLE_DATA_NEWEST, DATA_NEWEST);
        sUriMatcher.addURI(AUTHORITY, TABLE_IMAGES, IMAGES);
        sUriMatcher.addURI(AUTHORITY, TABLE_PERIPHERY, PERIPHERY);
        sUriMatcher.addURI(AUTHORITY, TABLE_SERVICE_ACCESS, SERVICE_ACCESS);
        sUriMatcher.addURI(AUTHORITY, TABLE_SETTINGS_NAME, SETTINGS_NAME);
        sUriMatcher.addURI(AUTHORITY, TABLE_SETTINGS_ELECTROMETER, SETTINGS_ELECTROMETER);
        sUriMatcher.addURI(AUTHORITY, TABLE_SETTINGS_THERMOSTAT, SETTINGS_THERMOSTAT);
        sUriMatcher.addURI(AUTHORITY, TABLE_NOTIFICATIONS, NOTIFICATIONS);
        sUriMatcher.addURI(AUTHORITY, TABLE_NOTIFICATION_DETAIL, NOTIFICATION_DETAIL);
        sUriMatcher.addURI(AUTHORITY, TABLE_GD02_SETTINGS_USERS, SETTINGS_USERS);
        sUriMatcher.addURI(AUTHORITY, TABLE_SETTINGS_COUNTER, SETTINGS_COUNTER);
        sUriMatcher.addURI(AUTHORITY, TABLE_LOGBOOK, LOGBOOK);
        sUriMatcher.addURI(AUTHORITY, TABLE_THERMOMETER, THERMOMETER);
        sUriMatcher.addURI(AUTHORITY, TABLE_THERMOSTAT, THERMOSTAT);
        sUriMatcher.addURI(AUTHORITY, TABLE_PEOPLE, PEOPLE);
        sUriMatcher.addURI(AUTHORITY, TABLE_LOGBOOK_REPORT, LOGBOOK_REPORT);
        sUriMatcher.addURI(AUTHORITY, TABLE_DRIVER, DRIVER);
        sUriMatcher.addURI(AUTHORITY, TABLE_ROUTE, ROUTE);
        sUriMatcher.addURI(AUTHORITY, TABLE_ROUTE_DATA, ROUTE_DATA);
        sUriMatcher.addURI(AUTHORITY, TABLE_LIFETIME, LIFETIME);
        sUriMatcher.addURI(AUTHORITY, TABLE_EXPENSE, EXPENSE);
        sUriMatcher.addURI(AUTHORITY, TABLE_TIMELINE, TIMELINE);
        sUriMatcher.addURI(AUTHORITY, TABLE_GD04_SETTINGS_USERS, SETTINGS_GD04_USERS);
        sUriMatcher.addURI(AUTHORITY, TABLE_GALLERY, GALLERY);
        sUriMatcher.addURI(AUTHORITY, TABLE_WIDGET_SEGMENTS, WIDGET_SEGMENTS);
        sUriMatcher.addURI(AUTHORITY, TABLE_WIDGET_TEMPERATURES, WIDGET_TEMPERATURES);
    }

    /**
     * Deletes rows from the matched table. A null selection deletes every row, and the return
     * value is the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The first database request after a version change runs onUpgrade inside this call, so
        // even a delete can cause the large drop-and-rebuild.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int count;

        switch (sUriMatcher.match(uri)) {

            case DEVICES:
                count = database.delete(TABLE_DEVICES, selection, selectionArgs);
                break;

            case SEGMENTS:
                count = database.delete(TABLE_SEGMENTS, selection, selectionArgs);
                break;

            case KEYBOARDS:
                count = database.delete(TABLE_KEYBOARDS, selection, selectionArgs);
                break;

            case EVENT:
                count = database.delete(TABLE_EVENT, selection, selectionArgs);
                break;

            case IMAGES:
                count = database.delete(TABLE_IMAGES, selection, selectionArgs);
                break;

            case DATA_NEWEST:
                count = database.delete(TABLE_DATA_NEWEST, selection, selectionArgs);
                break;

            case PERIPHERY:
                count = database.delete(TABLE_PERIPHERY, selection, selectionArgs);
                break;

            case SERVICE_ACCESS:
                count = database.delete(TABLE_SERVICE_ACCESS, selection, selectionArgs);
                break;

            case SETTINGS_NAME:
                count = database.delete(TABLE_SETTINGS_NAME, selection, selectionArgs);
                break;

            case SETTINGS_ELECTROMETER:
                count = database.delete(TABLE_SETTINGS_ELECTROMETER, selection, selectionArgs);
                break;

            case SETTINGS_THERMOSTAT:
                count = database.delete(TABLE_SETTINGS_THERMOSTAT, selection, selectionArgs);
                break;

            case NOTIFICATIONS:
                count = database.delete(TABLE_NOTIFICATIONS, selection, selectionArgs);
                break;

            case NOTIFICATION_DETAIL:
                count = database.delete(TABLE_NOTIFICATION_DETAIL, selection, selectionArgs);
                break;

            case SETTINGS_USERS:
                count = database.delete(TABLE_GD02_SETTINGS_USERS, selection, selectionArgs);
                break;

            case SETTINGS_COUNTER:
                count = database.delete(TABLE_SETTINGS_COUNTER, selection, selectionArgs);
                break;

            case LOGBOOK:
                count = database.delete(TABLE_LOGBOOK, selection, selectionArgs);
                break;

            case THERMOMETER:
                count = database.delete(TABLE_THERMOMETER, selection, selectionArgs);
                break;

            case THERMOSTAT:
                count = database.delete(TABLE_THERMOSTAT, selection, selectionArgs);
                break;

            case PEOPLE:
                count = database.delete(TABLE_PEOPLE, selection, selectionArgs);
                break;

            case LOGBOOK_REPORT:
                count = database.delete(TABLE_LOGBOOK_REPORT, selection, selectionArgs);
                break;

            case DRIVER:
                count = database.delete(TABLE_DRIVER, selection, selectionArgs);
                break;

            case ROUTE:
                count = database.delete(TABLE_ROUTE, selection, selectionArgs);
                break;

            case ROUTE_DATA:
                count = database.delete(TABLE_ROUTE_DATA, selection, selectionArgs);
                break;

            case LIFETIME:
                count = database.delete(TABLE_LIFETIME, selection, selectionArgs);
                break;

            case EXPENSE:
                count = database.delete(TABLE_EXPENSE, selection, selectionArgs);
                break;

            case TIMELINE:
                count = database.delete(TABLE_TIMELINE, selection, selectionArgs);
                break;

            case SETTINGS_GD04_USERS:
                count = database.delete(TABLE_GD04_SETTINGS_USERS, selection, selectionArgs);
                break;

            case GALLERY:
                count = database.delete(TABLE_GALLERY, selection, selectionArgs);
                break;

            case WIDGET_SEGMENTS:
                count = database.delete(TABLE_WIDGET_SEGMENTS, selection, selectionArgs);
                break;

            case WIDGET_TEMPERATURES:
                count = database.delete(TABLE_WIDGET_TEMPERATURES, selection, selectionArgs);
                break;

            // An unknown URI throws before any notification is sent, so observers hear nothing.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when the selection matched nothing and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Reports a MIME type for each table URI and throws for unregistered ones.
     */
    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case DEVICES:
                // Every type here uses the vnd.android.cursor.dir prefix, because each registered
                // path names a whole table rather than a single row.
                return "vnd.android.cursor.dir/vnd.talsazo.device";

            case SEGMENTS:
                return "vnd.android.cursor.dir/vnd.talsazo.segments";

            case KEYBOARDS:
                return "vnd.android.cursor.dir/vnd.talsazo.keyboards";

            case EVENT:
                return "vnd.android.cursor.dir/vnd.talsazo.event";

            case IMAGES:
                return "vnd.android.cursor.dir/vnd.talsazo.images";

            case DATA_NEWEST:
                return "vnd.android.cursor.dir/vnd.talsazo.event_newest";

            case PERIPHERY:
                return "vnd.android.cursor.dir/vnd.talsazo.peripheries";

            case SERVICE_ACCESS:
                return "vnd.android.cursor.dir/vnd.talsazo.service_access";

            case SETTINGS_NAME:
                return "vnd.android.cursor.dir/vnd.talsazo.settings_name";

            case SETTINGS_ELECTROMETER:
                return "vnd.android.cursor.dir/vnd.talsazo.settings_electrometer";

            case NOTIFICATIONS:
                return "vnd.android.cursor.dir/vnd.talsazo.notifications";

            case NOTIFICATION_DETAIL:
                return "vnd.android.cursor.dir/vnd.talsazo.notifications_detail";

            case SETTINGS_USERS:
                return "vnd.android.cursor.dir/vnd.talsazo.gd02settingsUsers";

            case SETTINGS_COUNTER:
                return "vnd.android.cursor.dir/vnd.talsazo.settings_counter";

            case LOGBOOK:
                return "vnd.android.cursor.dir/vnd.talsazo.logbook";

            case PEOPLE:
                return "vnd.android.cursor.dir/vnd.talsazo.people";

            case THERMOMETER:
                return "vnd.android.cursor.dir/vnd.talsazo.thermometer";

            case THERMOSTAT:
                return "vnd.android.cursor.dir/vnd.talsazo.thermostat";

            case LOGBOOK_REPORT:
                return "vnd.android.cursor.dir/vnd.talsazo.logbookReport";

            case DRIVER:
                return "vnd.android.cursor.dir/vnd.talsazo.driver";

            case ROUTE:
                return "vnd.android.cursor.dir/vnd.talsazo.route";

            case ROUTE_DATA:
                return "vnd.android.cursor.dir/vnd.talsazo.routeData";

            case LIFETIME:
                return "vnd.android.cursor.dir/vnd.talsazo.lifetime";

            case EXPENSE:
                return "vnd.android.cursor.dir/vnd.talsazo.expense";

            case TIMELINE:
                return "vnd.android.cursor.dir/vnd.talsazo.timeline";

            case SETTINGS_GD04_USERS:
                return "vnd.android.cursor.dir/vnd.talsazo.settingsGd04Users";

            case SETTINGS_THERMOSTAT:
                return "vnd.android.cursor.dir/vnd.talsazo.thermometer";

            case GALLERY:
                return "vnd.android.cursor.dir/vnd.talsazo.gallery";

            case WIDGET_SEGMENTS:
                return "vnd.android.cursor.dir/vnd.talsazo.segmentwidget";

            case WIDGET_TEMPERATURES:
                return "vnd.android.cursor.dir/vnd.talsazo.widget_temperatures";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Inserts one row with replace-on-conflict semantics. It returns the new row's URI under the
     * table's Meta CONTENT_URI, not under the request URI, or null when the insert yields no
     * positive row id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A writable database is needed here; if opening or upgrading fails, that failure comes
        // out of this call.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        long rowId;
        Uri insertedItemUri;

        switch (sUriMatcher.match(uri)) {
            case DEVICES:
                // CONFLICT_REPLACE deletes any existing row that clashes on the primary key or a
                // unique column before inserting, so repeating an insert with the same key
                // overwrites instead of failing. Columns absent from values end up NULL or at
                // their declared default rather than keeping the old row's data.
                rowId = database.insertWithOnConflict(TABLE_DEVICES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // Each branch pairs its table with the CONTENT_URI of its Meta class, and the
                // returned URI and the change notification are built from that base.
                insertedItemUri = DeviceMeta.CONTENT_URI;
                break;

            case SEGMENTS:
                rowId = database.insertWithOnConflict(TABLE_SEGMENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = SegmentMeta.CONTENT_URI;
                break;

            case KEYBOARDS:
                rowId = database.insertWithOnConflict(TABLE_KEYBOARDS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = KeyboardMeta.CONTENT_URI;
                break;

            case EVENT:
                rowId = database.insertWithOnConflict(TABLE_EVENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = EventMeta.CONTENT_URI;
                break;

            case IMAGES:
                rowId = database.insertWithOnConflict(TABLE_IMAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = PictureMeta.CONTENT_URI;
                break;

            case DATA_NEWEST:
                rowId = database.insertWithOnConflict(TABLE_DATA_NEWEST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = DataNewestMeta.CONTENT_URI;
                break;

            case PERIPHERY:
                rowId = database.insertWithOnConflict(TABLE_PERIPHERY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = PeripheryMeta.CONTENT_URI;
                break;

            case SERVICE_ACCESS:
                rowId = database.insertWithOnConflict(TABLE_SERVICE_ACCESS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = ServiceAccessMeta.CONTENT_URI;
                break;

            case SETTINGS_NAME:
                rowId = database.insertWithOnConflict(TABLE_SETTINGS_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = SettingsNameMeta.CONTENT_URI;
                break;

            case SETTINGS_ELECTROMETER:
                rowId = database.insertWithOnConflict(TABLE_SETTINGS_ELECTROMETER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = SettingsElectrometerMeta.CONTENT_URI;
                break;

            case NOTIFICATIONS:
                rowId = database.insertWithOnConflict(TABLE_NOTIFICATIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // The notifications and notification_detail tables both take their base URIs from
                // NotificationMetaOld, through two different constants.
                insertedItemUri = NotificationMetaOld.CONTENT_URI;
                break;

            case NOTIFICATION_DETAIL:
                rowId = database.insertWithOnConflict(TABLE_NOTIFICATION_DETAIL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = NotificationMetaOld.CONTENT_URI_DETAIL;
                break;

            case SETTINGS_USERS:
                rowId = database.insertWithOnConflict(TABLE_GD02_SETTINGS_USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = Gd02SettingsUsersMeta.CONTENT_URI;
                break;

            case SETTINGS_COUNTER:
                rowId = database.insertWithOnConflict(TABLE_SETTINGS_COUNTER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = SettingsCounterMeta.CONTENT_URI;
                break;

            case LOGBOOK:
                rowId = database.insertWithOnConflict(TABLE_LOGBOOK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = LogbookMeta.CONTENT_URI;
                break;

            case PEOPLE:
                rowId = database.insertWithOnConflict(TABLE_PEOPLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = PeopleMeta.CONTENT_URI;
                break;

                case THERMOMETER:
                rowId = database.insertWithOnConflict(TABLE_THERMOMETER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = SettingsThermometerMeta.CONTENT_URI;
                break;

            case THERMOSTAT:
                rowId = database.insertWithOnConflict(TABLE_THERMOSTAT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = SettingsThermostatMeta.CONTENT_URI;
                break;

            case LOGBOOK_REPORT:
                rowId = database.insertWithOnConflict(TABLE_LOGBOOK_REPORT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = ReportMeta.CONTENT_URI;
                break;

            case DRIVER:
                rowId = database.insertWithOnConflict(TABLE_DRIVER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = DriverMeta.CONTENT_URI;
                break;

            case ROUTE:
                rowId = database.insertWithOnConflict(TABLE_ROUTE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = RouteMeta.CONTENT_URI;
                break;

            case ROUTE_DATA:
                rowId = database.insertWithOnConflict(TABLE_ROUTE_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = RouteDataMeta.CONTENT_URI;
                break;

            case LIFETIME:
                rowId = database.insertWithOnConflict(TABLE_LIFETIME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = LifetimeMeta.CONTENT_URI;
                break;

            case EXPENSE:
                rowId = database.insertWithOnConflict(TABLE_EXPENSE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = ExpenseMeta.CONTENT_URI;
                break;

            case TIMELINE:
                rowId = database.insertWithOnConflict(TABLE_TIMELINE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = TimelineMeta.CONTENT_URI;
                break;

            case SETTINGS_GD04_USERS:
                rowId = database.insertWithOnConflict(TABLE_GD04_SETTINGS_USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = Gd04SettingsUsersMeta.CONTENT_URI;
                break;

            case SETTINGS_THERMOSTAT:
                rowId = database.insertWithOnConflict(TABLE_SETTINGS_THERMOSTAT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = SettingsJa100ThermostatMeta.CONTENT_URI;
                break;

            case GALLERY:
                rowId = database.insertWithOnConflict(TABLE_GALLERY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = GalleryMeta.CONTENT_URI;
                break;

            case WIDGET_SEGMENTS:
                rowId = database.insertWithOnConflict(TABLE_WIDGET_SEGMENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = SegmentWidgetMeta.CONTENT_URI;
                break;

            case WIDGET_TEMPERATURES:
                rowId = database.insertWithOnConflict(TABLE_WIDGET_TEMPERATURES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                insertedItemUri = WidgetTemperatureMeta.CONTENT_URI;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // insertWithOnConflict reports failure as -1, which makes insert return null and notify
        // nobody. Example: a device inserted with _id 42 gets row id 42, so the result is
        // DeviceMeta.CONTENT_URI with /42 appended, and that row URI is the one announced.
        if (rowId > 0) {
            Uri rowUri = ContentUris.withAppendedId(insertedItemUri, rowId);
            getContext().getContentResolver().notifyChange(rowUri, null);
            return rowUri;
        }
        return null;
    }

    /**
     * Only constructs the helper; no file is opened until the first getReadableDatabase or
     * getWritableDatabase call. Returning true tells Android that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Builds a single-table SELECT for the matched table and returns a live cursor. An unknown URI
     * throws before any database is opened.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No projection map or strict mode is set on the builder, so the projection and selection
        // reach SQLite exactly as the caller wrote them.
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case DEVICES:
                sqLiteQueryBuilder.setTables(TABLE_DEVICES);
                break;

            case SEGMENTS:
                sqLiteQueryBuilder.setTables(TABLE_SEGMENTS);
                break;

            case KEYBOARDS:
                sqLiteQueryBuilder.setTables(TABLE_KEYBOARDS);
                break;

            case EVENT:
                sqLiteQueryBuilder.setTables(TABLE_EVENT);
                break;

            case IMAGES:
                sqLiteQueryBuilder.setTables(TABLE_IMAGES);
                break;

            case DATA_NEWEST:
                sqLiteQueryBuilder.setTables(TABLE_DATA_NEWEST);
                break;

            case PERIPHERY:
                sqLiteQueryBuilder.setTables(TABLE_PERIPHERY);
                break;

            case SERVICE_ACCESS:
                sqLiteQueryBuilder.setTables(TABLE_SERVICE_ACCESS);
                break;

            case SETTINGS_NAME:
                sqLiteQueryBuilder.setTables(TABLE_SETTINGS_NAME);
                break;

            case SETTINGS_ELECTROMETER:
                sqLiteQueryBuilder.setTables(TABLE_SETTINGS_ELECTROMETER);
                break;

            case NOTIFICATIONS:
                sqLiteQueryBuilder.setTables(TABLE_NOTIFICATIONS);
                break;

            case NOTIFICATION_DETAIL:
                sqLiteQueryBuilder.setTables(TABLE_NOTIFICATION_DETAIL);
                break;

            case SETTINGS_USERS:
                sqLiteQueryBuilder.setTables(TABLE_GD02_SETTINGS_USERS);
                break;

            case SETTINGS_COUNTER:
                sqLiteQueryBuilder.setTables(TABLE_SETTINGS_COUNTER);
                break;

            case LOGBOOK:
                sqLiteQueryBuilder.setTables(TABLE_LOGBOOK);
                break;

            case PEOPLE:
                sqLiteQueryBuilder.setTables(TABLE_PEOPLE);
                break;

            case THERMOMETER:
                sqLiteQueryBuilder.setTables(TABLE_THERMOMETER);
                break;

            case THERMOSTAT:
                sqLiteQueryBuilder.setTables(TABLE_THERMOSTAT);
                break;

            case LOGBOOK_REPORT:
                sqLiteQueryBuilder.setTables(TABLE_LOGBOOK_REPORT);
                break;

            case DRIVER:
                sqLiteQueryBuilder.setTables(TABLE_DRIVER);
                break;

            case ROUTE:
                sqLiteQueryBuilder.setTables(TABLE_ROUTE);
                break;

            case ROUTE_DATA:
                sqLiteQueryBuilder.setTables(TABLE_ROUTE_DATA);
                break;

            case LIFETIME:
                sqLiteQueryBuilder.setTables(TABLE_LIFETIME);
                break;

            case EXPENSE:
                sqLiteQueryBuilder.setTables(TABLE_EXPENSE);
                break;

            case TIMELINE:
                sqLiteQueryBuilder.setTables(TABLE_TIMELINE);
                break;

            case SETTINGS_GD04_USERS:
                sqLiteQueryBuilder.setTables(TABLE_GD04_SETTINGS_USERS);
                break;

            case SETTINGS_THERMOSTAT:
                sqLiteQueryBuilder.setTables(TABLE_SETTINGS_THERMOSTAT);
                break;

            case GALLERY:
                sqLiteQueryBuilder.setTables(TABLE_GALLERY);
                break;

            case WIDGET_SEGMENTS:
                sqLiteQueryBuilder.setTables(TABLE_WIDGET_SEGMENTS);
                break;

            case WIDGET_TEMPERATURES:
                sqLiteQueryBuilder.setTables(TABLE_WIDGET_TEMPERATURES);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // A readable database is requested only after the URI has been checked. Like the writable
        // one, this request can run onCreate or onUpgrade on first use.
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // groupBy and having are always null here. A null projection returns every column, and a
        // null sortOrder leaves the order to SQLite.
        Cursor cursor = sqLiteQueryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the cursor on the request URI lets it learn of later notifyChange calls on
        // that URI from delete, update and the bulk methods, so loaders can re-query.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * The only method name acted on is bulkUpdateOrInsert; any other name does nothing, and the
     * result is always null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (method.equals("bulkUpdateOrInsert")) {
            // extras must hold an ArrayList<ContentValues> under the key cv and the target table
            // URI under the key uri. If cv is missing, the cast yields null and the size call
            // below throws.
            ArrayList<ContentValues> cv = (ArrayList<ContentValues>) extras.getSerializable("cv");
            Uri uri = extras.getParcelable("uri");
            // The list is copied into an array because bulkUpdateOrInsert takes ContentValues[];
            // its row count is discarded.
            bulkUpdateOrInsert(uri, cv.toArray(new ContentValues[cv.size()]));
        }
        return null;
    }

    /**
     * Upserts many rows in one transaction: each row is first updated by its _id and, if no stored
     * row matched, inserted. The result is the number of input rows, not the number changed.
     */
    public int bulkUpdateOrInsert(Uri uri, ContentValues[] contentValues) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String tableName = null;

        // Resolves the table from the match code, with the same code-to-table pairs as bulkInsert.
        switch (sUriMatcher.match(uri)) {
            case DEVICES:
                tableName = TABLE_DEVICES;
                break;

            case SEGMENTS:
                tableName = TABLE_SEGMENTS;
                break;

            case KEYBOARDS:
                tableName = TABLE_KEYBOARDS;
                break;

            case EVENT:
                tableName = TABLE_EVENT;
                break;

            case IMAGES:
                tableName = TABLE_IMAGES;
                break;

            case DATA_NEWEST:
                tableName = TABLE_DATA_NEWEST;
                break;

            case PERIPHERY:
                tableName = TABLE_PERIPHERY;
                break;

            case SERVICE_ACCESS:
                tableName = TABLE_SERVICE_ACCESS;
                break;

            case SETTINGS_NAME:
                tableName = TABLE_SETTINGS_NAME;
                break;

            case SETTINGS_ELECTROMETER:
                tableName = TABLE_SETTINGS_ELECTROMETER;
                break;

            case NOTIFICATIONS:
                tableName = TABLE_NOTIFICATIONS;
                break;

            case NOTIFICATION_DETAIL:
                tableName = TABLE_NOTIFICATION_DETAIL;
                break;

            case SETTINGS_USERS:
                tableName = TABLE_GD02_SETTINGS_USERS;
                break;

            case SETTINGS_COUNTER:
                tableName = TABLE_SETTINGS_COUNTER;
                break;

            case LOGBOOK:
                tableName = TABLE_LOGBOOK;
                break;

            case PEOPLE:
                tableName = TABLE_PEOPLE;
                break;

            case THERMOMETER:
                tableName = TABLE_THERMOMETER;
                break;

            case THERMOSTAT:
                tableName = TABLE_THERMOSTAT;
                break;

            case LOGBOOK_REPORT:
                tableName = TABLE_LOGBOOK_REPORT;
                break;

            case DRIVER:
                tableName = TABLE_DRIVER;
                break;

            case ROUTE:
                tableName = TABLE_ROUTE;
                break;

            case ROUTE_DATA:
                tableName = TABLE_ROUTE_DATA;
                break;

            case LIFETIME:
                tableName = TABLE_LIFETIME;
                break;

            case EXPENSE:
                tableName = TABLE_EXPENSE;
                break;

            case TIMELINE:
                tableName = TABLE_TIMELINE;
                break;

            case SETTINGS_GD04_USERS:
                tableName = TABLE_GD04_SETTINGS_USERS;
                break;

            case SETTINGS_THERMOSTAT:
                tableName = TABLE_SETTINGS_THERMOSTAT;
                break;

            case GALLERY:
                tableName = TABLE_GALLERY;
                break;

            case WIDGET_SEGMENTS:
                tableName = TABLE_WIDGET_SEGMENTS;
                break;

            case WIDGET_TEMPERATURES:
                tableName = TABLE_WIDGET_TEMPERATURES;
                break;

            default:
                break;
        }

        // One transaction covers the whole batch, so either every row lands or, if any statement
        // throws, none of them do.
        database.beginTransaction();
        try {
            for (ContentValues cv : contentValues) {
                // Each row is matched by its own _id, which is pasted into the WHERE text in its
                // string form. Example: rows with _id 1, 2 and 7 against a table holding 1 and 2
                // update rows 1 and 2, then the update for 7 touches 0 rows and falls through to
                // the insert. A row without _id gives the clause _id=null, which matches nothing.
                long updatedRows = database.update(tableName, cv, "_id=" + cv.getAsString("_id"), null);
                Log.e("database", "update");
                // The two paths differ for columns a row leaves out: an update keeps their stored
                // values, while the REPLACE insert starts from an empty row with only declared
                // defaults.
                if (updatedRows == 0) {
                    database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    Log.e("database", "insert");
                }
            }

            // Marking success before the finally block makes endTransaction commit. An exception
            // thrown anywhere in the loop skips this line, so endTransaction rolls everything
            // back.
            database.setTransactionSuccessful();
            // Observers of the request URI are notified once for the whole batch, not once per
            // row.
            getContext().getContentResolver().notifyChange(uri, null);
            // Returns the input length, so a batch of 3 reports 3 whether it caused three updates,
            // three inserts or a mix.
            return contentValues.length;

        } finally {
            // endTransaction is skipped if the database has been closed meanwhile, which avoids a
            // second exception thrown from the finally block.
            if (database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Inserts every row with replace-on-conflict semantics in one transaction, and returns the
     * number of input rows once all of them succeed.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] cvArray) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // A closed database makes the method return 0 without touching any rows or sending a
        // notification.
        if (!database.isOpen()) {
            return 0;
        }

        String tableName = null;

        switch (sUriMatcher.match(uri)) {
            case DEVICES:
                tableName = TABLE_DEVICES;
                break;

            case SEGMENTS:
                tableName = TABLE_SEGMENTS;
                break;

            case KEYBOARDS:
                tableName = TABLE_KEYBOARDS;
                break;

            case EVENT:
                tableName = TABLE_EVENT;
                break;

            case IMAGES:
                tableName = TABLE_IMAGES;
                break;

            case DATA_NEWEST:
                tableName = TABLE_DATA_NEWEST;
                break;

            case PERIPHERY:
                tableName = TABLE_PERIPHERY;
                break;

            case SERVICE_ACCESS:
                tableName = TABLE_SERVICE_ACCESS;
                break;

            case SETTINGS_NAME:
                tableName = TABLE_SETTINGS_NAME;
                break;

            case SETTINGS_ELECTROMETER:
                tableName = TABLE_SETTINGS_ELECTROMETER;
                break;

            case NOTIFICATIONS:
                tableName = TABLE_NOTIFICATIONS;
                break;

            case NOTIFICATION_DETAIL:
                tableName = TABLE_NOTIFICATION_DETAIL;
                break;

            case SETTINGS_USERS:
                tableName = TABLE_GD02_SETTINGS_USERS;
                break;

            case SETTINGS_COUNTER:
                tableName = TABLE_SETTINGS_COUNTER;
                break;

            case LOGBOOK:
                tableName = TABLE_LOGBOOK;
                break;

            case PEOPLE:
                tableName = TABLE_PEOPLE;
                break;

            case THERMOMETER:
                tableName = TABLE_THERMOMETER;
                break;

            case THERMOSTAT:
                tableName = TABLE_THERMOSTAT;
                break;

            case LOGBOOK_REPORT:
                tableName = TABLE_LOGBOOK_REPORT;
                break;

            case DRIVER:
                tableName = TABLE_DRIVER;
                break;

            case ROUTE:
                tableName = TABLE_ROUTE;
                break;

            case ROUTE_DATA:
                tableName = TABLE_ROUTE_DATA;
                break;

            case LIFETIME:
                tableName = TABLE_LIFETIME;
                break;

            case EXPENSE:
                tableName = TABLE_EXPENSE;
                break;

            case TIMELINE:
                tableName = TABLE_TIMELINE;
                break;

            case SETTINGS_GD04_USERS:
                tableName = TABLE_GD04_SETTINGS_USERS;
                break;

            case SETTINGS_THERMOSTAT:
                tableName = TABLE_SETTINGS_THERMOSTAT;
                break;

            case GALLERY:
                tableName = TABLE_GALLERY;
                break;

            case WIDGET_SEGMENTS:
                tableName = TABLE_WIDGET_SEGMENTS;
                break;

            case WIDGET_TEMPERATURES:
                tableName = TABLE_WIDGET_TEMPERATURES;
                break;
        }

        // The transaction makes the batch all-or-nothing and avoids a separate commit for each
        // row.
        database.beginTransaction();
        try {
            for (ContentValues cv : cvArray) {
                // Rows that clash on a key replace the stored row, exactly as in insert.
                long rowId = database.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

                // A -1 row id stops the loop by throwing. Because setTransactionSuccessful has not
                // run, endTransaction in the finally block rolls back the rows already inserted in
                // this batch, and nothing is notified.
                if (rowId < 0) {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
            }
            database.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);
            // For an empty array the transaction commits nothing, observers are still notified,
            // and the result is 0.
            return cvArray.length;

        } finally {
            if (database.isOpen()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Updates the rows matched by selection in the matched table; a null selection updates every
     * row. Unlike delete, insert and query, this method reports failures as 0 instead of throwing
     * them.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Starts at 0 so that both caught failure paths below return 0.
        int count = 0;
        try {
            switch (sUriMatcher.match(uri)) {
                case DEVICES:
                    count = database.update(TABLE_DEVICES, values, selection, selectionArgs);
                    break;

                case SEGMENTS:
                    count = database.update(TABLE_SEGMENTS, values, selection, selectionArgs);
                    break;

                case KEYBOARDS:
                    count = database.update(TABLE_KEYBOARDS, values, selection, selectionArgs);
                    break;

                case EVENT:
                    count = database.update(TABLE_EVENT, values, selection, selectionArgs);
                    break;

                case IMAGES:
                    count = database.update(TABLE_IMAGES, values, selection, selectionArgs);
                    break;

                case DATA_NEWEST:
                    count = database.update(TABLE_DATA_NEWEST, values, selection, selectionArgs);
                    break;

                case PERIPHERY:
                    count = database.update(TABLE_PERIPHERY, values, selection, selectionArgs);
                    break;

                case SERVICE_ACCESS:
                    count = database.update(TABLE_SERVICE_ACCESS, values, selection, selectionArgs);
                    break;

                case SETTINGS_NAME:
                    count = database.update(TABLE_SETTINGS_NAME, values, selection, selectionArgs);
                    break;

                case SETTINGS_ELECTROMETER:
                    count = database.update(TABLE_SETTINGS_ELECTROMETER, values, selection, selectionArgs);
                    break;

                case NOTIFICATIONS:
                    count = database.update(TABLE_NOTIFICATIONS, values, selection, selectionArgs);
                    break;

                case NOTIFICATION_DETAIL:
                    count = database.update(TABLE_NOTIFICATION_DETAIL, values, selection, selectionArgs);
                    break;

                case SETTINGS_USERS:
                    count = database.update(TABLE_GD02_SETTINGS_USERS, values, selection, selectionArgs);
                    break;

                case SETTINGS_COUNTER:
                    count = database.update(TABLE_SETTINGS_COUNTER, values, selection, selectionArgs);
                    break;

                case LOGBOOK:
                    count = database.update(TABLE_LOGBOOK, values, selection, selectionArgs);
                    break;

                case PEOPLE:
                    count = database.update(TABLE_PEOPLE, values, selection, selectionArgs);
                    break;

                case THERMOMETER:
                    count = database.update(TABLE_THERMOMETER, values, selection, selectionArgs);
                    break;

                case THERMOSTAT:
                    count = database.update(TABLE_THERMOSTAT, values, selection, selectionArgs);
                    break;

                case LOGBOOK_REPORT:
                    count = database.update(TABLE_LOGBOOK_REPORT, values, selection, selectionArgs);
                    break;

                case DRIVER:
                    count = database.update(TABLE_DRIVER, values, selection, selectionArgs);
                    break;

                case ROUTE:
                    count = database.update(TABLE_ROUTE, values, selection, selectionArgs);
                    break;

                case ROUTE_DATA:
                    count = database.update(TABLE_ROUTE_DATA, values, selection, selectionArgs);
                    break;

                case LIFETIME:
                    count = database.update(TABLE_LIFETIME, values, selection, selectionArgs);
                    break;

                case EXPENSE:
                    count = database.update(TABLE_EXPENSE, values, selection, selectionArgs);
                    break;

                case TIMELINE:
                    count = database.update(TABLE_TIMELINE, values, selection, selectionArgs);
                    break;

                case SETTINGS_GD04_USERS:
                    count = database.update(TABLE_GD04_SETTINGS_USERS, values, selection, selectionArgs);
                    break;

                case SETTINGS_THERMOSTAT:
                    count = database.update(TABLE_SETTINGS_THERMOSTAT, values, selection, selectionArgs);
                    break;

                case GALLERY:
                    count = database.update(TABLE_GALLERY, values, selection, selectionArgs);
                    break;

                case WIDGET_SEGMENTS:
                    count = database.update(TABLE_WIDGET_SEGMENTS, values, selection, selectionArgs);
                    break;

                case WIDGET_TEMPERATURES:
                    count = database.update(TABLE_WIDGET_TEMPERATURES, values, selection, selectionArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (IllegalArgumentException e) {
            // The IllegalArgumentException thrown by the default branch is caught here, so an
            // unknown URI is only logged and returns 0.
            Log.e("Unknown URI", uri.toString());
        } catch (SQLiteConstraintException constraintException) {
            // A constraint clash, such as an update that would give two segments the same
            // identifier or two images the same imageId, is logged and reported as 0 rows changed,
            // with no row updated.
            Log.e("SQLite DB", "SQLiteConstraintException");
            constraintException.printStackTrace();
        }

        // The notification is sent on every path, including an unknown URI and a constraint
        // failure.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Deletes the whole database file. With sendSettingsUpdateIntent set it asks the segment
     * widgets to reset; otherwise it rebuilds the database and puts the widget rows back.
     */
    public void resetDatabase(boolean sendSettingsUpdateIntent) {
        // Widget rows are read before the file is deleted, because deletion removes
        // widget_segments together with everything else. Only the else branch writes this list
        // back.
        ArrayList<SegmentWidget> mWidgetSegment = SegmentWidgetMeta.getAllRecords();

        // Closing the helper first releases its connection, so deleteDatabase can remove the file
        // and its side files.
        dbHelper.close();

        Context context = getContext();
        // If there is no context the file stays in place, though the helper has already been
        // closed.
        if (context != null)
            context.deleteDatabase(DATABASE_NAME);

        if (sendSettingsUpdateIntent) {
            // In this branch dbHelper keeps the closed helper, which SQLiteOpenHelper reopens on
            // its next get call, creating a new empty file through onCreate. The saved widget list
            // is not used here.
            Intent dataChanged = new Intent(getContext(), SegmentWidgetProvider.class);
            dataChanged.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            // Collects the id of every widget that SegmentWidgetProvider serves, so the update
            // broadcast covers all of them.
            int[] widgetIds = AppWidgetManager.getInstance(getContext()).getAppWidgetIds(new ComponentName(getContext(), SegmentWidgetProvider.class));
            dataChanged.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            // ACTION_RESET is an extra flag on a standard widget-update broadcast;
            // SegmentWidgetProvider decides what a reset means.
            dataChanged.putExtra(SegmentWidgetProvider.ACTION_RESET, true);
            getContext().sendBroadcast(dataChanged);
        } else {
            // Recreate the database and restore the widget configuration saved above
            dbHelper = new DatabaseHelper(getContext());
            // dbHelper is replaced before SegmentWidgetMeta.insertBulk is called with the saved
            // list, and closed only after it returns.
            SegmentWidgetMeta.insertBulk(mWidgetSegment);
            // Closing releases the new connection; the next get call reopens the rebuilt file.
            dbHelper.close();
        }
    }

    /**
     * Inner class bound to its provider. SQLiteOpenHelper compares the file's stored version with
     * DATABASE_VERSION when it opens the file, then calls onCreate for a new file or onUpgrade for
     * an older one.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // A null CursorFactory gives the standard cursors; the name and version come from the
            // provider's constants.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs when the file has no schema yet, that is on first open or after resetDatabase
         * deleted it; onUpgrade also calls it directly. Every statement uses if not exists, so
         * running it on a database that already has tables creates only the missing ones.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(CREATE_DEVICES);
            database.execSQL(CREATE_SEGMENTS);
            database.execSQL(CREATE_KEYBOARDS);
            database.execSQL(CREATE_EVENT);
            database.execSQL(CREATE_DATA_NEWEST);
            database.execSQL(CREATE_IMAGES);
            database.execSQL(CREATE_PERIPHERY);
            database.execSQL(CREATE_SERVICE_ACCESS);
            database.execSQL(CREATE_SETTINGS_NAME);
            database.execSQL(CREATE_SETTINGS_ELECTROMETER);
            database.execSQL(CREATE_SETTINGS_THERMOSTAT);
            database.execSQL(CREATE_NOTIFICATIONS);
            database.execSQL(CREATE_NOTIFICATION_DETAIL);
            database.execSQL(CREATE_SETTINGS_USERS);
            database.execSQL(CREATE_SETTINGS_COUNTER);
            database.execSQL(CREATE_LOGBOOK);
            database.execSQL(CREATE_THERMOMETER);
            database.execSQL(CREATE_THERMOSTAT);
            database.execSQL(CREATE_PEOPLE);
            database.execSQL(CREATE_LOGBOOK_REPORT);
            database.execSQL(CREATE_DRIVER);
            database.execSQL(CREATE_ROUTE);
            database.execSQL(CREATE_ROUTE_DATA);
            database.execSQL(CREATE_LIFETIME);
            database.execSQL(CREATE_EXPENSE);
            database.execSQL(CREATE_TIMELINE);
            database.execSQL(CREATE_GD04_SETTINGS_USERS);
            database.execSQL(CREATE_GALLERY);
            database.execSQL(CREATE_WIDGET_SEGMENTS);
            database.execSQL(CREATE_WIDGET_TEMPERATURES);
        }

        /**
         * Discards most cached tables instead of migrating them, patches the kept widget table for
         * very old versions, then rebuilds the dropped tables with the current schema.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Every table is dropped except settings_thermostat, widget_segments and
            // widget_temperatures. Those three keep their rows and their old columns through an
            // upgrade, while all the others come back empty.
            database.execSQL("DROP TABLE IF EXISTS devices");
            database.execSQL("DROP TABLE IF EXISTS segments");
            database.execSQL("DROP TABLE IF EXISTS keyboards");
            database.execSQL("DROP TABLE IF EXISTS event");
            database.execSQL("DROP TABLE IF EXISTS data_newest");
            database.execSQL("DROP TABLE IF EXISTS images");
            database.execSQL("DROP TABLE IF EXISTS periphery");
            database.execSQL("DROP TABLE IF EXISTS service_access");
            database.execSQL("DROP TABLE IF EXISTS settings_name");
            database.execSQL("DROP TABLE IF EXISTS settings_electrometer");
            database.execSQL("DROP TABLE IF EXISTS notifications");
            database.execSQL("DROP TABLE IF EXISTS notification_detail");
            database.execSQL("DROP TABLE IF EXISTS gd02settingsUsers");
            database.execSQL("DROP TABLE IF EXISTS settingsCounter");
            database.execSQL("DROP TABLE IF EXISTS logbook");
            database.execSQL("DROP TABLE IF EXISTS thermometer");
            database.execSQL("DROP TABLE IF EXISTS thermostat");
            database.execSQL("DROP TABLE IF EXISTS people");
            database.execSQL("DROP TABLE IF EXISTS report");
            database.execSQL("DROP TABLE IF EXISTS driver");
            database.execSQL("DROP TABLE IF EXISTS route");
            database.execSQL("DROP TABLE IF EXISTS routeData");
            database.execSQL("DROP TABLE IF EXISTS lifetime");
            database.execSQL("DROP TABLE IF EXISTS expense");
            database.execSQL("DROP TABLE IF EXISTS timeline");
            database.execSQL("DROP TABLE IF EXISTS settingsGd04Users");
            database.execSQL("DROP TABLE IF EXISTS gallery");

            // The widget table is kept; older versions lack the segmentSubType column
            if(oldVersion < 148){
                // The whole migration sits in one try, so a failing step skips only the steps
                // after it inside the block.
                try {
                    // sqlite_master lists the schema's objects, so a non-empty result means a
                    // widget_segments table exists. On a database that never had one, the count is
                    // 0, nothing is altered, and onCreate later creates it with the column.
                    String sqlQuery = String.format("select DISTINCT tbl_name from sqlite_master where tbl_name = '%s'", TABLE_WIDGET_SEGMENTS);
                    Cursor cursor = database.rawQuery(sqlQuery, null);

                    if(cursor != null) {
                        if(cursor.getCount() > 0){
                            cursor.close();
                            // The query runs only so that its column names can be read;
                            // getColumnIndex returns -1 when segmentSubType is absent.
                            cursor = database.rawQuery("SELECT * FROM widget_segments", null);

                            if(cursor.getColumnIndex("segmentSubType") < 0){
                                // ALTER TABLE ADD COLUMN keeps the existing widget rows. The
                                // rebuild path cannot add the column, because onCreate's if not
                                // exists leaves an existing table as it is.
                                String updateQuery = String.format("ALTER TABLE %s ADD COLUMN segmentSubType text", TABLE_WIDGET_SEGMENTS);
                                database.execSQL(updateQuery);

                                // Every existing widget row gets the value section, so none is
                                // left with NULL in the new column; rows written later carry their
                                // own value.
                                updateQuery = String.format("UPDATE %s SET segmentSubType = 'section'", TABLE_WIDGET_SEGMENTS);
                                database.execSQL(updateQuery);

                                cursor.close();
                            }
                        }

                        // Closes whichever cursor is still held: the sqlite_master cursor when the
                        // table is missing, otherwise the SELECT cursor.
                        cursor.close();
                    }

                } catch (Exception e) {
                    // A failure is logged and the upgrade carries on, so the rebuild still runs; a
                    // widget table that failed to receive the column stays without it.
                    Log.e(TAG, e.getMessage());
                }
            }

            // Called on every upgrade, after the drops and before the tables are recreated.
            Utils.clearChecksums();

            // Recreates the dropped tables with the current schema and leaves the three kept
            // tables as they were.
            onCreate(database);
        }

    }

}
