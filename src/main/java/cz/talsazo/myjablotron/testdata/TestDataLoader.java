/*
 * Reads a raw resource, looked up by name at runtime, and returns its full text decoded as UTF-8
 * for use as test JSON data. If the resource cannot be opened, the result is an empty string. If a
 * read fails partway, the text read up to that point is returned and the error is logged.
 */
package cz.talsazo.myjablotron.testdata;

import android.util.Log;

import cz.talsazo.myjablotron.common.Application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * The private constructor leaves only the static loader in use.
 */
public class TestDataLoader {

    private TestDataLoader() {

    }

    public static String loadJsonFromRawFolder(String name) {

        // getIdentifier returns 0 when no raw resource has this name; openRawResource then throws,
        // and the outer catch returns "".
        int id = Application.getApplication().getResources().getIdentifier(name, "raw", Application.getApplication().getPackageName());
        InputStream inputStream = null;

        try {
            inputStream = Application.getApplication().getResources().openRawResource(id);
            final char[] buffer = new char[1024];
            final Writer writer = new StringWriter();

            // A read error is caught here rather than by the outer catch, so the text read before
            // the failure is still returned.
            try {

                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8")); //$NON-NLS-1$
                while (true) {
                    // Reads up to 1024 chars per pass and appends only the n chars actually read;
                    // -1 marks end of stream.
                    int n = reader.read(buffer);
                    if (n == -1) {
                        break;
                    }

                    writer.write(buffer, 0, n);
                }
            } catch (Exception e) {
                Log.e("HeatingUnitTest", "loadTestData", e);
            }

            return writer.toString();
        } catch (Exception e) {
            return "";
        } finally {
            // The stream is closed on every path, including the "" return, and a failure to close
            // is only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e("HeatingUnitTest", "loadTestData", e);
            }
        }
    }
}
