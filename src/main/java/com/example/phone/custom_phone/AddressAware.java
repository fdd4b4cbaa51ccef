/*
 * Contract for views that act on the shared AddressText field holding the dialed number.
 */
package com.example.phone.custom_phone;

public interface AddressAware {
	/**
	 * 设置用于显示电话号码的控件
	 */
	public void setAddressWidget(AddressText address);
}
