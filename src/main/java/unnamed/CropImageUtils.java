/*
 * Static helpers for cropping. They close streams quietly, resolve a file or media URI to a file,
 * read its EXIF rotation, and copy the orientation tag from one image to another.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 裁剪图片用到的文件与EXIF工具
 */
public class CropImageUtils {

    public static void closeSilently(Closeable c) {
        // A null argument is ignored and a failing close is swallowed, so it can run in cleanup
        // code without its own try block.
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * file:// 或媒体库 content:// 地址对应的文件，无法得到时为null
     */
    public static File getFromMediaUri(Context context, ContentResolver resolver, Uri uri) {
        if (uri == null)
            return null;
        // A file URI maps straight to its path, while a content URI is looked up through the data
        // column.
        if ("file".equals(uri.getScheme()))
            return new File(uri.getPath());
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // The cursor is closed on every path, and an empty cursor falls through to the final
            // null.
            try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    return path == null ? null : new File(path);
                }
            }
        }
        return null;
    }

    public static int getExifRotation(File file) {
        // A null file gives 0.
        if (file == null)
            return 0;
        return BitmapUtils.getBitmapDegree(file.getAbsolutePath());
    }

    /**
     * 把源图片的EXIF方向写到目标图片
     */
    public static boolean copyExifRotation(File source, File dest) {
        if (source == null || dest == null)
            return false;
        try {
            ExifInterface exifSource = new ExifInterface(source.getAbsolutePath());
            ExifInterface exifDest = new ExifInterface(dest.getAbsolutePath());
            // Only the orientation tag is copied, and saveAttributes then writes it back into the
            // destination file.
            exifDest.setAttribute(ExifInterface.TAG_ORIENTATION, exifSource.getAttribute(ExifInterface.TAG_ORIENTATION));
            exifDest.saveAttributes();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
