/*
 * Keeps its own checked flag and shows it as the icon: a done mark when checked, no image when
 * not. FloatingRadioGroup calls setChecked on every child at each click.
 */
package com.selnofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnofen.R;

/**
 * A colour button of FloatingRadioGroup; the checked one shows a done mark.
 */
public class FloatingRadioButton extends FloatingActionButton implements Checkable {
    private boolean checked;

    public FloatingRadioButton(Context context) {
        super(context);
    }

    public FloatingRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setImageResource(R.drawable.ic_done_white_24dp);
        } else {
            // Clearing the drawable leaves a plain coloured button.
            setImageDrawable(null);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the icon always follows the flag; nothing here notifies the
        // group.
        setChecked(!checked);
    }
}
