/*
 * Acts as the entry screen: it ensures GCM registration, jumps straight to the profile screen when
 * a saved flag is set, and otherwise offers rules and authorization buttons. Both buttons check
 * connectivity, re-run check_GCM and open their screen, or show a long toast when offline. Button
 * text shrinks to 17 on small displays.
 */
package ru.valdania.valdania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

public class Welcome_activity extends Activity 
{
	/**
	 * Serves both as the preferences file name and as the boolean key inside it.
	 */
	private static final String save_entry = "save";
	static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);

		// Runs before the saved-flag check, so registration is attempted even when this screen is
		// skipped.
		check_GCM();
		
		SharedPreferences sPref = getSharedPreferences(save_entry, MODE_PRIVATE);
		boolean save = sPref.getBoolean(save_entry, false);
		sPref.edit();

		// A true flag opens Profile_activity and finishes this one; onCreate still runs to its end
		// afterwards.
		if(save == true)
		{
			Intent intent = new Intent();
			intent.setClass(this, Profile_activity.class);
			startActivity(intent);
			finish();
		}
		Display display = getWindowManager().getDefaultDisplay();
		int width=display.getWidth();
		int height=display.getHeight();
		// Heights up to 480 pixels, and exactly 800, get 17sp text; a height of 720 keeps the
		// layout's size.
		if (display.getHeight() <= 480)
		{
			TextView registration_text = (TextView)findViewById(R.id.registration);
			TextView enter_text = (TextView)findViewById(R.id.enter);

			registration_text.setTextSize(17);
			enter_text.setTextSize(17);			
		}
		if (display.getHeight() == 800)
		{
			TextView registration_text = (TextView)findViewById(R.id.registration);
			TextView enter_text = (TextView)findViewById(R.id.enter);

			registration_text.setTextSize(17);
			enter_text.setTextSize(17);
		}
	}
	/**
	 * Registers with SENDER_ID when the stored registration id is empty, otherwise logs it;
	 * checkDevice and checkManifest run first.
	 */
	public void check_GCM()
	{
		//GCM
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) 
        {
            GCMRegistrar.register(this, SENDER_ID);
        } 
        else 
        {
            Log.v("GCM", "Already registered: " + regId);
        }		
	}
	public void rules_click(View v)
	{
		if(isOnline()==true)
		{
			check_GCM();
			Intent intent = new Intent();
			intent.setClass(this, Rules_activity.class);
			startActivity(intent);
		}
		else 
		{
			Toast.makeText(getBaseContext(), "Нет доступа в интернет", Toast.LENGTH_LONG).show();
		}
	}
	public boolean isOnline() 
	{
	    ConnectivityManager cm =
	        (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A null NetworkInfo means no active network, so the method returns false.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
	    {
	        return true;
	    }
	    return false;
	}
	public void registration_click(View v)
	{
		if(isOnline()==true)
		{
			check_GCM();
			Intent intent = new Intent();
			intent.setClass(this, Authorization_activity.class);
			startActivity(intent);
		}
		else 
		{
			Toast.makeText(getBaseContext(), "Нет доступа в интернет", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}
	/**
	 * Reapplies only the 480-or-less rule; the 800-pixel case is set in onCreate alone.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		Display display = getWindowManager().getDefaultDisplay();
		int width=display.getWidth();
		int height=display.getHeight();
		if (display.getHeight() <= 480)
		{
			TextView registration_text = (TextView)findViewById(R.id.registration);
			TextView enter_text = (TextView)findViewById(R.id.enter);

			registration_text.setTextSize(17);
			enter_text.setTextSize(17);			
		}
	}
	
}
