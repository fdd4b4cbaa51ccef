package com.example.phone.custom_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.example.phone.callback.ContactSearchListener;
import com.example.phone.tools.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索框: on every text change it filters the list given through setContactsLists by name,
 * number, pinyin or initials and hands the result to the listener. Empty text hands back the
 * whole list.
 */
@SuppressLint("AppCompatCustomView")
public class SearchText extends EditText {
    private ContactSearchListener contacts;
    private List<Contact> list;

    public SearchText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContacts(ContactSearchListener contacts) {
        this.contacts = contacts;
    }

    public void setContactsLists(List<Contact> list) {
        this.list = list;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs before the fields are set while the superclass constructor applies its text.
        if (contacts == null || list == null || list.size() < 1) {
            return;
        }
        String key = text.toString();
        List<Contact> newList = new ArrayList<>();
        for (Contact c : list) {
            if (c.name.contains(key) || c.num.contains(key)
                    || (c.name_pinyin != null && c.name_pinyin.startsWith(key))
                    || (c.name_first_letter != null && c.name_first_letter.startsWith(key))) {
                newList.add(c);
            }
        }
        contacts.search(newList);
    }
}
