/*
 * Holds four strings, port, pre, pwd and url, with getters only; port is text and must be parsed
 * to an int before use as a number.
 */
package com.example.phone.bean;

public class Linphone_Code_Bean {
    private String port;
    private String pre;
    private String pwd;
    private String url;

    public String getPort() {
        return port;
    }

    public String getPre() {
        return pre;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUrl() {
        return url;
    }
}
