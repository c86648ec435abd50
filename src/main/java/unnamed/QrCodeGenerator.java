/*
 * Renders a string as a QR code bitmap with UTF-8 text and high error correction. A logo can be
 * stamped in the centre, and the white border is then trimmed down to edge pixels. createQrBitmap
 * encodes into a 172dp square, paints dark modules black and the rest white, and records the first
 * dark pixel in row-major order. That pixel is the top-left corner of the top-left finder pattern,
 * so its coordinates give the border width that cropBitmap uses. Null or empty text, or any
 * exception along the way, gives null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {
  public static Bitmap getQRImage(String str, Bitmap logo, int edge) {
    return createQrBitmap(str, logo, edge);
  }

  public static Bitmap getQRImage(String str, Bitmap logo) {
    // Keeps a 10-pixel border around the code.
    return getQRImage(str, logo, 10);
  }

  private static Bitmap createQrBitmap(String str, Bitmap logo, int edge) {
    try {
      int marginW = DensityUtils.dp2px(172);
      int marginH = DensityUtils.dp2px(172);

      if (str == null || "".equals(str)) {
        return null;
      } else {
        // 配置参数
        Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 纠错信息区域
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix bm = writer.encode(str, BarcodeFormat.QR_CODE, marginW, marginH, hst);

        int[] pixels = new int[marginW * marginH];
        int leftEdge = 0;
        int topEdge = 0;
        boolean isFirst = false;
        for (int y = 0; y < marginH; y++) {
          for (int x = 0; x < marginW; x++) {
            if (bm.get(x, y)) {
              if (!isFirst) {
                isFirst = true;
                topEdge = y;
                leftEdge = x;
              }
              pixels[y * marginW + x] = 0xff000000;
            } else {
              pixels[y * marginW + x] = 0xffffffff;
            }

          }
        }

        Bitmap baseImg = Bitmap
          .createBitmap(marginW, marginH, Bitmap.Config.ARGB_8888);
        baseImg.setPixels(pixels, 0, marginW, 0, 0, marginW, marginH);

        if (logo != null) {
          baseImg = overlayLogo(baseImg, logo);
        }

        // Cropping runs after the logo is drawn. Both margins and logo are centred, so the logo
        // stays centred.
        baseImg = cropBitmap(baseImg, leftEdge, topEdge, marginW, marginH, edge);

        if (baseImg != null) {
          return baseImg;
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private static Bitmap cropBitmap(Bitmap srcBitmap, int leftEdge, int topEdge, int marginW,
                                   int marginH, int edge) {
    // Crops only when the border is wider than edge, and the crop is symmetric. With a 500-pixel
    // image, first dark pixel at (40, 40) and edge 10, the crop starts at (30, 30) and keeps 440 x
    // 440.
    if (leftEdge > edge) {
      leftEdge -= edge;
      topEdge -= edge;
      if (leftEdge < 0 || topEdge < 0) {
        return srcBitmap;
      }
      marginW -= leftEdge * 2;
      marginH -= topEdge * 2;
      return Bitmap
        .createBitmap(srcBitmap, leftEdge, topEdge, marginW, marginH);
    }
    return srcBitmap;
  }

  private static Bitmap overlayLogo(Bitmap srcBitmap, Bitmap logo) {
    if (srcBitmap == null) {
      return null;
    }
    if (logo == null) {
      return srcBitmap;
    }
    int widthBack = srcBitmap.getWidth();
    int heightBack = srcBitmap.getHeight();
    int widthFore = logo.getWidth();
    int heightFore = logo.getHeight();
    if (widthBack == 0 || heightBack == 0) {
      return null;
    }
    if (widthFore == 0 || heightFore == 0) {
      return srcBitmap;
    }
    // logo缩放到二维码宽度的五分之一
    float scaleSize = 1.0f * widthBack / 5 / widthFore;
    Bitmap newBack = Bitmap.createBitmap(widthBack, heightBack,
                                         Bitmap.Config.ARGB_8888);
    try {
      Canvas cv = new Canvas(newBack);
      cv.drawBitmap(srcBitmap, 0, 0, null);
      // Scaling about the centre keeps the logo centred, because its drawing position is centred
      // in unscaled coordinates. The height uses the width's factor, so the logo keeps its aspect
      // ratio.
      cv.scale(scaleSize, scaleSize, widthBack / 2, heightBack / 2);
      cv.drawBitmap(logo, (widthBack - widthFore) / 2,
                    (heightBack - heightFore) / 2, null);
      cv.save(Canvas.ALL_SAVE_FLAG);
      cv.restore();
    } catch (Exception e) {
      // A failure gives null here, and createQrBitmap then also ends with null.
      newBack = null;
      e.getStackTrace();
    }
    return newBack;
  }
}
