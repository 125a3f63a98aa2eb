/*
 * Counts text from startValue toward endValue with a Runnable that reposts itself on the view.
 * startCount shows the start value and schedules tick. Each tick adds increment, shows the sum
 * with two decimals and reposts until it reaches or passes endValue. At that point it shows
 * endValue exactly and then calls the listener.
 */
package com.taltezo.antivirus.master.booster.view.cleanview.countview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A text that counts from a start value to an end value, one increment each time interval, and
 * tells its listener when it gets there. With auto start on, setting the end value starts it.
 */
public class CounterView extends TextView {

    public interface TextFinishListener {
        void onFinish();
    }

    private final DecimalFormat format = new DecimalFormat("0.00");
    private float startValue;
    private float endValue;
    private float value;
    private float increment = 1f;
    private long timeInterval = 50;
    private boolean autoStart = true;
    private TextFinishListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            value += increment;
            // The sign of increment sets the direction: positive counts up until value >=
            // endValue, negative counts down until value <= endValue. Worked: start 0, end 1,
            // increment 0.3 shows 0.00, 0.30, 0.60 and 0.90. The next tick reaches 1.2, which
            // passes 1, so 1.00 is shown and onFinish runs, four ticks after the start.
            boolean done = increment >= 0 ? value >= endValue : value <= endValue;
            if (done) {
                // The end value is shown here, not the overshooting sum.
                setText(format.format(endValue));
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                setText(format.format(value));
                postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setOnTextFinishChange(TextFinishListener listener) {
        this.listener = listener;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
        // With autoStart on, counting starts here, so the start value, increment and interval must
        // be set before the end value.
        if (autoStart) {
            startCount();
        }
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void startCount() {
        // Cancels a pending tick, so a restart never runs two chains at once.
        removeCallbacks(tick);
        value = startValue;
        setText(format.format(value));
        // The first step comes one interval after the start value is shown.
        postDelayed(tick, timeInterval);
    }
}
