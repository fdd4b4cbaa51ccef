/*
 * Builds a 4 by 3 dial pad in code and links every key to one text field. The constructor starts a
 * new horizontal row at every third key and gives rows and keys weight 1, so the grid fills the
 * view evenly. setAddressWidget then walks rows and keys and hands each Digit the same
 * AddressText.
 */
package com.example.phone.custom_phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 拨号键盘: four rows of three Digit keys (1-9, *, 0+, #) that all type into one AddressText.
 * The "#" key is tagged "#" so that it pastes a copied number first.
 */
public class Numpad extends LinearLayout implements AddressAware {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0+", "#"};

    public Numpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Rows start at i = 0, 3, 6 and 9, so row is set before any key is added to it.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            Digit digit = new Digit(context);
            digit.setText(KEYS[i]);
            digit.setTag(KEYS[i]);
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(24);
            row.addView(digit, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void setAddressWidget(AddressText address) {
        for (int i = 0; i < getChildCount(); i++) {
            // The casts rely on the children being exactly the rows and Digit keys built in the
            // constructor.
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ((Digit) row.getChildAt(j)).setAddressWidget(address);
            }
        }
    }
}
