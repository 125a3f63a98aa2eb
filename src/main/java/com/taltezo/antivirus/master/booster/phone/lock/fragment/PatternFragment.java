/*
 * Runs the two-drawing pattern setup step. A pattern whose reported string is shorter than 4 is
 * rejected, the first accepted one is held in firstPattern, and the second must equal it. On a
 * match the pattern moves to confirmedPattern, and the host activity, if it implements
 * LockResultCallback, receives this fragment as the PasswordProvider. A mismatch keeps
 * firstPattern and asks again. Views come from the layout in onCreateView, while listeners and the
 * start state are set in onActivityCreated.
 */
package com.taltezo.antivirus.master.booster.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.phone.lock.callback.LockResultCallback;
import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;
import com.taltezo.antivirus.master.booster.phone.lock.password.PasswordProvider;
import com.taltezo.antivirus.master.booster.phone.lock.view.LockPatternView;

import java.util.List;

/**
 * Wizard step for setting a pattern password.
 */
public class PatternFragment extends Fragment implements PasswordProvider, PasswordValidateListener {// 设置密码
    private LockPatternView patternView;
    private TextView promptText;
    private ImageView step1Image, step2Image, step3Image;

    private String firstPattern;
    private String confirmedPattern;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_pattern_phone_lock, container, false);
        patternView = (LockPatternView) fragmentView.findViewById(R.id.password_view_pattern_fragment);
        patternView.setNormalColor(getResources().getColor(R.color.normal_color));
        patternView.setHightlightColor(getResources().getColor(R.color.normal_color));
        promptText = (TextView) fragmentView.findViewById(R.id.password_prompt);

        step1Image = (ImageView) fragmentView.findViewById(R.id.imgv_first_pattern_fragment);
        step2Image = (ImageView) fragmentView.findViewById(R.id.imgv_second_pattern_fragment);
        step3Image = (ImageView) fragmentView.findViewById(R.id.imgv_three_pattern_fragment);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs once the view exists, since it sets listeners and texts on the views found in
        // onCreateView.
        initPattern();
        super.onActivityCreated(savedInstanceState);
    }

    private void initPattern() {
        bindPatternListener();
        showFirstPatternStep();
    }

    /**
     * Disables the view during the shake and clears the pattern at the end. Wrong mode is set
     * right away, so the error shows throughout the shake.
     */
    public void shakeOnError() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                patternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        patternView.startAnimation(shake);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    @Override
    public void validatePassword(String pattern) {
        // The length check runs first and leaves firstPattern untouched, so a short drawing during
        // confirmation keeps the first pattern; e.g. a string of length 3 gets the at-least-4
        // message.
        if (pattern.length() < 4) {
            shakeOnError();
            promptText.setText(R.string.applock_error_at_least_4);
        } else {
            if (this.firstPattern == null) {
                // First valid drawing: it is stored, the view is reset, and only step3Image is
                // left selected.
                this.firstPattern = pattern;
                patternView.resetPattern();
                promptText.setText(R.string.applock_confirm_pattern);
                step1Image.setSelected(false);
                step2Image.setSelected(false);
                step3Image.setSelected(true);
            } else {
                if (this.firstPattern.equals(pattern)) {
                    showFirstPatternStep();
                    patternView.resetPattern();
                    // firstPattern is cleared so a new pair can start. confirmedPattern is set
                    // before onResult, so getPassword already returns it inside the callback.
                    this.firstPattern = null;
                    this.confirmedPattern = pattern;

                    FragmentActivity activity = getActivity();
                    if (activity instanceof LockResultCallback) {
                        ((LockResultCallback) activity).onResult(this);
                    }
                } else {
                    // firstPattern is kept, so the next drawing is compared with it again.
                    shakeOnError();
                    promptText.setText(R.string.applock_try_again);
                }
            }
        }
    }

    /**
     * Null until a pair of drawings has matched.
     */
    @Override
    public String getPassword() {
        return confirmedPattern;
    }

    /**
     * Stores the step title in the fragment arguments.
     *
     * @param titleResId {@link StringRes} of the title.
     */
    public void setTitleRes(@StringRes int titleResId) {
        // Replaces any existing arguments with a bundle that holds only the title. Call it before
        // the fragment is added, as NumberFragment's switch button does.
        Bundle args = new Bundle();
        args.putInt("wizard:title", titleResId);
        setArguments(args);
    }

    /**
     * The view reports finished patterns to validatePassword. Of the drawing events, only the
     * start is used; it sets the release-finger prompt, which also replaces any error text.
     */
    private void bindPatternListener() {
        patternView.setOnValidatePasswordListener(this);
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                promptText.setText(R.string.applock_release_finger);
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
    }

    /**
     * Start state: first-pattern prompt, step1Image unselected and the other two selected.
     */
    private void showFirstPatternStep() {
        promptText.setText(R.string.applock_first_pattern);
        step1Image.setSelected(false);
        step2Image.setSelected(true);
        step3Image.setSelected(true);
    }
}
