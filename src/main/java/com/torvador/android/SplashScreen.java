/*
 * Shows a splash image for four seconds before opening the main screen, or skips straight to the
 * main screen when the stored splash status is "OFF". Each launch shows the next of ten images and
 * stores its number, so the rotation carries on across launches. The wait runs on a background
 * thread, which hands the navigation back to the UI thread.
 */
package com.torvador.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.torvador.util.MyUtility;

public class SplashScreen extends Activity implements Runnable
{
	SplashScreen splashScreen;
	ImageView imageView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.splashScreen=this;
		
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.splashScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.splashscreen);
		
		imageView = (ImageView) splashScreen.findViewById(R.id.splash_screen_imageView1);
		
		// With the splash turned off, the main screen opens at once and no image or timer is set
		// up.
		if(MyUtility.getSplashStatus(this).equals("OFF")){
			Intent i = new Intent(splashScreen, MainActivtiy.class);
			splashScreen.startActivity(i);
			finish();
		}else {
			imageView = (ImageView) splashScreen.findViewById(R.id.splash_screen_imageView1);
			
			// Images rotate through ten. A stored "null" shows the first and saves "1", a stored k
			// shows image k+1 and saves k+1, and "10" wraps to the first again; for example, a
			// stored "3" shows four and saves "4". Any other stored value sets no image and saves
			// nothing.
			if(MyUtility.getSplashScreen(splashScreen).equals("null")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.one));
				MyUtility.saveSplashScreen(splashScreen, "1");
			}else if(MyUtility.getSplashScreen(splashScreen).equals("1")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.two));
				MyUtility.saveSplashScreen(splashScreen, "2");
			}else if (MyUtility.getSplashScreen(splashScreen).equals("2")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.three));
				MyUtility.saveSplashScreen(splashScreen, "3");
			}else if (MyUtility.getSplashScreen(splashScreen).equals("3")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.four));
				MyUtility.saveSplashScreen(splashScreen, "4");
			}else if (MyUtility.getSplashScreen(splashScreen).equals("4")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.five));
				MyUtility.saveSplashScreen(splashScreen, "5");
			}else if (MyUtility.getSplashScreen(splashScreen).equals("5")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.six));
				MyUtility.saveSplashScreen(splashScreen, "6");
			}else if (MyUtility.getSplashScreen(splashScreen).equals("6")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.seven));
				MyUtility.saveSplashScreen(splashScreen, "7");
			}else if (MyUtility.getSplashScreen(splashScreen).equals("7")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.eight));
				MyUtility.saveSplashScreen(splashScreen, "8");
			}else if (MyUtility.getSplashScreen(splashScreen).equals("8")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.nine));
				MyUtility.saveSplashScreen(splashScreen, "9");
			}else if (MyUtility.getSplashScreen(splashScreen).equals("9")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ten));
				MyUtility.saveSplashScreen(splashScreen, "10");
			}else if (MyUtility.getSplashScreen(splashScreen).equals("10")){
				imageView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.one));
				MyUtility.saveSplashScreen(splashScreen, "1");
			}
					
			// The wait runs on its own thread so the UI thread stays free to draw the splash
			// image.
			new Thread(this).start();
		}
				
	}

	@Override
	public void run() 
	{
		try 
		{
		   // Four seconds of display before the main screen opens.
		   Thread.sleep(4000);
		   // Starting the next activity and finishing this one are done back on the UI thread.
		   runOnUiThread(new Runnable(){
		   public void run() 
		   { 
			   // Back during the wait has already closed the splash; the main screen stays shut.
			   if (splashScreen.isFinishing()) return;
			   Intent i = new Intent(splashScreen, MainActivtiy.class);
			   splashScreen.startActivity(i);
			   // As with the splash set OFF, Back from the main screen does not return here.
			   finish();
		   }
		   });
		   
		} 
		catch (Exception e)
		{
		   // If the sleep is interrupted, the exception lands here and the main screen is never
		   // opened.
		   e.printStackTrace();
		}

	}
}
