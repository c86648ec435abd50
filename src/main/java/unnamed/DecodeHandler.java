/*
 * Runs on the decode thread's looper and turns camera preview frames into scan results for
 * CaptureActivity. A decode message carries the frame bytes in obj and its width and height in
 * arg1 and arg2. The frame is rotated a quarter turn, passed to ZbarManager with the activity's
 * crop rectangle, and the outcome goes back to the activity's handler as decode_succeeded with the
 * text or as decode_failed. A quit message stops this thread's looper.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.ui.CaptureActivity;
import com.zbar.lib.ZbarManager;

import java.io.File;
import java.io.FileOutputStream;

final class DecodeHandler extends Handler {

	CaptureActivity activity = null;

	DecodeHandler(CaptureActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case R.id.decode:
			decode((byte[]) msg.obj, msg.arg1, msg.arg2);

			break;
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {

		// Rotate the frame by 90 degrees before decoding
		byte[] rotatedData = new byte[data.length];
		// Source pixel (x, y) moves to row x, column height-1-y of a buffer that is height wide.
		// For example, with width 4 and height 3, pixel (0,0) lands at index 2. Only the first
		// width*height bytes are moved.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}

		ZbarManager manager = new ZbarManager();
		// Width and height are passed swapped because the buffer is now rotated.
		String result = manager.decode(rotatedData, height, width, true, activity.getX(), activity.getY(),
				activity.getCropWidth(), activity.getCropHeight());

		if (result != null) {

			// When a capture is wanted, the crop area is rendered as a thumbnail and written as a
			// quality-100 JPEG to Qrcode/Qrcode.jpg on external storage, replacing any earlier
			// file. A write failure is printed and does not stop the result from being sent.
			if (activity.isNeedCapture()) {
				
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData,
						height, width, activity.getX(), activity.getY(),
						activity.getCropWidth(), activity.getCropHeight(),
						false);
				int[] pixel = source.renderThumbnail();
				int w = source.getThumbnailWidth();
				int h = source.getThumbnailHeight();

				Bitmap bmp = Bitmap.createBitmap(pixel, 0, w, w, h, Bitmap.Config.ARGB_8888);

				FileOutputStream fout = null;
				try {
					String dirPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/Qrcode/";
					
					File file = new File(dirPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					File imageFile = new File(dirPath + "Qrcode.jpg");
					if (imageFile.exists()) {
						imageFile.delete();
					}
					imageFile.createNewFile();
					fout = new FileOutputStream(imageFile);

					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					fout.flush();
					fout.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					CropImageUtils.closeSilently(fout);
				}
			}
			
			// If the activity has no handler, the result is dropped.
			if (activity.getHandler() != null) {
				Message message = new Message();
				message.obj = result;
				message.what = R.id.decode_succeeded;
				activity.getHandler().sendMessage(message);
			}

		} else {
			if (activity.getHandler() != null) {
				activity.getHandler().sendEmptyMessage(R.id.decode_failed);
			}
		}

	}
}
