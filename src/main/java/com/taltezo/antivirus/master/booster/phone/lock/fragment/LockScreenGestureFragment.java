/*
 * Shows a 280 by 280 dp pattern view, built in code, as a lock screen. Each finished pattern goes
 * to the host activity when that activity implements PasswordValidateListener, so the activity
 * decides whether it is right. The start of a drawing goes to the listener set through
 * setOnTouchStartListener. The activity reports a wrong entry by calling onWrongPassword, which
 * shakes the view and then clears it.
 */
package com.taltezo.antivirus.master.booster.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;
import com.taltezo.antivirus.master.booster.phone.lock.listener.TouchStartListener;
import com.taltezo.antivirus.master.booster.phone.lock.view.LockPatternView;

import java.util.List;

/**
 * Lock screen fragment that shows a pattern view.
 */
public class LockScreenGestureFragment extends LockFragment implements WizardStepCallback {
    private LockPatternView patternView;

    private TouchStartListener touchStartListener;

    /**
     * Colour resource overrides for the pattern view, as is the field below. Zero means no
     * override, and the view keeps its own colours.
     */
    private int normalColorResId;

    private int highlightColorResId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        patternView = new LockPatternView(getActivity());

        if (normalColorResId != 0) {
            patternView.setNormalColorResourceId(normalColorResId);
        }

        if (highlightColorResId != 0) {
            patternView.setHightlightColorResourceId(highlightColorResId);
        }

        FragmentActivity activity = getActivity();
        // If the activity does not implement the interface, the view gets no validation listener,
        // so finished patterns are reported to no one.
        if (activity instanceof PasswordValidateListener) {
            patternView.setOnValidatePasswordListener((PasswordValidateListener) activity);
        }

        // Only the start of a pattern is used here; the cleared, cell-added and detected events do
        // nothing.
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                if (touchStartListener != null) {
                    touchStartListener.onTouchStart();
                }
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 280 dp to pixels for the screen density, e.g. 280 × 2.0 = 560 px at density
        // 2.0; the cast drops any fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
                dm);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);

        ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(width, height);
        patternView.setLayoutParams(vglp);

        // getArguments is null for a fragment created without arguments, so it is checked first; a
        // missing flag reads as false.
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            applyTheme();
        }
        return patternView;
    }

    public void setOnTouchStartListener(TouchStartListener listener) {
        touchStartListener = listener;
    }

    /**
     * Relies on patternView, so it must run after onCreateView has built it. White replaces both
     * colours, including any overrides applied earlier in onCreateView.
     */
    @Override
    public void applyTheme() {
        //clear the pattern view's background
        patternView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        patternView.setNormalColorResourceId(R.color.applock_white);
        patternView.setHightlightColorResourceId(R.color.applock_white);
    }

    @Override
    public void onWrongPassword() {
        // Input stays disabled while the shake runs, and the pattern is cleared only when the
        // shake ends, so a new drawing cannot start over the error display.
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LockScreenGestureFragment.this.patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LockScreenGestureFragment.this.patternView.setEnabled(true);
                LockScreenGestureFragment.this.patternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        patternView.startAnimation(shake);
        // Wrong mode is set right after the animation starts, so the error pattern shows during
        // the shake.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }
}
