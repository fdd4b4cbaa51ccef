/*
 * Receives the list of contacts that a contact search produces.
 */
package com.example.phone.callback;

import com.example.phone.tools.Contact;

import java.util.List;

/**
 * 联系人搜索监听
 */

public interface ContactSearchListener {
    void search(List<Contact> contacts);
}
