/*
 * Holds a label's name, an is_end string and a checked flag through getters and setters. It is
 * Serializable, and checked stays false until set.
 */
package com.example.phone.bean;

import java.io.Serializable;

public class LabelStatusBean implements Serializable {
    private String name;
    private String is_end;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_end() {
        return is_end;
    }

    public void setIs_end(String is_end) {
        this.is_end = is_end;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
