/*
 * Runs the two-entry PIN setup step. The keypad reports each finished PIN to validatePassword,
 * which holds the first entry in firstPin and requires the second to match it. On a match the PIN
 * moves to confirmedPin, the step returns to its start, and the host activity, if it implements
 * LockResultCallback, receives this fragment as the PasswordProvider to read it from. A mismatch
 * keeps firstPin, shows an error and shakes the keypad, so only the confirmation is retried. The
 * reset button restarts from the first entry, and the switch button swaps this step for a
 * PatternFragment.
 */
package com.taltezo.antivirus.master.booster.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.phone.lock.callback.LockResultCallback;
import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;
import com.taltezo.antivirus.master.booster.phone.lock.password.PasswordProvider;
import com.taltezo.antivirus.master.booster.phone.lock.view.PasswordKeypadView;

/**
 * Wizard step for setting a number password.
 */
public class NumberFragment extends Fragment implements PasswordProvider, PasswordValidateListener,
        PasswordKeypadView.OnNumberListener {
    private PasswordKeypadView keypadView;
    private ImageView step1Image, step2Image, step3Image;
    private TextView promptText;
    private Button resetButton;
    private Button switchButton;
    /**
     * Null while waiting for the first entry, non-null while waiting for its confirmation;
     * validatePassword and onPasswordStarted both branch on it.
     */
    private String firstPin;
    /**
     * Set only after two matching entries, and read through getPassword.
     */
    private String confirmedPin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_number_phone_lock, container, false);
        keypadView = (PasswordKeypadView) fragmentView.findViewById(R.id.password_view);

        promptText = (TextView) fragmentView.findViewById(R.id.password_prompt);

        resetButton = (Button) fragmentView.findViewById(R.id.reset_password);
        switchButton = (Button) fragmentView.findViewById(R.id.switch_password);

        step1Image = (ImageView) fragmentView.findViewById(R.id.imgv_first);
        step2Image = (ImageView) fragmentView.findViewById(R.id.imgv_second);
        step3Image = (ImageView) fragmentView.findViewById(R.id.imgv_three);

        // The bindings and the start state come after all findViewById calls, because they use
        // those views.
        bindKeypadListener();
        showFirstPinStep();
        bindResetButton();
        bindSwitchButton();
        return fragmentView;
    }

    @Override
    public String getPassword() {
        return confirmedPin;
    }

    private void bindKeypadListener() {
        keypadView.setOnValidatePasswordListener(this);

    }

    @Override
    public void validatePassword(String pin) {
        // A first entry leaves only step3Image selected and shows the confirm prompt; the clear is
        // posted, so the digits stay on screen for 200 ms.
        if (this.firstPin == null) {
            firstPin = pin;
            step1Image.setSelected(false);
            step2Image.setSelected(false);
            step3Image.setSelected(true);
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    keypadView.clearPassword();
                }
            }, 200);
            promptText.setText(R.string.applock_confirm_pin);
        } else {
            if (firstPin.equals(pin)) {
                showFirstPinStep();
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keypadView.clearPassword();
                    }
                }, 200);
                // firstPin is cleared so that a later entry starts a new pair. confirmedPin is set
                // before onResult, so the activity can already read it through getPassword during
                // the callback.
                firstPin = null;
                confirmedPin = pin;

                FragmentActivity activity = getActivity();
                if (activity instanceof LockResultCallback) {
                    ((LockResultCallback) activity).onResult(this);
                }
            } else {
                // firstPin is kept, so the next entry is again compared with the same first PIN;
                // onPasswordStarted restores the confirm prompt when typing resumes.
                promptText.setText(R.string.applock_error_wrong_pin);
                shakeOnError();
            }
        }
    }

    /**
     * Start state: step1Image unselected, the other two selected, and the first-PIN prompt.
     */
    private void showFirstPinStep() {
        step1Image.setSelected(false);
        step2Image.setSelected(true);
        step3Image.setSelected(true);
        promptText.setText(R.string.applock_first_pin);
    }

    /**
     * Keys stay disabled for the length of the shake; the entry is cleared only when it ends.
     */
    public void shakeOnError() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keypadView.setKeysEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypadView.setKeysEnabled(true);
                keypadView.clearPassword();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        keypadView.startAnimation(shake);
    }

    private void bindResetButton() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the pair: any first PIN is dropped, so the next entry counts as the
                // first.
                showFirstPinStep();
                keypadView.clearPassword();
                firstPin = null;
            }
        });
    }

    private void bindSwitchButton() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment in R.id.container with a pattern step that carries the
                // step title. commitAllowingStateLoss still commits after the activity state is
                // saved, but the change may then be lost on restore.
                PatternFragment patternFragment = new PatternFragment();
                patternFragment.setTitleRes(R.string.applock_wizard_step_1);
                getFragmentManager().beginTransaction().replace(R.id.container, patternFragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPasswordStarted() {
        // Rewrites the prompt for the current stage when typing starts, which also replaces an
        // error message left by a mismatch.
        if (firstPin == null) {
            promptText.setText(R.string.applock_first_pin);
        } else {
            promptText.setText(R.string.applock_confirm_pin);
        }
    }
}
