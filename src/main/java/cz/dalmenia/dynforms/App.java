/*
 * Starts the Fresco image library once, when the application process is created.
 */
package cz.dalmenia.dynforms;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
	}
}
