/*
 * Image helpers for photos on the device. One resolves a content Uri to a file path through
 * MediaStore, one turns an EXIF orientation tag into degrees, and one rotates a bitmap by that
 * many degrees. exifOrientationToDegrees gives exactly the angle that rotate takes.
 */
package com.talmerel.q_3i.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtil {
    /** 갤러리 Uri의 실제 파일 경로 */
    public static String getImageRealPathFromURI(ContentResolver cr, Uri uri) {
        String path = null;
        Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Only the first row is read, and getColumnIndexOrThrow throws if the provider has no
            // DATA column.
            if (cursor.moveToFirst()) path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        // Falls back to the Uri's own path when there is no cursor, no row, or a null value.
        return path != null ? path : uri.getPath();
    }

    /** EXIF 방향값을 회전 각도로 */
    public static int exifOrientationToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                // Flips, transposes and an undefined tag all give 0, so rotate returns such a
                // bitmap unchanged.
                return 0;
        }
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) return bitmap;
        Matrix m = new Matrix();
        m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        // The source is recycled only when a new bitmap came back, so callers must keep using only
        // the return value; 90 degrees turns 100x80 into 80x100.
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }
}
