/*
 * A RelativeLayout base that swaps its background between enabledColor and a fixed gray when
 * enabled changes. While a view animation runs, it keeps requesting redraws from onDraw for as
 * long as the animating flag is set.
 */
package com.taltezo.antivirus.master.booster.clean.memory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

	/**
	 * Left at 0 here. ProgressBarCircularIndeterminate fills it from its setBackgroundColor
	 * override while the view is enabled.
	 */
	int enabledColor;
	final int disabledColor = Color.parseColor("#E2E2E2");
	public boolean selected = false;
	boolean animating = false;

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled){
			setBackgroundColor(enabledColor);
		} else {
			setBackgroundColor(disabledColor);
		}
		invalidate();
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (animating)
		{
			// Invalidating from onDraw schedules the next frame, so redraws continue until
			// onAnimationEnd clears the flag.
			invalidate();
		}
	}
}
