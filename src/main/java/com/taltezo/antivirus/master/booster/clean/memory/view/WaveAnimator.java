/*
 * Tweens a WaveView's water level with a ValueAnimator. start() snapshots the current progress and
 * target, and every frame goes through setProgress, which stores the value and also pushes it to
 * the view, so getProgress reports the last level passed on. Call setTarget and setDuration before
 * start, because later changes do not reach an animator that is already running. When the
 * animation ends, the running flag is set back to true and the end listener, if any, is told.
 */
package com.taltezo.antivirus.master.booster.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves a WaveView's water level from the current progress to a target.
 */
public class WaveAnimator {
    private final WaveView waveView;
    private float progress;
    private float target;
    /**
     * Milliseconds, the unit ValueAnimator.setDuration takes, so 1000 gives a one-second sweep
     * unless setDuration changes it.
     */
    private long duration = 1000;
    private AnimationEndListener endListener;
    /**
     * False while an update is on its way; set again when an animation ends.
     */
    public boolean running = true;

    public interface AnimationEndListener {
        void onEnd();
    }

    public WaveAnimator(WaveView waveView) {
        this.waveView = waveView;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        waveView.setWaterLevel(progress);
    }

    public void setTarget(float target) {
        this.target = target;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setEndListener(AnimationEndListener endListener) {
        this.endListener = endListener;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a boxed Float because the animator was built with ofFloat.
                // For example, going from 0.2 to 0.8 over 1000 ms with the default ease-in-out
                // interpolator, it reaches 0.5 at 500 ms.
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = true;
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
        animator.start();
    }
}
