/*
 * Shows a message passed in the intent on a dialog-style screen that touching outside doesn't
 * close. Confirming finishes it, then either restarts the app task at MainActivity or logs out, as
 * chosen by boolean extras; when both are set, the dashboard restart wins.
 */
package cz.talsazo.myjablotron.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.Application;

import net.jablonet.mobile.R;

public class ErrorDialogActivity extends FragmentActivity {

	public static final String TAG = "ErrorDialogActivity";
	boolean mLogout;
	boolean mGoToDashBoard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_error_dialog);
        setFinishOnTouchOutside(false);
        ((TextView) findViewById(android.R.id.text1)).setText(getIntent().getStringExtra("message"));
        mGoToDashBoard = getIntent().getBooleanExtra("goToDashboard", false);
        mLogout = getIntent().getBooleanExtra("logout", false);
    }
    
    public void confirmed(View view){
    	finish();
    	if(mGoToDashBoard){
    		// makeRestartActivityTask clears the existing task so that MainActivity becomes its
    		// root.
    		Intent intent = Intent.makeRestartActivityTask(new Intent(Application.getApplication(), MainActivity.class).getComponent());
			Application.getApplication().startActivity(intent);
    	}else if(mLogout){
    		JAAuthorization.logOut();
    	}
    }
}
