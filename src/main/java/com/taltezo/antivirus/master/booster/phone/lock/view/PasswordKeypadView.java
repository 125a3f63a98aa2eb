/*
 * A four-digit PIN keypad for a lock screen. Inflating the layout collects up to ten digit keys
 * and the indicator dots. Each digit press lights the next dot and stores the pressed key in that
 * dot's tag. The delete key clears the last dot. On the fourth digit, the digits are read back
 * from the tagged keys and passed to the validate listener. The lock contract then calls back with
 * accept (clear) or reject (shake, then clear); it can also shuffle the digits across the keys.
 */
package com.taltezo.antivirus.master.booster.phone.lock.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.contract.LockScreenView2;
import com.taltezo.antivirus.master.booster.phone.lock.listener.PasswordValidateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PasswordKeypadView extends LinearLayout implements View.OnClickListener, LockScreenView2 {
    private ArrayList<TextView> keys;
    private ArrayList<ImageView> indicators;
    private int highlightColor;

    /**
     * Index of the last filled indicator: -1 when empty, 3 when all four digits are entered. It is
     * read by both the digit and delete handlers.
     */
    private int inputIndex;
    private boolean enabled;

    private boolean tactileFeedbackEnabled;
    private PasswordValidateListener validatePasswordListener;
    private OnNumberListener numberListener;
    private LinearLayout backLayout;

    public interface OnNumberListener{
        void onPasswordStarted();
    }

    public PasswordKeypadView(Context context) {
        super(context);
        initView(null,0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs,0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs,defStyle);
    }

    private void initView(AttributeSet attrs,int defStyle){
        //导入布局文件
        final LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (root this, attachToRoot true) puts the layout's ll_back,
        // password_list and touch_keypad into this view, so the findViewById calls below resolve.
        inflater.inflate(R.layout.password_keypad_layout,this,true);

        backLayout = (LinearLayout) findViewById(R.id.ll_back);

        //获得password indicators（4个指示点）
        ViewGroup indicatorsGroup = (ViewGroup) findViewById(R.id.password_list);
        final int indicatorsCount = indicatorsGroup.getChildCount();
        indicators = new ArrayList<>();
        for (int index = 0; index < indicatorsCount; ++index) {
            View view = indicatorsGroup.getChildAt(index);
            // Only ImageView children count as dots, so spacers or other views in the group are
            // skipped.
            if(view instanceof ImageView){
                indicators.add((ImageView) view);
            }
        }

        //获得键盘的Views
        ViewGroup keyboardGroup = (ViewGroup) findViewById(R.id.touch_keypad);
        final int keyboardCount = keyboardGroup.getChildCount();
        keys = new ArrayList<>(10);
        for (int index = 0; index < keyboardCount; ++index) {
            View view = keyboardGroup.getChildAt(index);
            // Only TextViews count as keys, and collection stops at ten. The delete key is set up
            // separately by its id below.
            if(view instanceof TextView){
                keys.add((TextView) view);
                if(keys.size() >= 10) break;
            }
        }

        enabled = true;
        // 设置键盘的数字
        for (int index = 0; index < keys.size(); index++) {
            // Maps key position to digit in phone order: index 0 shows "1", index 8 shows "9", and
            // index 9 shows "0".
            String text = String.valueOf((index + 1) % 10);
            TextView key = keys.get(index);
            key.setText(text);
            key.setOnClickListener(this);
        }

        // 设置删除键
        keyboardGroup.findViewById(R.id.touch_key_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At -1 there is nothing to delete, so only the haptic tick runs. Otherwise the
                // current dot is cleared and the index steps back, so the next digit refills that
                // same dot.
                if (inputIndex > -1) {
                    ImageView currentIndicator = indicators.get(inputIndex--);
                    currentIndicator.setSelected(false);
                    // Dropping the tag removes the key reference that getPassword would otherwise
                    // read for this position.
                    currentIndicator.setTag(null);
                }
                if (tactileFeedbackEnabled) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING |
                                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                }
            }
        });

        inputIndex = -1;
    }

    public void setKeypadBackgroundColor(@ColorInt int color){
        backLayout.setBackgroundColor(color);
    }

    public void setTextColor(@ColorInt int color){
        for(int index = 0; index < keys.size() ; index ++){
            keys.get(index).setTextColor(color);
        }
    }

    public void setDeleteImageViewColor(@ColorInt int color){
        ViewGroup keyboardGroup = (ViewGroup) findViewById(R.id.touch_keypad);
        ImageView deleteView = (ImageView) keyboardGroup.findViewById(R.id.touch_key_delete);
        if(deleteView != null){
            deleteView.setColorFilter(color);
        }
        if(indicators != null){
            for(ImageView imageView : indicators){
                imageView.setImageResource(R.drawable.number_password_indicator2);
            }
        }
    }

    public void setOnValidatePasswordListener(PasswordValidateListener listener){
        validatePasswordListener = listener;
    }

    public PasswordValidateListener getValidatePasswordListener(){
        return validatePasswordListener;
    }

    public void setKeysEnabled(boolean enable) {
        enabled = enable;
        for (TextView key : keys) {
            key.setEnabled(enable);
        }
    }

    @Override
    public void onClick(View view) {
        if(view instanceof TextView){
            // Once four digits are in (inputIndex 3), further presses are ignored until
            // clearPassword resets the index, but the haptic tick below still fires.
            if (inputIndex < 3) {
                ImageView indicator = indicators.get(++inputIndex);
                indicator.setSelected(true);
                // The key view itself is stored, not its digit. getPassword reads the key's text
                // when it builds the PIN.
                indicator.setTag(view);
                // The first digit notifies the number listener, if one is set. The fourth digit
                // (index 3) triggers validation of the assembled PIN.
                if(inputIndex == 0 && numberListener != null){
                    numberListener.onPasswordStarted();
                }else if (inputIndex == 3){
                    validatePasswordListener.validatePassword(getPassword());
                }
            }
            if (tactileFeedbackEnabled) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING |
                                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
        }
    }

    //获得数字密码的字符串
    private String getPassword() {
        StringBuilder passwordBuilder = new StringBuilder();
        for (ImageView indicator : indicators) {
            // Concatenates the text of every tagged key in dot order. For example, keys showing 1,
            // 9, 0, 0 give "1900". It relies on each dot holding a key tag, which is the case when
            // it is called after the fourth digit.
            passwordBuilder.append(((TextView) indicator.getTag()).getText());
        }
        return passwordBuilder.toString();
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void clearPassword() {
        for (ImageView indicator : indicators) {
            indicator.setSelected(false);
            indicator.setTag(null);
        }
        // Resetting to -1 makes the next digit fill the first dot and fire onPasswordStarted
        // again.
        inputIndex = -1;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setOnNumberListener(OnNumberListener listener){
        numberListener = listener;
    }

    /**
     * Shuffles the digits over the keys when true, and puts them back in keypad order when false.
     */
    @Override
    public void setRandomKeyboard(boolean random) {
        // Rebuilds the same position-to-digit list as initView, so passing false restores the 1–9,
        // 0 layout.
        List<String> digits = new ArrayList<>();
        for (int index = 0; index < keys.size(); index++) {
            digits.add(String.valueOf((index + 1) % 10));
        }
        if (random) {
            Collections.shuffle(digits);
        }
        for (int index = 0; index < keys.size(); index++) {
            keys.get(index).setText(digits.get(index));
        }
    }

    /** The entry was right: clears it, so the lock shows an empty entry next time. */
    @Override
    public void onPasswordAccepted() {
        clearPassword();
    }

    /** The entry was wrong: shakes the keypad, then clears it. */
    @Override
    public void onPasswordRejected() {
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Keys are disabled for the length of the shake so no digits can be entered into
                // the rejected PIN before it is cleared.
                setKeysEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setKeysEnabled(true);
                clearPassword();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(shake);
    }
}
