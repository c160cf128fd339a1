/*
 * Builds its three children in code as a horizontal, vertically centred row: large minutes text,
 * padded load text, then an icon that stays hidden until setExtraVisible(true).
 */
package com.selnofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnofen.R;

/**
 * One arrival: minutes, bus load and the wheelchair-accessible mark.
 */
public class ArrivalBox extends LinearLayout {
    private final TextView minutesView;
    private final TextView loadView;
    private final ImageView extraView;

    public ArrivalBox(Context context) {
        // Delegates with null attributes, so both constructors build the same children.
        this(context, null);
    }

    public ArrivalBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        minutesView = new TextView(context);
        // setTextSize(float) uses scaled pixels, so this is 24 sp.
        minutesView.setTextSize(24);
        addView(minutesView);

        loadView = new TextView(context);
        // setPadding takes raw pixels: 16 px on each side of the load text.
        loadView.setPadding(16, 0, 16, 0);
        addView(loadView);

        extraView = new ImageView(context);
        extraView.setImageResource(R.drawable.ic_accessible);
        // GONE rather than INVISIBLE, so the row keeps no space for the icon until it is shown.
        extraView.setVisibility(GONE);
        addView(extraView);
    }

    public void setArrival(String minutes, String load) {
        minutesView.setText(minutes);
        loadView.setText(load);
    }

    public void setExtraVisible(boolean visible) {
        extraView.setVisibility(visible ? VISIBLE : GONE);
    }
}
