package com.example.phone.tools;

/**
 * Tells mobile numbers from fixed lines. The code is what the caller-location tables are keyed by: the first 7 digits of a mobile number, the area code (with its 0) of a fixed line.
 */
public class NumberUtil {

    public enum PhoneType {
        CELLPHONE, FIXEDPHONE, INVALIDPHONE
    }

    public static class Numbers {
        private PhoneType type;
        private String code;

        public Numbers(PhoneType type, String code) {
            this.type = type;
            this.code = code;
        }

        public PhoneType getType() {
            return type;
        }

        public String getCode() {
            return code;
        }
    }

    public static Numbers checkNumber(String number) {
        String n = Utils.analysePhoneNumber(number);
        if (n.matches("1[3-9]\\d{9}")) {
            return new Numbers(PhoneType.CELLPHONE, n.substring(0, 7));
        }
        if (n.matches("0(10|2\\d)\\d{7,8}")) {
            return new Numbers(PhoneType.FIXEDPHONE, n.substring(0, 3));
        }
        if (n.matches("0[3-9]\\d{2}\\d{7,8}")) {
            return new Numbers(PhoneType.FIXEDPHONE, n.substring(0, 4));
        }
        return new Numbers(PhoneType.INVALIDPHONE, null);
    }
}
