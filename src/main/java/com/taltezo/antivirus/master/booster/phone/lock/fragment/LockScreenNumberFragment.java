/*
 * Shows a keypad, built in code, as a lock screen. The fragment registers itself as the keypad's
 * number listener, so the start of an entry reaches the optional touch-start listener. Finished
 * PINs go to the host activity if it implements PasswordValidateListener. The activity calls
 * onWrongPassword on a bad PIN, which shakes the keypad with its keys disabled and clears it when
 * the shake ends.
 */
package com.taltezo.antivirus.master.booster.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;
import com.taltezo.antivirus.master.booster.phone.lock.listener.TouchStartListener;
import com.taltezo.antivirus.master.booster.phone.lock.view.PasswordKeypadView;

/**
 * Lock screen fragment that shows a number keypad.
 */
public class LockScreenNumberFragment extends LockFragment implements WizardStepCallback, PasswordKeypadView
        .OnNumberListener {
    private PasswordKeypadView keypadView;
    private TouchStartListener touchStartListener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        keypadView = new PasswordKeypadView(getActivity());
        keypadView.setOnNumberListener(this);

        FragmentActivity activity = getActivity();
        // If the activity does not implement the interface, entered PINs are validated nowhere.
        if (activity instanceof PasswordValidateListener) {
            keypadView.setOnValidatePasswordListener((PasswordValidateListener) activity);
        }

        // getArguments can be null for a fragment made without arguments. The theme is applied
        // only after keypadView exists, because applyTheme uses it.
        if (getArguments() != null && getArguments().getBoolean("white_theme")) {
            applyTheme();
        }
        return keypadView;
    }

    /**
     * Works only once onCreateView has built keypadView. It gives the keypad a transparent
     * background with white digits and a white delete icon.
     */
    @Override
    public void applyTheme() {
        keypadView.setKeypadBackgroundColor(getResources().getColor(android.R.color.transparent));
        keypadView.setTextColor(getResources().getColor(R.color.applock_white));
        keypadView.setDeleteImageViewColor(getResources().getColor(R.color.applock_white));
    }

    public void setOnTouchStartListener(TouchStartListener listener) {
        this.touchStartListener = listener;
    }

    @Override
    public void onWrongPassword() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keypadView.setKeysEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setKeysEnabled(true);
                resetKeypad();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        keypadView.startAnimation(shake);
    }

    /**
     * Resets the keypad view
     */
    public void resetKeypad() {
        keypadView.clearPassword();
    }

    /**
     * Called by the keypad when an entry begins; does nothing if no touch-start listener was set.
     */
    @Override
    public void onPasswordStarted() {
        if (touchStartListener != null) {
            touchStartListener.onTouchStart();
        }
    }
}
