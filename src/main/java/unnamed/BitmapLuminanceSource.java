/*
 * Builds a ZXing luminance source from an Android bitmap, passed in directly or decoded from a
 * file path. The constructor turns each ARGB pixel into one grayscale byte up front and stores
 * them row by row. getMatrix and getRow then only read that array, where row y starts at y *
 * width.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileNotFoundException;

public class BitmapLuminanceSource extends LuminanceSource {
  private final byte[] luminances;

  public BitmapLuminanceSource(String path) throws FileNotFoundException {
    this(decodeBitmap(path));
  }
  public BitmapLuminanceSource(Bitmap bitmap) {
    super(bitmap.getWidth(), bitmap.getHeight());
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    luminances = new byte[width * height];
    for (int y = 0; y < height; y++) {
      int offset = y * width;
      for (int x = 0; x < width; x++) {
        int pixel = pixels[offset + x];
        int red = (pixel >> 16) & 0xff;
        int green = (pixel >> 8) & 0xff;
        int blue = pixel & 0xff;
        // Gray pixels keep their shared channel value. Others get (R + 2G + B) / 4, so R=100,
        // G=200, B=40 gives 540 >> 2 = 135. Alpha is ignored.
        if (!(red == green && green == blue)) {
          red = green = blue = (red + green + green + blue) >> 2;
        }
        luminances[offset + x] = (byte) red;
      }
    }
  }
  private static Bitmap decodeBitmap(String path) throws FileNotFoundException {
    Bitmap bitmap = BitmapFactory.decodeFile(path);
    // decodeFile gives null both for a missing file and for an undecodable one, and both become
    // FileNotFoundException.
    if (bitmap == null) {
      throw new FileNotFoundException("Couldn't open " + path);
    }
    return bitmap;
  }
  @Override
  public byte[] getMatrix() {
    // Returns the backing array itself, so writes by a caller change what getRow returns later.
    return luminances;
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }
    int width = getWidth();
    // A caller's buffer is reused when it is long enough; otherwise a new width-sized array is
    // returned.
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    System.arraycopy(luminances, y * width, row, 0, width);
    return row;
  }
}
