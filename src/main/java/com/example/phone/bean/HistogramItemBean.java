/*
 * Pairs one float value with a suffix string for a single histogram item, through plain getters
 * and setters.
 */
package com.example.phone.bean;

public class HistogramItemBean {
    private float value;
    private String suffix;

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
