package com.example.phone.tools;

public class Utils {

    /**
     * Strips spaces, dashes and a leading +86 / 86 / 0086 so the digits can be compared.
     */
    public static String analysePhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        String n = phone.replaceAll("[\\s-]", "");
        if (n.matches("(\\+86|0086|86)1\\d{10}")) {
            n = n.substring(n.length() - 11);
        }
        return n;
    }

    /**
     * For lists: a mobile number with its middle four digits hidden, e.g. 138****5678; any other number as it is.
     */
    public static String get_phone(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.matches("1\\d{10}") ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /**
     * Whole seconds from start to end, both in epoch milliseconds.
     */
    public static long get_limit_Time(long end, long start) {
        return (end - start) / 1000;
    }
}
