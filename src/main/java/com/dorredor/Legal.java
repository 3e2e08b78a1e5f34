/*
 * Shows a layout screen with an optional toolbar whose up arrow closes the activity.
 */
package com.dorredor;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class Legal extends AppCompatActivity {
	private Toolbar toolbar;
	private int themeChoice;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		final String temochoice = sp.getString("teme_preference", "-1");
		// Runs before super.onCreate and throws NumberFormatException if the stored theme
		// preference is not numeric.
		this.themeChoice = Integer.parseInt(temochoice);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.legal);
		this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		// The layout may lack a toolbar; only when one is found is it installed as the action bar
		// with its title and up arrow shown.
		if (this.toolbar != null) {
			this.setSupportActionBar(this.toolbar);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this.getSupportActionBar().setDisplayShowTitleEnabled(true);
			this.getSupportActionBar().show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			// Returning false lets the default menu handling go on for any other item.
			return false;
		}
	}
}
