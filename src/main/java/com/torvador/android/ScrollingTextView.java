/*
 * A TextView that can turn itself into an endless single-line marquee on request.
 */
package com.torvador.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for the headline tickers. startScroll() turns it into a single line marquee that
 * keeps running sideways for as long as the view stays selected.
 */
public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Scrolls the current text sideways, repeating forever. The marquee only runs while the view
	 * is focused or selected, so the view is selected rather than given focus, which would take it
	 * away from the screen's buttons. Deselecting first restarts the marquee from the beginning
	 * when the text was changed after an earlier call. Text narrower than the view does not move.
	 */
	public void startScroll() {
		setSingleLine(true);
		setHorizontallyScrolling(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The value -1 repeats the marquee indefinitely.
		setMarqueeRepeatLimit(-1);
		// Setting false and then true makes the selection change register even when the view was
		// already selected.
		setSelected(false);
		setSelected(true);
	}
}
