/*
 * Describes one local contact with name, id, phone lists and sorting helpers such as pinyin,
 * position and first letter, filled through setters. Sorting these objects orders them by their
 * pinyin string alone.
 */
package com.example.phone.bean;

import java.util.ArrayList;

/**
 * 本机联系人，按拼音排序
 */
public class ContactInfo implements Comparable<ContactInfo> {
    private String phone1;
    private String name;
    private String type;
    private String id;
    /**
     * phones and locations are stored by reference; the setter keeps the list it is given, so
     * later changes to that list show through here.
     */
    private ArrayList<String> phones;
    private ArrayList<String> locations;
    private String pinYin;
    private int position;
    private String firstLetter;
    private String phoneAera;

    /**
     * Compares pinyin by String.compareTo, which goes code unit by code unit and is
     * case-sensitive, so "Zhang" sorts before "li" because 'Z' is 0x5A and 'l' is 0x6C. setPinYin
     * must have run on both objects first, since a null pinyin on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(ContactInfo o) {
        return pinYin.compareTo(o.pinYin);
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<String> phones) {
        this.phones = phones;
    }

    public ArrayList<String> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<String> locations) {
        this.locations = locations;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setPhoneAera(String phoneAera) {
        this.phoneAera = phoneAera;
    }
}
