/*
 * Builds the settings screen inside the shared main container and routes its taps. Two rows open
 * the game list for play-by-play or end-of-game tracking. One row stops tracking after a
 * confirmation dialog, and another clears the image cache after confirmation. An image button
 * opens a web page, and a toggle stores whether the splash appears. onCreate must bind every view
 * and register this activity as its listener before onClick can compare ids.
 */
package com.torvador.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torvador.util.MyUtility;

public class Settings extends CustomMainScreen implements View.OnClickListener
{
	/**
	 * Holds this activity so the anonymous dialog listeners inside onClick can reach it for
	 * preferences, the service and the image cache.
	 */
	Settings settings;
	LayoutInflater inflater;
	TextView playByPlayTextView;
	TextView endOfGameTextView;
	TextView noneTextView;
	TextView clearCacheTextView;
	ImageButton imageButton;
	ImageThreadLoader imageThreadLoader;
	ToggleButton splashScreenBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.settings = this;

		this.inflater = LayoutInflater.from(this.settings);

		super.setScreenTitle("Settings");

		RelativeLayout container = (RelativeLayout) super.findViewById(R.id.custom_screen_main_container);
		// Inflated with no parent, so the settings layout is attached by hand to the shared
		// container on the next line.
		RelativeLayout settingsLayout = (RelativeLayout) this.inflater.inflate(R.layout.settings, null);
		container.addView(settingsLayout);

		settingsLayout.setBackgroundColor(getResources().getColor(R.color.grey));
		// Alpha runs from 0 to 255, so 200 leaves the grey about 78 percent opaque.
		settingsLayout.getBackground().setAlpha(200);

		this.splashScreenBtn = (ToggleButton)settingsLayout.findViewById(R.id.splashButton);

		// Any stored status other than "ON" leaves the toggle unchecked.
		if(MyUtility.getSplashStatus(this).equals("ON")){
			this.splashScreenBtn.setChecked(true);
		}else{
			this.splashScreenBtn.setChecked(false);
		}
		this.splashScreenBtn.setOnClickListener(this);

		this.imageThreadLoader = new ImageThreadLoader(this.settings);

		ScrollingTextView newsTextView = (ScrollingTextView) super.findViewById(R.id.actionbar_title);

		Typeface font = Typeface.createFromAsset(getAssets(), "AdobeGaramondBold.ttf");

		newsTextView.setTypeface(font);

		// The ticker text arrives in the "newslist" extra, and each screen opened from here is
		// passed the same extra so the ticker carries on.
		newsTextView.setText(getIntent().getStringExtra("newslist"));

		newsTextView.startScroll();

		this.playByPlayTextView = (TextView) findViewById(R.id.settings_upper_part_first);

		this.endOfGameTextView = (TextView) findViewById(R.id.settings_upper_part_second);

		this.noneTextView = (TextView) findViewById(R.id.settings_upper_part_third);

		this.clearCacheTextView = (TextView) findViewById(R.id.settings_bottom_part_first);


		this.playByPlayTextView.setOnClickListener(this);

		this.endOfGameTextView.setOnClickListener(this);

		this.noneTextView.setOnClickListener(this);

		this.clearCacheTextView.setOnClickListener(this);

		this.imageButton = (ImageButton) findViewById(R.id.settings_imagebutton);

		this.imageButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// All six views share this listener, so the branch is chosen by comparing view ids against
		// the fields bound in onCreate.
		if (v.getId() == this.playByPlayTextView.getId()) {
			Intent i = new Intent(this.settings, SettingGamesList.class);
			// Only this path sets "from_playbyplay"; the end-of-game path opens the same list
			// without it.
			i.putExtra("from_playbyplay", true);
			i.putExtra("newslist", getIntent().getStringExtra("newslist"));
			this.settings.startActivity(i);


		}else if (v.getId() == this.endOfGameTextView.getId()) {
			Intent i = new Intent(this.settings, SettingGamesList.class);
			i.putExtra("newslist", getIntent().getStringExtra("newslist"));
			this.settings.startActivity(i);
		}
		else if (v.getId() == this.noneTextView.getId()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);

			// When both stored trackers equal "null" there is nothing to stop, so the dialog
			// offers only an Ok button.
			if (MyUtility.getPlayByPlay(this.settings).equals("null") && MyUtility.getEndOfGame(this.settings).equals("null")) {
				builder.setMessage("Currently you are not tracking any game.");
				builder.setPositiveButton("Ok", null);
			}else {
				builder.setMessage("Are you sure you want to stop tracking of live games?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both stored trackers are removed before the service is stopped.
						MyUtility.deletePlayByPlay(settings);
						MyUtility.deleteEndOfGame(settings);
						Intent intent = new Intent(settings, TorvaDorService.class);
						settings.stopService(intent);
					}
				});
				builder.setNegativeButton("No", null);
			}
			builder.show();
		}else if (v.getId() == this.imageButton.getId()) {
			Intent intent = new Intent(this.settings, SocialMediaDetail.class);

			intent.putExtra("url", "http://studio.example/");
			intent.putExtra("newslist", getIntent().getStringExtra("newslist"));

			intent.putExtra("heading","Home");

			startActivity(intent);
		}		
		else if (v.getId() == this.clearCacheTextView.getId()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);

			builder.setMessage("Are you sure you want to remove all the cache memory acquired by this app?");

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {					

					// clear all the cache acquired by this app.
					imageThreadLoader.trimCache(settings);
				}
			});
			builder.setNegativeButton("No", null);

			builder.show();
		}
		else if (v.getId() == this.splashScreenBtn.getId()){
			// A ToggleButton flips its checked state before the click listener runs, so isChecked
			// here is already the new state, saved as "ON" or "OFF".
			if(this.splashScreenBtn.isChecked()) MyUtility.saveSplashStatus(this, "ON");
			else MyUtility.saveSplashStatus(this, "OFF");
		}

	}
}
