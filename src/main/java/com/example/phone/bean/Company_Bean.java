/*
 * Flat holder of six string fields with getters only; My_Bean's data nests it as its company, and
 * each field stays null unless written reflectively.
 */
package com.example.phone.bean;

public class Company_Bean {
    private String holdMsn;
    private String phoneEncode;
    private String signCustomer;
    private String can_recharge;
    private String is_vifter;
    private String name;

    public String getHoldMsn() {
        return holdMsn;
    }

    public String getPhoneEncode() {
        return phoneEncode;
    }

    public String getSignCustomer() {
        return signCustomer;
    }

    /**
     * Kept as a String rather than a boolean, so test it with equals, since == compares identity.
     */
    public String getCan_recharge() {
        return can_recharge;
    }

    public String getIs_vifter() {
        return is_vifter;
    }

    public String getName() {
        return name;
    }
}
