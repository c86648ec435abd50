/*
 * Lets the user crop a local image file and returns the crop as a JPEG in the app's image cache.
 * onCreate reads the path and type, decodes a downsampled copy with its EXIF rotation, and shows
 * it. A worker thread then waits for a main-thread centering pass before CropTask posts the
 * default highlight box. On confirm, the highlight is scaled back to full-size coordinates by
 * sampleSize and decoded straight from the file with BitmapRegionDecoder, shrunk to fit 2048x2048,
 * and written on another thread. sampleSize, exifRotation and sourceUri link the load step to the
 * crop step.
 */
package com.nordavel.yuenr.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.nordavel.lib.view.crop.CropImageView;
import com.nordavel.lib.view.crop.HighlightView;
import com.nordavel.lib.view.crop.ImageViewTouchBase;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import unnamed.CropImageUtils;
import unnamed.RotatedBitmap;
import unnamed.ToastHelper;

public class CropImageActivity extends BaseViewActivity
{
	private String localImagePath;
	private int imageType;

	private Uri outputUri; // 裁剪图片输出路径
	private Uri sourceUri; // 原始图片URI

	private int exifRotation; // 原始图片exif信息中记录的旋转度数
	
	private int sampleSize;
	private int maxOutputWidth, maxOutputHeight; // 裁剪图片最大尺寸
	private int aspectX, aspectY; // 裁剪比例

	private CropImageView cropImageView;
	private RotatedBitmap sourceImage;

	private HighlightView cropHighlightView;
	private boolean cropInProgress;

	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Extras must be read first because loadSourceImage picks the aspect ratio from imageType
		// and the file from localImagePath.
		readIntentExtras();
		initViews();
		loadSourceImage();
		// loadSourceImage leaves sourceImage null when decoding throws, so the screen closes at
		// once without a result.
		if (sourceImage == null)
		{
			finish();
		} else
		{
			startCrop();
		}
	}

	@Override
	protected boolean isNetworkRequired()
	{
		return false;
	}

	private void initViews()
	{
		showTitleWithButton(getString(R.string.crop_image_title), getString(R.string.ok), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onCropConfirmed();
			}
		});
		inflateContent(R.layout.activity_crop_image);

		cropImageView = (CropImageView) findViewById(R.id.imageview);
		// Bitmaps that the view hands back are recycled straight away rather than left to the
		// garbage collector.
		cropImageView.setRecycler(new ImageViewTouchBase.Recycler()
		{

			@Override
			public void recycle(Bitmap b)
			{
				b.recycle();
				System.gc();
			}
		});
	}

	private void loadSourceImage()
	{
		InputStream src = null;

		// The type only picks the crop ratio; 0, which readIntentExtras uses when the extra is
		// missing, falls to the 1:1 default.
		switch (imageType)
		{
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			{
				aspectX = 1;
				aspectY = 1;
				break;
			}
			case 3:
			case 4:
			case 11:
			{
				aspectX = 16;
				aspectY = 9;
				break;
			}
			case 16:
			{
				aspectX = 375;
				aspectY = 130;
				break;
			}
			default: // 其它原则上图片按1:1截取
			{
				aspectX = 1;
				aspectY = 1;
				break;
			}
		}

		maxOutputWidth = 2048;
		maxOutputHeight = 2048;

		sourceUri = Uri.fromFile(new File(localImagePath));
		// Each crop gets a new cache file named from the current time in milliseconds, so one crop
		// never overwrites an earlier one.
		outputUri = Uri.fromFile(new File(getYYApplication().imageCachePath + System.currentTimeMillis() + ".jpg"));

		exifRotation = CropImageUtils.getExifRotation(CropImageUtils.getFromMediaUri(this, getContentResolver(), sourceUri));

		try
		{
			// The bounds pass and the pixel decode each open their own stream, because the first
			// stream has already been read to its end.
			sampleSize = calculateSampleSize(sourceUri);
			src = getContentResolver().openInputStream(sourceUri);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeStream(src, null, option);
			sourceImage = new RotatedBitmap(bitmap, exifRotation);
		} catch (IOException e)
		{
			showLoadError(e);
		} catch (OutOfMemoryError e)
		{
			showLoadError(e);
		} finally
		{
			CropImageUtils.closeSilently(src);
		}
	}

	private void readIntentExtras()
	{
		Intent intent = getIntent();
		localImagePath = intent.getStringExtra("image_local_path");
		imageType = intent.getIntExtra("image_type", 0);
	}

	/**
	 * Reads only the image header, then doubles the sample size until both sides fit the limit;
	 * for a 5000x3000 image with a limit of 4096, 5000/1 is over, so the result is 2 (2500x1500).
	 */
	private int calculateSampleSize(Uri uri) throws IOException
	{
		InputStream input = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try
		{
			input = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(input, null, options);
		} finally
		{
			CropImageUtils.closeSilently(input);
		}

		int maxPixels = getMaxImageSize();

		int sampleSize = 1;
		while (options.outHeight / sampleSize > maxPixels || options.outWidth / sampleSize > maxPixels)
		{
			sampleSize = sampleSize << 1;
		}
		return sampleSize;
	}

	private int getMaxImageSize()
	{
		// A texture size of 0 falls back to 2048; any other value is capped at 4096, so 8192
		// becomes 4096.
		int maxPixels = getMaxTextureSize();
		if (maxPixels == 0)
		{
			maxPixels = 2048;
		} else
		{
			maxPixels = Math.min(maxPixels, 4096);
		}
		return maxPixels;
	}

	private int getMaxTextureSize()
	{
		int[] result = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, result, 0);
		return result[0];
	}

	private void startCrop()
	{
		if (!isFinishing())
		{
			// The worker thread posts center() to the main thread and blocks on the latch until it
			// has run, so the highlight is posted only after centering.
			cropImageView.setImageRotateBitmapResetBase(sourceImage, true);
			Runnable runnable = new Runnable()
			{

				public void run()
				{
					final CountDownLatch latch = new CountDownLatch(1);
					mHandler.post(new Runnable()
					{

						public void run()
						{
							if (cropImageView.getScale() == 1F)
							{
								cropImageView.center();
							}
							latch.countDown();
						}
					});
					try
					{
						latch.await();
					} catch (InterruptedException e)
					{
						// An interrupt here is rethrown unchecked on the worker thread, and
						// CropTask never runs.
						throw new RuntimeException(e);
					}
					new CropTask().crop();
				}
			};
			new Thread(runnable).start();
		}
	}

	private void onCropConfirmed()
	{
		final Rect r;
		int width, height;
		Bitmap croppedImage;
		// Does nothing until CropTask has set the highlight, or while a crop is running;
		// cropInProgress is not cleared afterwards, and only showLoadError turns the button back
		// on.
		if (cropHighlightView == null || cropInProgress)
		{
			return;
		}
		setRightButtonEnabledCompat(false);
		cropInProgress = true;
		r = cropHighlightView.getScaledCropRect(sampleSize);
		width = r.width();
		height = r.height();
		// Keeps the aspect ratio when over the limit: a 3000x1500 crop has ratio 2.0, and
		// 2048/2048 = 1.0 is not above it, so the output is 2048x1024.
		if (maxOutputWidth > 0 && maxOutputHeight > 0 && (width > maxOutputWidth || height > maxOutputHeight))
		{
			float ratio = (float) width / (float) height;
			if ((float) maxOutputWidth / (float) maxOutputHeight > ratio)
			{
				height = maxOutputHeight;
				width = (int) ((height * ratio) + 0.5f);
			} else
			{
				width = maxOutputWidth;
				height = (int) ((width / ratio) + 0.5f);
			}
		}
		try
		{
			croppedImage = decodeCroppedRegion(r, width, height);
		} catch (IllegalArgumentException e)
		{
			showLoadError(e);
			finish();
			return;
		}

		// A null result (an IO or memory failure inside the decode) makes saveBitmapAsync just
		// finish.
		saveBitmapAsync(croppedImage);
	}

	private void saveBitmapAsync(final Bitmap bitmap)
	{
		if (bitmap != null)
		{
			new Thread(new Runnable()
			{

				public void run()
				{
					saveCroppedBitmap(bitmap);
				}
			}).start();
		} else
		{
			finish();
		}
	}

	/**
	 * Decodes only the chosen rectangle from the full-size file, so the whole image never has to
	 * be loaded at full resolution.
	 */
	private Bitmap decodeCroppedRegion(Rect rect, int outWidth, int outHeight)
	{
		Bitmap bitmap = null;
		InputStream is = null;
		try
		{
			is = getContentResolver().openInputStream(sourceUri);
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
			int width = decoder.getWidth();
			int height = decoder.getHeight();

			// 抽取选中的裁剪部分
			if (exifRotation != 0)
			{
				// 适应exif记录的旋转前图片
				Matrix matrix = new Matrix();
				// With exifRotation 90, rotating by -90 maps (x, y) to (y, -x); on a stored
				// 4000x3000 image the shown rect (0,0,1000,1000) becomes top -1000 to 0, and the
				// offset by the height 3000 moves it to rows 2000 to 3000.
				matrix.setRotate(-exifRotation);
				RectF adjusted = new RectF();
				matrix.mapRect(adjusted, new RectF(rect));

				// 反向旋转后有负坐标
				adjusted.offset(adjusted.left < 0 ? width : 0, adjusted.top < 0 ? height : 0);
				rect = new Rect((int) adjusted.left, (int) adjusted.top, (int) adjusted.right, (int) adjusted.bottom);
			}
			try
			{
				bitmap = decoder.decodeRegion(rect, new BitmapFactory.Options());

				// 拉伸抽取图片到指定大小
				if (bitmap != null)
				{
					// Shrinks only, with filtering; a region already within outWidth x outHeight
					// is kept at its decoded size.
					if (rect.width() > outWidth || rect.height() > outHeight)
					{
						Matrix matrix = new Matrix();
						matrix.postScale((float) outWidth / rect.width(), (float) outHeight / rect.height());
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}
				}
			} catch (IllegalArgumentException e)
			{
				// 抽取失败
				throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
						+ width + "," + height + "," + exifRotation + ")", e);
			}
		} catch (IOException e)
		{
			showLoadError(e);
		} catch (OutOfMemoryError e)
		{
			showLoadError(e);
		} finally
		{
			CropImageUtils.closeSilently(is);
		}
		return bitmap;
	}

	private void releaseResources()
	{
		cropImageView.clear();
		if (sourceImage != null)
		{
			// Frees the downsampled preview after the view drops its reference in clear().
			sourceImage.recycle();
		}
		System.gc();
	}

	/**
	 * Runs on the saving thread; finish() is called whether the save succeeds or not, and the
	 * result is set only after the file is written.
	 */
	private void saveCroppedBitmap(Bitmap bitmap)
	{
		if (outputUri != null)
		{
			OutputStream outputStream = null;
			try
			{
				outputStream = getContentResolver().openOutputStream(outputUri);
				if (outputStream != null)
				{
					// 总是输出JPEG格式
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
				}
			} catch (final IOException e)
			{
				// This runs on the saving thread, so the error is shown from the UI thread.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						showLoadError(e);
					}
				});
				finish();
				return;
			} finally
			{
				CropImageUtils.closeSilently(outputStream);
			}
			// 还原输出图片的EXIF信息
			CropImageUtils.copyExifRotation(CropImageUtils.getFromMediaUri(this, getContentResolver(), sourceUri),
					CropImageUtils.getFromMediaUri(this, getContentResolver(), outputUri));

			// The result has to be set before finish() so that the caller receives it.
			returnResultFile(outputUri);
		}
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		releaseResources();
		mHandler.removeCallbacks(null);
	}

	@Override
	public boolean onSearchRequested()
	{
		// 禁用搜索
		return false;
	}

	private void returnResultFile(Uri uri)
	{
		ImageFile file = new ImageFile();
		// The id comes from the clock, and Path is the file path of the cached JPEG.
		file.id = System.currentTimeMillis();
		file.Path = uri.getPath();
		setResult(Activity.RESULT_OK, new Intent().putExtra("image_file", file));
	}

	private void showLoadError(Throwable e)
	{
		// Turns the confirm button back on so the user can try again after a failure.
		setRightButtonEnabledCompat(true);
		ToastHelper.showToast(R.string.loading_image_failure);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// CropTask

	class CropTask
	{

		private CropTask()
		{
		}

		private void applyDefaultHighlight()
		{
			if (sourceImage != null)
			{
				HighlightView hv = new HighlightView(cropImageView);

				int width = sourceImage.getWidth();
				int height = sourceImage.getHeight();

				Rect imageRect = new Rect(0, 0, width, height);

				// Starts from a square on the shorter side and cuts the other side down to the
				// ratio; on 4000x3000 at 16:9, h = 3000*9/16 = 1687, so the box is
				// (500,656)-(3500,2343), centred.
				int w = Math.min(width, height);
				int h = Math.min(width, height);

				if (aspectX != 0 && aspectY != 0)
				{
					if (aspectX > aspectY)
					{
						h = h * aspectY / aspectX;
					} else
					{
						w = w * aspectX / aspectY;
					}
				}

				int x = (width - w) / 2;
				int y = (height - h) / 2;
				RectF cropRect = new RectF(x, y, x + w, y + h);
				// The last argument locks the box to the ratio whenever both aspect parts are
				// non-zero.
				hv.setup(cropImageView.getUnrotatedMatrix(), imageRect, cropRect, (aspectX != 0 && aspectY != 0));
				cropImageView.add(hv);
			}
		}

		public void crop()
		{
			mHandler.post(new Runnable()
			{

				public void run()
				{
					applyDefaultHighlight();
					cropImageView.invalidate();
					// The highlight becomes the crop source only when it is the one view present;
					// onCropConfirmed ignores clicks until then.
					if (cropImageView.highlightViews.size() == 1)
					{
						cropHighlightView = cropImageView.highlightViews.get(0);
						cropHighlightView.setFocus(true);
					}
				}
			});
		}

	}
}
