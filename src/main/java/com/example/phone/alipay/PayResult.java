/*
 * Splits the raw result text into key={value} pairs with one regular expression and keeps the
 * resultStatus and result values. A null input leaves both fields null.
 */
package com.example.phone.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text PayTask.pay returns: resultStatus={...};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // The lazy value ends at the first } that is followed by ;key={ or by the end of the text.
        // For example, resultStatus={ok};memo={} gives resultStatus "ok", and with DOTALL a value
        // may span lines.
        Matcher m = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL).matcher(rawResult);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
