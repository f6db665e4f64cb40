package com.torvador.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Base screen for the app. It uses a window with no title bar and the custom_main_screen layout,
 * and subclasses add their views to custom_screen_main_container.
 */
public class CustomMainScreen extends Activity  {
	CustomMainScreen customMainScreen;
	/*
	 * This class is responsible for following
	 * 
	 * 1)Initialize three views at the top of the screen
	 * 2)Initialize two buttons left and right and progress bar at the top
	 * */

	Button customScreenLeftButton;
	Button customScreenRightButton;
	ProgressBar customBar;

	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		customMainScreen = this;
		// Android accepts requestWindowFeature only before setContentView, so this order must
		// stay.
		customMainScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_main_screen);

		customScreenLeftButton = (Button) findViewById(R.id.custom_screen_left_button);/* Initialise all the three views */

		customScreenRightButton = (Button) findViewById(R.id.custom_screen_right_button);

		customBar = (ProgressBar) findViewById(R.id.progressBar1);
		}

	/*call from child 
	 * set screen Title
	 * */
	public void setScreenTitle(String screenTitle) {

		((TextView) findViewById(R.id.custom_screen_title)).setText(screenTitle);
	}
/*call from child 
 * set new Field*/
	public void setNewsfield() {
		
		
		StringBuffer htmlAppendField = new StringBuffer();
		for (int i = 0; i < 5; i++) {

		}
	}

	/* Pulic View holder to set view */
	class ViewHolder {
		String title;

	}

}
