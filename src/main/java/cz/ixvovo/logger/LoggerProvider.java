/*
 * ContentProvider over a single SQLite table of log records (id, time, text). The helper is
 * created in onCreate, and each query, insert, update or delete opens the database on demand and
 * runs against the whole table; the URI only selects the provider and is not used to pick rows.
 */
package cz.ixvovo.logger;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import net.jablonet.mobile.R;

/**
 * Stores the log records of Logger in the "logs" table (_id, time, info).
 */
public class LoggerProvider extends ContentProvider {
	/** The app package + ".logger", as the manifest declares it. */
	public static final String AUTHORITY = R.class.getName().replace(".R", ".logger");
	/**
	 * Every operation uses this one table whatever the URI.
	 */
	private static final String TABLE = "logs";

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// Version 1 with an empty onUpgrade, so raising the version would keep the table as it is.
		mHelper = new SQLiteOpenHelper(getContext(), "logger.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE + "(" + Logger._ID + " integer primary key autoincrement, "
						+ Logger.TIME + " integer, " + Logger.INFO + " text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Returning true reports the provider as loaded; the database file is opened only by the
		// first query or write.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is ignored, so the selection alone picks the rows.
		return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets the same type.
		return Logger.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, which then becomes the appended id.
		return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(TABLE, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}
}
