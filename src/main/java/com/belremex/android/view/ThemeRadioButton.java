package com.belremex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * One filter (theme) choice of the recorder, inflated from a layout into a RadioGroup.
 */
public class ThemeRadioButton extends RadioButton {

    public ThemeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
