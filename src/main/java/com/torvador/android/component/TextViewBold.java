/*
 * A TextView whose typeface is always the bold font asset, set once at construction.
 */
package com.torvador.android.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that sets its font from the bold .ttf asset. Only the XML constructor exists, so it
 * is meant to be declared in a layout.
 */
public class TextViewBold extends TextView{

	Context context;

	public TextViewBold(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		context = _context;
		init();
	}

	private void init() {
		// Each instance loads the font from the assets again. The file name must match a file in
		// the assets folder.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "AdobeGaramondBold.ttf");
		this.setTypeface(font);
	}
}
