package com.example.phone.tools;

import java.io.Serializable;

/**
 * One phone number of a local contact. sort_key is the upper-case initial of the name, or "@" when the name starts with no letter.
 */
public class Contact implements Serializable {
    public String name;
    public String num;
    public String name_pinyin;
    public String name_first_letter;
    public String name_title;
    public String sort_key;
    public int icon;
}
