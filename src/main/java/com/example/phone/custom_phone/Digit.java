/*
 * A dial-pad key that appends its first character to the linked AddressText. Listeners are
 * attached on each text change, because each listener captures the key character when it is
 * created. A key whose text is exactly 0+ also inserts + on long press. A key tagged # first reads
 * and clears the clipboard: an all-digit paste replaces the field, and anything else leads to the
 * key character being appended.
 */
package com.example.phone.custom_phone;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class Digit extends TextView implements AddressAware {
	private AddressText mAddress;
	private boolean mPlayDtmf;

	@Override
	public void setAddressWidget(AddressText address) {
		mAddress = address;
	}

	public void setPlayDtmf(boolean mPlayDtmf) {
		this.mPlayDtmf = mPlayDtmf;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
		// Empty text is skipped, since the listener reads the first character when it is created.
		if( text == null || text.length() < 1 )
			return;
		DialKeyListener listener = new DialKeyListener();
		setOnClickListener(listener);
		setOnTouchListener(listener);
		if( "0+".equals(text) )
			this.setOnLongClickListener(listener);
	}


	private class DialKeyListener implements OnClickListener, OnTouchListener, OnLongClickListener {
		/**
		 * Fixed when the listener is made, so a new listener is needed after each text change.
		 */
		final char mKeyCode = Digit.this.getText().
				subSequence(0, 1).charAt(0);
		
		@Override
		public void onClick(View v) {
			if (mAddress == null)
				return;
			int offset = mAddress.getSelectionStart();
			// The offset only decides whether to act; a click always appends at the end, not at
			// the cursor.
			if (offset == -1) {
				offset = mAddress.length();
			}
			if (offset >= 0) {
				if (getTag() != null && getTag().equals("#")){
					String str=registerClipEvents(getContext());
					if (!TextUtils.isEmpty(str)){
						// [0-9]* accepts only digits, so 13800 replaces the field, while 138-00
						// leads to the key character being appended instead.
						Pattern pattern=Pattern.compile("[0-9]*");
						if(pattern.matcher(str).matches()){
							mAddress.setText(str);
						}else{
							mAddress.setText(mAddress.getText() + String.valueOf(mKeyCode));
						}
					}else{
						mAddress.setText(mAddress.getText() + String.valueOf(mKeyCode));
					}
				}else{
					mAddress.setText(mAddress.getText() + String.valueOf(mKeyCode));
				}
			}

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the touch goes on to click and long-click handling.
			return false;

		}

		@Override
		public boolean onLongClick(View v) {
			// Returns true even without a field, so the long press is still consumed.
			if (mAddress == null)
				return true;
			int offset = mAddress.getSelectionStart();
			if (offset == -1) {
				offset = mAddress.getEditableText().length();
			}
			if( offset >= 0 ) {
				// Unlike a click, the long press puts + at the cursor, or at the end when there is
				// no selection.
				mAddress.getEditableText().insert(offset, "+");
			}
			return true;
		}
	}


	
	/** 读取粘贴板中的文字,读取到后清空粘贴板**/
	private String  registerClipEvents(Context context){
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = clipboardManager.getPrimaryClip();

		if(clipData!=null){
			ClipData.Item clipedItem=clipData.getItemAt(0);
			if(clipedItem!=null&&!TextUtils.isEmpty(clipedItem.getText())){
				String pasteStr=clipedItem.getText().toString().trim();//截取的字符串
				if(!TextUtils.isEmpty( pasteStr)){
					// The clipboard is cleared before returning, so the same paste is used only
					// once.
					clearClipboard(context);//清空粘贴板中的内容
					return pasteStr;
				}
			}
		}

	return "";
	}

	/**清空粘贴板中的内容**/
	public void clearClipboard(Context context){
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null) {
			return;
		}
		try {
			clipboard.setPrimaryClip(clipboard.getPrimaryClip());
			clipboard.setText(null);
		} catch (Exception e) {
		}
	}


	public Digit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Long clicks are enabled in every constructor so onLongClick can fire for the 0+ key.
		this.setLongClickable(true);
	}
	public Digit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLongClickable(true);
	}
	public Digit(Context context) {
		super(context);
		this.setLongClickable(true);
	}
	
}
