/*
 * Shows a row of step markers for the start-up wizard, coloring each one by whether its step has
 * been reached. Construction reads the current step and the two colors from XML attributes,
 * inflates the marker layout into this view, and then tints the markers. The markers are the
 * direct TextView children, taken in child order. setCurrentStep changes the step and tints them
 * again.
 */
package com.taltezo.antivirus.master.booster.app.lock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;

import java.util.ArrayList;

/**
 * 引导使用界面 当前步骤的提示符
 */
public class StartUpWizardIndicatorView extends LinearLayout{

    /**
     * Zero-based and defaults to 0, so a view with no stepCurrent attribute shows only its first
     * marker as reached.
     */
    private int currentStep;  // 当前步骤  从0数起

    private int selectedColor;   // 步骤提示符 选择状态的颜色
    private int unselectedColor; // 步骤提示符 非选择状态的颜色

    public StartUpWizardIndicatorView(Context context) {
        super(context);
        init(null, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle){
        // defStyle is passed as the default style attribute, and the TypedArray is recycled once
        // the three values are read.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StartUpWizardIndicator, defStyle, 0);
        currentStep = a.getInteger(R.styleable.StartUpWizardIndicator_stepCurrent, 0);
        selectedColor = a.getColor(R.styleable.StartUpWizardIndicator_stepSelectedColor, getResources().getColor(R.color.colorPrimaryDark));
        unselectedColor = a.getColor(R.styleable.StartUpWizardIndicator_stepUnselectedColor, getResources().getColor(R.color.applock_startupWizardUnselectGray));
        a.recycle();

        // 加载布局
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the layout's views direct children, which is what
        // updateIndicators scans, so the inflate must come before the first updateIndicators call.
        inflater.inflate(R.layout.startup_wizard_step_indicator_layout, this, true);

        // 更新提示符的颜色
        updateIndicators();
    }

    /**
     * 更新提示符状态  需要改变颜色
     */
    private void updateIndicators(){
        final ArrayList<TextView> circles = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++){
            final View child = getChildAt(i);
            if(child instanceof TextView){
                circles.add((TextView) child);
            }
        }

        // An out-of-range step returns early without touching the markers, so they keep whatever
        // tint they had before.
        if(currentStep < 0 || currentStep >= circles.size()){
            return;
        }

        for (int i = 0; i < circles.size(); i++){
            final TextView circle = circles.get(i);
            // With three markers and currentStep 1, markers 0 and 1 get selectedColor and marker 2
            // gets unselectedColor.
            final int color = i <= currentStep ? selectedColor : unselectedColor;
            final Drawable background = circle.getBackground();
            // SRC_ATOP keeps the background's shape and only recolors it; the same drawable is set
            // back on the marker.
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            circle.setBackgroundDrawable(background);
        }
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        updateIndicators();
    }

    public int getCurrentStep(){
        return currentStep;
    }

}
