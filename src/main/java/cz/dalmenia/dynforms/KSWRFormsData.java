/*
 * Supplies form data by reading a bundled raw resource as UTF-8 text and handing the whole string
 * to the given callback synchronously.
 */
package cz.dalmenia.dynforms;

import android.content.Context;
import android.util.Log;

import cz.dalmenia.dynforms.logic.FormContract;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 ** Implementation of {@link cz.dalmenia.dynforms.logic.FormContract.Data}
 */
public class KSWRFormsData implements FormContract.Data {

	@Override
	public void requestData(Context context, FormContract.PullData pullData) {

		// A null context or callback makes the call a no-op, and the callback is not invoked.
		if (pullData == null || context == null)
			return;

		InputStream raw = context.getResources().openRawResource(R.raw.registerdevice_response_200_a);
		Writer writer = new StringWriter();
		// The resource is copied in chunks of up to 1024 chars until read returns -1.
		char[] buffer = new char[1024];
		try {
			Reader reader = new BufferedReader(new InputStreamReader(raw, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} catch (Exception e) {
			// Read failures are only logged, so the callback still runs with whatever text was
			// read, possibly an empty string.
			Log.e(KSWRFormsData.class.getSimpleName(), "requestData", e);
		} finally {
			try {
				raw.close();
			} catch (IOException e) {
				Log.e(KSWRFormsData.class.getSimpleName(), "requestData", e);
			}
		}

		pullData.onPulledData(writer.toString());
	}
}
