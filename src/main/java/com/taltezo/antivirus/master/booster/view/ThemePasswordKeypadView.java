/*
 * Reskins the keypad built by PasswordKeypadView with a theme's image pairs. Each DrawablePair
 * becomes a StateListDrawable that shows its selected image in the pressed or selected state and
 * its normal image otherwise. Lists of pairs are matched to the keypad's child views by position,
 * and children() collects those views by id and type.
 */
package com.taltezo.antivirus.master.booster.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.util.ThemeResourceLoader;
import com.taltezo.antivirus.master.booster.phone.lock.view.PasswordKeypadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The number keypad of a theme: its keys, indicators and delete key show the theme's images.
 */
public class ThemePasswordKeypadView extends PasswordKeypadView {

    public ThemePasswordKeypadView(Context context) {
        super(context);
    }

    public void setDeleteImage(ThemeResourceLoader.DrawablePair pair) {
        ImageView delete = (ImageView) findViewById(R.id.touch_key_delete);
        // The colour filter is cleared so the theme's image shows in its own colours instead of a
        // tint.
        delete.clearColorFilter();
        delete.setImageDrawable(stateList(pair, android.R.attr.state_pressed));
    }

    /** One pair an indicator, in order; the selected image shows a filled indicator. */
    public void setPasswordImages(List<ThemeResourceLoader.DrawablePair> pairs) {
        List<View> indicators = children(R.id.password_list, ImageView.class);
        // Indicators and pairs are matched by index up to the shorter list. Extra pairs are
        // ignored, and extra indicators keep their previous image.
        for (int i = 0; i < indicators.size() && i < pairs.size(); i++) {
            ((ImageView) indicators.get(i)).setImageDrawable(stateList(pairs.get(i), android.R.attr.state_selected));
        }
    }

    /**
     * One pair a key, "1" to "9" then "0"; the image shows the digit, so the key's own text is
     * hidden.
     */
    public void setNumberImages(List<ThemeResourceLoader.DrawablePair> pairs) {
        List<View> keys = children(R.id.touch_keypad, TextView.class);
        for (int i = 0; i < keys.size() && i < pairs.size(); i++) {
            TextView key = (TextView) keys.get(i);
            key.setBackgroundDrawable(stateList(pairs.get(i), android.R.attr.state_pressed));
            // The text is only made transparent, so the key keeps its digit text and stays a
            // TextView while the image shows the digit.
            key.setTextColor(Color.TRANSPARENT);
        }
    }

    /**
     * Keeps only the children of the given type, in layout order. Views of any other type in the
     * group neither take a pair nor shift the indices.
     */
    private List<View> children(int groupId, Class<?> type) {
        ViewGroup group = (ViewGroup) findViewById(groupId);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                views.add(group.getChildAt(i));
            }
        }
        return views;
    }

    private static StateListDrawable stateList(ThemeResourceLoader.DrawablePair pair, int state) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable shows the first state set that matches, and the empty set matches
        // any state. The specific state therefore has to be added before the default, or the
        // normal image would always show.
        drawable.addState(new int[]{state}, pair.selected);
        drawable.addState(new int[0], pair.normal);
        return drawable;
    }
}
