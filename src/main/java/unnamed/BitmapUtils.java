/*
 * Static image helpers used as a chain: read the EXIF rotation, decode the file, rotate by that
 * angle, then save as JPEG. A video thumbnail takes the same save path into the image cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;

import com.nordavel.yuenr.YYApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、旋转和保存
 */
public class BitmapUtils {

    /**
     * 照片EXIF记录的旋转角度
     */
    public static int getBitmapDegree(String path) {
        // Only the three plain rotations are mapped. Mirrored orientations and any read error give
        // 0.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap decodeBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // With a null bitmap or a 0 angle, the input is returned unchanged, not copied.
        if (bitmap == null || degree == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter=true smooths the pixels during the rotation.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return its own input. The source is recycled only when a new bitmap was
        // made, so callers must use only the returned one.
        if (rotated != bitmap)
            bitmap.recycle();
        return rotated;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        if (bitmap == null)
            return false;
        // try-with-resources closes the stream on every path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. The result is compress's own success flag.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Bitmap base64toBitmap(String base64) {
        // If the bytes do not form an image, decodeByteArray returns null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 生成视频缩略图并保存到图片缓存目录，返回其路径，失败为null
     */
    public static String getVideoThumb2(Context context, String videoPath) {
        // MINI_KIND gives a small frame. If no thumbnail can be made, saveBitmapToFile gets null
        // and the method returns null.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        // The time-stamped name gives each call a new file.
        File file = new File(YYApplication.getInstance().imageCachePath,
                "video_thumb_" + System.currentTimeMillis() + ".jpg");
        return saveBitmapToFile(thumb, file) ? file.getPath() : null;
    }
}
