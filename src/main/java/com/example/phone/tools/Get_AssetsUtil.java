/*
 * The whole file is parsed into Properties before any field is touched, and each key is then
 * handled on its own, so one bad entry does not stop the others. Target fields are found by
 * reflection and must be public and static.
 */
package com.example.phone.tools;

import android.content.Context;

import com.example.phone.net_http.Api;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Reads a key=value file of the assets and sets each key's static field of Api to its value.
 */
public class Get_AssetsUtil {

    public static void setCode(String fileName, Context context) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            p.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // If the asset cannot be opened or read, no field is changed.
            return;
        }
        for (String key : p.stringPropertyNames()) {
            String v = p.getProperty(key).trim();
            try {
                Field f = Api.class.getField(key);
                Class<?> t = f.getType();
                // int, long, float and boolean fields get the parsed value, and other types get
                // the trimmed string. A key with no public Api field, or a number that fails to
                // parse, is printed and skipped.
                f.set(null, t == int.class ? Integer.valueOf(v) : t == long.class ? Long.valueOf(v) : t == float.class ? Float.valueOf(v)
                        : t == boolean.class ? Boolean.valueOf(v) : v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
