/*
 * Holds shared string keys for contact info, a phone number and a web URL.
 */
package com.example.phone.mode;

/**
 * @Decribed: 全局变量
 */

public class GlobalVariable {
    public static final String CONTACTSINFO = "ContactsInfo";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String WEB_URL = "web_url";
}
