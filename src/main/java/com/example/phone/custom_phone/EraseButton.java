/*
 * A delete key for the linked AddressText: a click removes the character before the cursor, and a
 * long press empties the field. setAddressWidget must be called before any press.
 */
package com.example.phone.custom_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class EraseButton extends ImageView implements AddressAware, View.OnClickListener, View.OnLongClickListener {
	public EraseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}

	private AddressText address;
	@Override
	public void onClick(View v) {
		if (address.getText().length() > 0) {
			int i = address.getSelectionStart();
			// When there is no selection, nothing is deleted.
			if (i == -1) {
				return;
			}
			
			if (i > 0)
			{
				address.getEditableText().delete(i-1, i);
			} else {
				// With the cursor at the start, the last character is removed instead; for
				// example, 1234 becomes 123.
				String str = address.getText().toString();
			    String newStr = str.substring(0, str.length() - 1);
			    address.setText(newStr);
			}			
		}

	}

	@Override
	public boolean onLongClick(View v) {
		address.getEditableText().clear();
		return true;
	}

	@Override
	public void setAddressWidget(AddressText address) {
		this.address = address;
	}
}
