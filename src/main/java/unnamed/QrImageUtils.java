/*
 * Saves a QR bitmap as a JPEG under DCIM/app on external storage, showing a toast when there is no
 * SD card or when the save succeeds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;

import com.nordavel.yuenr.R;

import java.io.File;

/**
 * 二维码图片保存到相册目录 DCIM/app；name 可为链接或base64，文件名取其MD5
 */
public class QrImageUtils {

    public static void saveQRImage(Bitmap bitmap, String name) {
        if (!DeviceUtils.isSdCardExist()) {
            ToastHelper.showToast(R.string.no_sdcard_to_save_image);
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/app");
        if (!dir.exists())
            dir.mkdirs();
        // Hashing the name makes a repeated name overwrite the same file; a failed save shows no
        // toast.
        if (BitmapUtils.saveBitmapToFile(bitmap, new File(dir, Md5Util2.encode(name) + ".jpg")))
            ToastHelper.showToast(R.string.pic_save_success);
    }
}
