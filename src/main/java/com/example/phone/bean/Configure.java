/*
 * Holds one mutable static string that the whole process shares, starting empty.
 */
package com.example.phone.bean;

public class Configure {
	
	public static String sign_key = "";
}
