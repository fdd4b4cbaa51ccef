/*
 * Mixed helpers for time and number formatting, video frame grabbing, bitmap saving, gallery
 * publishing and status bar switches. The two save helpers take no Context: they obtain the
 * Application through app() and share save, which writes a PNG and turns any failure into an empty
 * string.
 */
package com.example.phone.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

public class TUtils {

    /**
     * The running Application, for helpers whose callers pass no Context.
     */
    static Context app() throws Exception {
        // Calls ActivityThread.currentApplication by reflection. Any reflective failure is thrown
        // to the caller, which the save helpers turn into "".
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    public static String listtoString(List<?> list) {
        // Joins the toString of each element with commas: a list of 1 and 2 gives "1,2", and an
        // empty list gives "".
        return TextUtils.join(",", list);
    }

    /**
     * Seconds as "mm:ss", or "H:mm:ss" from one hour up.
     */
    public static String getTime(int second) {
        // Example: 3725 gives h=1, m=2, s=5, so "1:02:05"; 125 gives "02:05".
        int h = second / 3600, m = second % 3600 / 60, s = second % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    public static String NumericScaleByFloor(String numeric, int scale) {
        // FLOOR rounds toward negative infinity: ("1.239", 2) gives "1.23" and ("-1.231", 2) gives
        // "-1.24". Text that is not a number throws NumberFormatException.
        return new BigDecimal(numeric).setScale(scale, RoundingMode.FLOOR).toPlainString();
    }

    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any path starting with http, https included, uses the network overload with an empty
            // header map; everything else is treated as a local path.
            if (videoPath.startsWith("http")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            return retriever.getFrameAtTime();
        } finally {
            // Released in finally, so the retriever is freed even when setDataSource or frame
            // extraction throws.
            retriever.release();
        }
    }

    private static String save(Bitmap bitmap, File dir, String name) {
        try {
            dir.mkdirs();
            File file = new File(dir, name);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect, and an existing file with
            // the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the bitmap as PNG into the app's cache; "" on failure.
     */
    public static String saveTempBitmap(Bitmap bitmap, String name) {
        try {
            Context c = app();
            // Uses the external cache when available, otherwise the internal cache.
            return save(bitmap, c.getExternalCacheDir() != null ? c.getExternalCacheDir() : c.getCacheDir(), name);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes the bitmap as PNG into the app's pictures folder; "" on failure.
     */
    public static String save_user_icon(Bitmap bitmap, String name) {
        try {
            Context c = app();
            File dir = c.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            return save(bitmap, dir != null ? dir : c.getFilesDir(), name);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Puts the saved picture into the gallery and tells the media scanner about the file.
     */
    public static void sendBro(Context context, Bitmap bitmap, String path) {
        File file = new File(path);
        // insertImage stores its own copy of the bitmap in MediaStore; the file at path supplies
        // only the title and the scan target.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Portrait: status bar shown, black.
     */
    public static void setWindowStatusBarColor(Activity activity) {
        // Clearing FLAG_FULLSCREEN brings back the status bar that setWindowStatusBarColor_1
        // hides.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.BLACK);
    }

    /**
     * Full screen: status bar hidden.
     */
    public static void setWindowStatusBarColor_1(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
