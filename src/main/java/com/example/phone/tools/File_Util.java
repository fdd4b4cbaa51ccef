/*
 * Turns a Uri into a filesystem path. file: Uris give their path directly, content: Uris are
 * looked up through the content resolver's DATA column, and any other scheme throws
 * URISyntaxException.
 */
package com.example.phone.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class File_Util {

    /**
     * The file path behind a file: or media content: uri; null when there is none.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            throw new URISyntaxException(uri.toString(), "不支持的地址");
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Null when the query gives no cursor or no row; any error during the query is also
            // turned into null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
