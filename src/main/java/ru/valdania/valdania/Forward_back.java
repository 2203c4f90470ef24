/*
 * Shows the forward_activity screen with two button handlers: back_to_camera just closes this
 * screen, and close_camera opens Profile_activity, shows a short "Событие сохранено" toast, then
 * closes this screen.
 */
package ru.valdania.valdania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class Forward_back extends Activity {
    boolean first_start = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forward_activity);
    }
    public void back_to_camera(View v) {
        finish();
    }

    public void close_camera(View v) {
        Intent intent = new Intent();
        intent.setClass(this, Profile_activity.class);
        startActivity(intent);
        Toast.makeText(getBaseContext(), "Событие сохранено", Toast.LENGTH_SHORT).show();
        finish();
    }
}
