/*
 * Wires every child added to the layout, whether in code or by inflation, to a click handler. The
 * handler checks the clicked FloatingRadioButton, unchecks the rest and then passes the clicked
 * child's id to the listener.
 */
package com.selnofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Keeps one FloatingRadioButton checked: a click checks that child and unchecks the others.
 */
public class FloatingRadioGroup extends LinearLayout {
    private OnCheckedChangeListener listener;

    public FloatingRadioGroup(Context context) {
        super(context);
    }

    public FloatingRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child.getId() == View.NO_ID) {
            // A child without an id gets a generated one, so the listener always receives a usable
            // id.
            child.setId(View.generateViewId());
        }
        // This replaces any click listener the child already had.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                check(v);
            }
        });
    }

    private void check(View checkedView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children of other types still trigger the listener when clicked but are never
            // checked.
            if (child instanceof FloatingRadioButton) {
                ((FloatingRadioButton) child).setChecked(child == checkedView);
            }
        }
        if (listener != null) {
            // Called on every click, even when the clicked button was already checked.
            listener.onCheckedChanged(this, checkedView.getId());
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FloatingRadioGroup group, int checkedId);
    }
}
