/*
 * An edit field for the dialed number that also carries an optional display name. Any text change
 * clears that name, resets the text size and reports the new text to the listener. Because of
 * this, setContactAddress must set the name only after the text.
 */
package com.example.phone.custom_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class AddressText extends EditText implements AddressType {

	private String displayedName;
	private Paint mTestPaint;
	private AddressTextListener listener;
	/**
	 * 输入文本框的监听
	 *
	 */
	public interface AddressTextListener{
		public void onTextChange(String str);
	}
	public void setListener(AddressTextListener listener) {
		this.listener = listener;
	}
	public AddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTestPaint = new Paint();
		mTestPaint.set(this.getPaint());
	}


	public void clearDisplayedName() {
		this.displayedName = "";
	}

	@Override
	public String getDisplayedName() {
		return this.displayedName;
	}

	public void setContactAddress(String address, String name) {
		super.setText(address);
		// The name is set after setText, because the text change clears it; reversing the two
		// lines would lose the name.
		this.displayedName = name;
	}
	
	@Override
	public void setDisplayedName(String displayedName) {
		this.displayedName = displayedName;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		clearDisplayedName();
		// refitText uses its sizes only to skip a zero width, and otherwise always sets 25 sp.
		this.refitText(this.getWidth(), this.getHeight());
		if(listener!=null){
			listener.onTextChange(text.toString());
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Refits only when the width changes; height-only changes are skipped.
		if (w != oldw) {
			refitText(this.getWidth(), this.getHeight());
		}
	}
	
	private void refitText(int width, int height) {
		if (width <= 0)
			return;

		this.setTextSize(25);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = getMeasuredHeight();
		refitText(width, height);
		// The height is four times the measured single-line height, so 40 becomes 160, and the
		// width takes the full size from the parent spec.
		setMeasuredDimension(width, (int)(height*4));
	}
}
