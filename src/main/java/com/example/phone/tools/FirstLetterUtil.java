package com.example.phone.tools;

import java.nio.charset.Charset;

/**
 * Pinyin initials from the GB2312 code ranges of the first-level Chinese characters, which are ordered by pinyin.
 */
public class FirstLetterUtil {
    private static final int[] START = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
            0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * The initial of every character: upper case for Chinese characters of the table, any other character as it is.
     */
    public static String getFirstLetter(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            byte[] b = ch.getBytes(GBK);
            char letter = 0;
            if (b.length == 2) {
                int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
                for (int j = 0; j < LETTERS.length() && letter == 0; j++) {
                    if (code >= START[j] && code < START[j + 1]) {
                        letter = LETTERS.charAt(j);
                    }
                }
            }
            sb.append(letter == 0 ? ch : String.valueOf(letter));
        }
        return sb.toString();
    }

    public static boolean isLetter(String text) {
        return text != null && text.matches("[a-zA-Z]+");
    }
}
