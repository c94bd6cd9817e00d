/*
 * Screen that asks the user to agree before sending the log. Cancel closes it. Agree exports every
 * logger row as time-stamped lines into log.txt in a package-named folder on external storage,
 * working in the background. When that succeeds, the screen offers the file through a share
 * chooser. It writes the same format as Logger.Share, but on failure it only prints the stack
 * trace and shows nothing to the user.
 */
package cz.ixvovo.logger;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.jablonet.mobile.R;

public class LoggerSendActivity extends Activity {

	public static final String LOG_FILE = "log.txt";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logger);
	}

	public void cancelClick(View view) {
		finish();
	}

	public void agreeClick(View view) {
		prepareFile();
	}

	private void prepareFile() {
		new AsyncTask<Void, Void, Void>() {
			// Set only after the writer closes without an I/O exception; onPostExecute reads it to
			// decide whether to share.
			private boolean written;

			@Override
			protected Void doInBackground(Void... params) {
				Cursor cursor = Logger.INSTANCE.querry(LoggerSendActivity.this);
				try {
					File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/"
							+ getPackageName());

					if (!folder.exists()) {
						folder.mkdirs();
					}
					File file = new File(folder, LOG_FILE);
					// Opened with append off, so an earlier export is overwritten.
					FileOutputStream fileOutputStream = new FileOutputStream(file, false);
					BufferedWriter osw = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
					try {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy");

						// An empty table writes an empty file.
						if (cursor.moveToFirst()) {
							do {
								osw.write(simpleDateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex(Logger.TIME))))
										+ " " + cursor.getString(cursor.getColumnIndex(Logger.INFO)));
								osw.newLine();
							} while (cursor.moveToNext());
						}
					} finally {
						osw.close();
					}
					written = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				cursor.close();
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				// When the export failed, nothing is shared and no message is shown.
				if (!written) {
					return;
				}
				Uri uri = Uri.fromFile(new File(
						Environment.getExternalStorageDirectory().getPath() + "/"
								+ getPackageName() + "/" + LOG_FILE));
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MyTALSAZO");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.setType("text/plain");

				shareIntent = Intent.createChooser(shareIntent, "Send log file");
				// Needed because the chooser may be launched outside the current task.
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(shareIntent);
			}
		}.execute();
	}
}
