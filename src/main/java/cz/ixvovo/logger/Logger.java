/*
 * Records timestamped text entries as rows of a content-provider table, prunes the oldest rows as
 * new ones arrive, and can export every row to a text file on external storage and offer it
 * through a share chooser. The single enum instance holds all state. init must run first: insert
 * writes through the query handler that init creates, and Share uses the application that init
 * stores. init also registers the instance for activity lifecycle callbacks, which switch a
 * running flag as activities resume and stop. Inserts are dropped unless a stored preference
 * allows logging and the app is not in local debug.
 */
package cz.ixvovo.logger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;

import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.jablonet.mobile.R;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public enum Logger implements BaseColumns, Application.ActivityLifecycleCallbacks {
	INSTANCE;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Marks that a resume has happened since the last stop and remembers which activity it
		// was, so the next stop of a different activity counts as moving between screens.
		isNavigating = true;
		lastActivity = activity.getLocalClassName();
		if (!isRunning) {
			start();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Stopping the last resumed activity means the app went to background
		if (activity.getLocalClassName().equals(lastActivity)) {
			stop();
		} else {
			// A stop of some other activity clears the navigating mark only once. A second such
			// stop with no resume in between sets the running flag off.
			if (isNavigating) {
				isNavigating = false;
			} else {
				stop();
			}
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	/**
	 * Overrides no completion callbacks, so inserts started through it run off the calling thread
	 * and their results are ignored.
	 */
	private class LoggeQueryHandler extends AsyncQueryHandler {
		public LoggeQueryHandler(ContentResolver cr) {
			super(cr);
		}
	}

	/**
	 * The content URI for this table.
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://" + LoggerProvider.AUTHORITY + "/logs");

	/**
	 * The mime type of a directory of items.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.kaktus.log";
	public static final String LOG_FILE = "log.txt";


	/**
	 * The textual info data
	 * <P>Type: TEXT</P>
	 */
	public static final String INFO = "info";
	public static final String TIME = "time";
	/**
	 * Created in init; insert needs it to be set.
	 */
	private LoggeQueryHandler mHandler;
	private boolean isRunning;
	private String lastActivity;
	private boolean isNavigating;
	private cz.talsazo.myjablotron.common.Application mApplication;
	/**
	 * Inserts since the last prune. It only climbs to 9 before insert resets it.
	 */
	private int mInsertCount;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void init(cz.talsazo.myjablotron.common.Application application) {
		// On these old API levels init returns before any state is set up or callbacks are
		// registered.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return;
		}

		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/"
				+ application.getPackageName());
		File file = new File(folder.getPath() + "/" + LOG_FILE);

		// The file is deleted before the folder because deleting a directory fails while it still
		// holds files.
		file.delete();
		folder.delete();


		mInsertCount = 0;
		mApplication = application;
		mHandler = new LoggeQueryHandler(application.getContentResolver());
		application.registerActivityLifecycleCallbacks(this);
		start();
	}

	public void start() {
		isRunning = true;
	}

	public void stop() {
		isRunning = false;
	}

	public void insert(String info) {
		// User has not agreed to the use of log, data will not be logged
		if (!StoreHelper.INSTANCE
				.getBoolean(cz.talsazo.myjablotron.common.Application.getApplication()
						.getString(R.string.helpImproveKey)) || cz.talsazo.myjablotron.common.Application
				.isLocalDebug()) {
			return;
		}

		//delete old data every 10th insert
		if (mInsertCount == 9) {
			deleteOld(cz.talsazo.myjablotron.common.Application.getApplication());
			mInsertCount = 0;
		}

		mInsertCount += 1;

		ContentValues values = new ContentValues();
		values.put(TIME, System.currentTimeMillis());
		values.put(INFO, info);
		// Queued on the handler with token 0 and a fresh cookie. The row is written asynchronously
		// and no result is checked.
		mHandler.startInsert(0, new Object(), CONTENT_URI, values);
	}

	/**
	 * Returns every row in whatever order the provider gives. The caller owns the cursor and must
	 * close it.
	 */
	public Cursor querry(Context context) {
		return context.getContentResolver().query(CONTENT_URI, null, null, null, null);
	}

	public void deleteAll(Context context) {
		context.getContentResolver().delete(CONTENT_URI, null, null);
	}

	/**
	 * Keeps the newest logRecords rows. With a limit of 3 and times 50, 40, 30, 20 and 10,
	 * position 2 holds 30, so the rows at 20 and 10 are deleted. Rows sharing the cutoff time are
	 * all kept, so more than the limit can remain.
	 */
	public void deleteOld(Context context) {
		int numberOfRecords = context.getApplicationContext().getResources().getInteger(R.integer.logRecords);
		Cursor cursor = context.getContentResolver()
				.query(CONTENT_URI, null, null, null, TIME + " DESC");

		if (cursor.getCount() > numberOfRecords) {

			try {
				cursor.moveToPosition(numberOfRecords - 1);

				long t = cursor.getLong(cursor.getColumnIndex(TIME));

				cursor.close();

				context.getContentResolver().delete(CONTENT_URI, TIME + "<" + t, null);
			} catch (IllegalStateException ex) {
				Utils.logError("Logger", ex.getMessage() + ex.getCause());
				Utils.showSimpleErrorToast();
			}
		}
		cursor.close();
	}

	/**
	 * Writes all rows to log.txt in a folder named after the package on external storage,
	 * overwriting any earlier export. If that works, it opens a chooser to send the file.
	 */
	public void Share() {
		new AsyncTask<Void, Void, Void>() {
			private boolean mFailed;

			@Override
			protected Void doInBackground(Void... params) {
				Cursor cursor = Logger.INSTANCE.querry(mApplication);
				try {
					File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/"
							+ mApplication.getPackageName());

					if (!folder.exists()) {
						folder.mkdirs();
					}
					File file = new File(folder, LOG_FILE);
					// Passing false truncates the file, so each export holds only the current
					// rows.
					FileOutputStream fileOutputStream = new FileOutputStream(file, false);
					BufferedWriter osw = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
					// Each exported line is the time in this pattern, a space, then the info
					// text. An empty table gives an empty file.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy");

					try {
						if (cursor.moveToFirst()) {
							do {
								osw.write(simpleDateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex(TIME))))
										+ " " + cursor.getString(cursor.getColumnIndex(INFO)));
								osw.newLine();
							} while (cursor.moveToNext());
						}
					} finally {
						osw.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mFailed = true;
				} catch (IOException e) {
					e.printStackTrace();
					mFailed = true;
				}
				cursor.close();
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				if (mFailed) {
					Utils.showSimpleErrorToast();
					return;
				}
				// Rebuilds the same path the background step wrote to.
				Uri uri = Uri.fromFile(new File(
						Environment.getExternalStorageDirectory().getPath() + "/"
								+ mApplication.getPackageName() + "/" + LOG_FILE));
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MyTALSAZO");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.setType("text/plain");

				shareIntent = Intent.createChooser(shareIntent, "Send log file");
				// The chooser is started from the application context, not from an activity, so it
				// needs a new task.
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mApplication.startActivity(shareIntent);
			}
		}.execute();
	}
}
