/*
 * Holds a single content text, set through setContent.
 */
package com.example.phone.bean;

public class AdvertisementBean {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
