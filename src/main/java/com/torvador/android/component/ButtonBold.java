/*
 * A Button that applies the AdobeGaramondBold asset font when it is built. Only the one-argument
 * constructor exists, so instances are created in code.
 */
package com.torvador.android.component;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;

public class ButtonBold extends Button{

	  String ttfName = "";
	  String TAG = this.getClass().getName();
	    Context context;
	    
	    public ButtonBold(Context _context) {
	        super(_context);
	        // Stored before init runs, because init reads the assets through it.
	        context = _context;
	        init(); 
	    }
	    
	    private void init() {
	    	 Typeface font = Typeface.createFromAsset(context.getAssets(), "AdobeGaramondBold.ttf");
	        this.setTypeface(font);
	    }
	    
	    @Override
	    public void setTypeface(Typeface tf){
	        super.setTypeface(tf);
	    }
}
