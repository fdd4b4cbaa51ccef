/*
 * Supports camera capture. getPhotoFileName hands out a new timestamped JPEG path in the app's
 * pictures folder. amendRotatePhoto reads a photo's EXIF orientation, decodes a downsampled copy,
 * rotates it, and saves it under a fresh path from getPhotoFileName.
 */
package com.example.phone.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera photos: the file to shoot into, and the photo turned upright by its EXIF orientation.
 */
public class PhotoBitmapUtils {

    public static String getPhotoFileName(Context context) {
        // External app storage can be null when unavailable, so the internal files folder is used
        // instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // Named by the current time in milliseconds, so two calls within the same millisecond
        // return the same path.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Returns the path of an upright copy, or originalPath when no turn is needed or it fails.
     */
    public static String amendRotatePhoto(String originalPath, Context context) {
        try {
            int degree;
            // Normal, undefined and mirrored orientations fall to default and leave the photo as
            // it is.
            switch (new ExifInterface(originalPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    return originalPath;
            }
            // The sample size is only doubled while the result stays at least 720x1280, so the
            // saved copy can be smaller than the original, which is left untouched.
            Bitmap bitmap = ImageLoadUtil.getSmallBitmap(originalPath, 720, 1280);
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            String path = getPhotoFileName(context);
            FileOutputStream out = new FileOutputStream(path);
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return path;
        } catch (Exception e) {
            return originalPath;
        }
    }
}
