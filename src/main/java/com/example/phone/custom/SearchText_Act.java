/*
 * Filters a contact list as the user types and hands the matching contacts to a
 * Sel_Cliend_Activity through its search method. setContactsLists supplies the list to filter and
 * setContacts supplies the receiver. Until setContacts is called, text changes trigger no
 * filtering.
 */
package com.example.phone.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.example.phone.activity.Sel_Cliend_Activity;
import com.example.phone.tools.Contact;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class SearchText_Act extends EditText {

    private Sel_Cliend_Activity contacts;
    private List<Contact> list;

    public void setContacts(Sel_Cliend_Activity contacts) {
        this.contacts = contacts;
    }

    public void setContactsLists(List<Contact> list) {
        this.list = list;
    }

    public SearchText_Act(Context context) {
        super(context);
    }

    public SearchText_Act(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchText_Act(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The null check keeps text changes from reaching search before setContacts. The
        // superclass handler still runs afterwards in every case.
        if (contacts != null) {
            String key = text.toString();
            search(key);
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /**
     * 查询相对应的关键字联系人
     */
    public synchronized void search(String key) {
        // With no list to filter, the activity is not called at all and keeps whatever it showed
        // before.
        if (list == null || list.size() < 1) {
            return;
        }
        // An empty key hands back the full, unfiltered list.
        if (key == null || "".equals(key)) {
            contacts.search(list);
            return;
        }
        List<Contact> newList = new ArrayList<>();
        // 按姓名、号码、拼音、首字母匹配
        for (Contact c : list) {
            if (c.name.indexOf(key) > -1) {
                if (list.contains(c)) {
                    newList.add(c);
                }
                continue;
            }
            if (c.num.indexOf(key) > -1) {
                if (list.contains(c)) {
                    newList.add(c);
                }
                continue;
            }
            if (c.name_pinyin != null && c.name_pinyin.startsWith(key)) {
                if (list.contains(c)) {
                    newList.add(c);
                }
                continue;
            }
            if (c.name_first_letter != null && c.name_first_letter.startsWith(key)) {
                if (list.contains(c)) {
                    newList.add(c);
                }
            }
        }
        contacts.search(newList);

    }
}
