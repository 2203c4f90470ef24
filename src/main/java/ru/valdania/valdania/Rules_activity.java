/*
 * Shows the rules layout. agree_click starts registration and finishes this screen, so Back from
 * registration does not return to the rules.
 */
package ru.valdania.valdania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the rules; agreeing to them opens the registration.
 */
public class Rules_activity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules_activity);
	}

	public void agree_click(View v)
	{
		Intent intent = new Intent();
		intent.setClass(this, Registration_activity.class);
		startActivity(intent);
		finish();
	}
}
