/*
 * Draws an indeterminate spinner as a ring arc that grows to about 290 degrees and then shrinks
 * from its tail, while the whole drawing spins. Every onDraw requests another frame, so the arc
 * state advances once per frame. The color given as background becomes the arc color, and the
 * view's real background stays transparent.
 */
package com.taltezo.antivirus.master.booster.clean.memory.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ProgressBarCircularIndeterminate extends CustomView {
	int arcColor = Color.parseColor("#FAB782");
	private boolean running = true;
	float progress = 0;
	float speed = 0f;
	int offset = 0;
	boolean reversed = false;

	int sweepAngle = 1,
		startAngle = 0;

	float rotation = 0;
	int baseAngle = 0;

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(attrs);
	}

	protected void setAttributes(AttributeSet attrs) {
		setMinimumHeight(dpToPx(32, getResources()));
		setMinimumWidth(dpToPx(32, getResources()));
		// Reads android:background first as a resource id, then as a literal color, and otherwise
		// falls back to a blue. Each value goes through the setBackgroundColor override below, so
		// it becomes the arc color.
		int backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
		if (backgroundResId != -1) {
			setBackgroundColor(getResources().getColor(backgroundResId));
		} else {
			int background = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
			if (background != -1) {
				setBackgroundColor(background);
			} else {
				setBackgroundColor(Color.parseColor("#1E88E5"));
			}
		}
		setMinimumHeight(dpToPx(3,getResources()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.running) {

			drawFrame(canvas);
		}
		// Invalidates even when stopped, so after setRun(false) frames keep coming but the arc is
		// not drawn.
		invalidate();
	}

	/**
	 * Trace from sweep 1: the sweep grows by 6 per frame to 295, is cut to 289 as the start moves
	 * 6, then the start advances and the sweep shrinks by 6 each frame, so the head stays fixed.
	 * At start 294 the sweep is 1, and the cycle restarts with that as the new base.
	 */
	private void drawFrame(Canvas canvas) {
		if (startAngle == baseAngle) {
			sweepAngle += 6;
		}

		if (sweepAngle >= 290 || startAngle > baseAngle) {
			startAngle += 6;
			sweepAngle -= 6;
		}

		if (startAngle > baseAngle + 290) {
			baseAngle = startAngle;
			startAngle = baseAngle;
			sweepAngle = 1;
		}

		// The rotation accumulates by 4 degrees per frame on top of the arc motion.
		rotation += 4;
		canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);

		// The arc is drawn into a separate bitmap so the CLEAR mode below erases only the wedge's
		// own pixels, not what is already on the view's canvas.
		Bitmap output = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(arcColor);

		// The arc is drawn as a filled pie wedge through the center. Punching out the inner circle
		// then leaves a 3 dp ring.
		canvas2.drawArc(new RectF(0, 0, getWidth(), getHeight()), startAngle, sweepAngle, true, paint);

		// clear the inner circle so only a ring remains
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(android.R.color.transparent));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		canvas2.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2) - dpToPx(3, getResources()), paint);

		canvas.drawBitmap(output, 0, 0, new Paint());

	}

	public void setRun(boolean run) {
		this.running = run;
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		// Because CustomView.setEnabled routes through here, disabling the view also turns the arc
		// gray.
		super.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		if (isEnabled()) {
			enabledColor = color;
		}
		this.arcColor = color;
	}

	public int dpToPx(float dp, Resources resources) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
		// Truncates toward zero, e.g. 3 dp at density 2.625 is 7.875 px and becomes 7.
		return (int) px;
	}

}
