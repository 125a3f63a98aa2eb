package com.taltezo.antivirus.master.booster.clean.memory.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView that counts from a start value to an end value over a duration with a ValueAnimator.
 * It shows whole numbers or two-decimal floats depending on mode. Callers set the number,
 * optionally the duration, and then call start(). state blocks overlapping runs and is cleared
 * when the last frame arrives, which also fires the optional end listener.
 */
public class RiseNumberTextView extends TextView {
	static final int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};
	private float end;
	private float start;
	private DecimalFormat format;
	private int state = 0;
	private long duration = 1500;
	private int mode = 1;
	private OnEndListener endListener = null;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public boolean isRunning() {
		return state == 1;
	}

	private void animateFloat() {
		ValueAnimator va = ValueAnimator.ofFloat(start, end);
		va.setDuration(duration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				String val = animation.getAnimatedValue().toString();
				float num = Float.parseFloat(val);
				RiseNumberTextView.this.setText(format.format(num));
				// Completion is detected inside the update callback when the fraction reaches 1.
				// This resets state so start() can run again, then notifies the listener.
				if (animation.getAnimatedFraction() >= 1) {
					state = 0;
					if (endListener != null) {
						endListener.onEnd();
					}
				}
			}
		});
		va.start();
	}

	private void animateInt() {
		ValueAnimator va = ValueAnimator.ofInt((int) start, (int) end);
		va.setDuration(duration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				String val = animation.getAnimatedValue().toString();
				RiseNumberTextView.this.setText(val);
				if (animation.getAnimatedFraction() >= 1) {
					state = 0;
					if (endListener != null) {
						endListener.onEnd();
					}
				}
			}
		});
		va.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The format only exists after inflation from a layout, and the float animation depends on
		// it.
		format = new DecimalFormat("##0.00");
	}

	public void start() {
		// A call while an animation is running is ignored, so repeated calls do not stack
		// animators.
		if (isRunning() == false) {
			state = 1;
			if (mode == 1) {
				animateInt();
			} else {
				animateFloat();
			}
		}
	}

	public RiseNumberTextView setNumber(int num) {
		end = num;
		mode = 1;
		// A positive number counts up from 0. Otherwise the view counts down to 0 from |num| - 1,
		// e.g. -5 runs 4 to 0, and 0 runs from -1 to 0.
		if (num > 0) {

			start = 0;
		} else {
			end = 0;
			start = Math.abs(num) - 1;

		}
		return this;
	}

	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public void setOnEnd(OnEndListener callback) {
		this.endListener = callback;
	}

	public interface OnEndListener {
		void onEnd();
	}
}
