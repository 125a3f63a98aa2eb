/*
 * Keeps expanded state in one flag and mirrors it onto the second child's visibility.
 * onFinishInflate hides the content and wires the header's click to toggle, and toggle tells the
 * listener which state it reached.
 */
package com.taltezo.antivirus.master.booster.view.cleanview.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header and second a content part. The content starts
 * collapsed; a tap on the header expands or collapses it.
 */
public class ExpandableLayout extends LinearLayout {

    public interface HeaderListener {
        void onHeaderTouched();

        void onExpanded();

        void onCollapsed();
    }

    private View content;
    private boolean expanded;
    private HeaderListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children once inflated. With fewer, getChildAt returns null and this
        // line throws.
        content = getChildAt(1);
        content.setVisibility(GONE);
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // onHeaderTouched comes before the state change, then toggle calls onExpanded
                    // or onCollapsed. Calling toggle from code skips onHeaderTouched.
                    listener.onHeaderTouched();
                }
                toggle();
            }
        });
    }

    public void setOnHeaderClickedListener(HeaderListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        // GONE rather than INVISIBLE, so the collapsed content takes no space in the vertical
        // layout.
        content.setVisibility(expanded ? VISIBLE : GONE);
        if (listener != null) {
            if (expanded) {
                listener.onExpanded();
            } else {
                listener.onCollapsed();
            }
        }
    }
}
