/*
 * Contract for a number field that pairs its text with a display name.
 */
package com.example.phone.custom_phone;

interface AddressType {	
	public void setDisplayedName(String name);
	public String getDisplayedName();
	public CharSequence getText();
	public void setText(CharSequence text);
}
