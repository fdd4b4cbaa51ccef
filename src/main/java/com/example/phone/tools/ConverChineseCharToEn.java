/*
 * Gives the upper-cased result of FirstLetterUtil.getFirstLetter for the text.
 */
package com.example.phone.tools;

public class ConverChineseCharToEn {

    public static String converterToPingYingHeadUppercase(String chines) {
        return FirstLetterUtil.getFirstLetter(chines).toUpperCase();
    }
}
