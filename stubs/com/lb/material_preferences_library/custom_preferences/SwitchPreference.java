// Stand-in for the material preferences library's SwitchPreference (not served by Maven Central):
// the platform's switch preference, with a(boolean) setting it checked.
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the switch on or off. */
    public void a(boolean checked) {
        setChecked(checked);
    }
}
