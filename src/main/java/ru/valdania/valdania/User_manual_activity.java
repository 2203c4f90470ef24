/*
 * Shows the user manual layout as a screen whose back button handler closes it, returning to the
 * previous activity.
 */
package ru.valdania.valdania;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class User_manual_activity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_manual_activity);
	}

	public void back_click(View v)
	{
		finish();
	}
}
