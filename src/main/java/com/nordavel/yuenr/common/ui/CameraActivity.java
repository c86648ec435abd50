/*
 * Takes a photo with a CameraContainer and hands the saved file on for cropping or return. The ok
 * button starts the capture, and the container calls back onCameraResult with the picture bytes. A
 * worker thread writes those bytes to a cache file, rotates the file in place when needed, and
 * then passes it to cropOrReturnImage on the UI thread. The back button closes the screen and the
 * change button switches cameras.
 */
package com.nordavel.yuenr.common.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nordavel.lib.view.camera.CameraContainer;
import com.nordavel.lib.view.camera.CameraView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseCropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BitmapUtils;
import unnamed.CropImageUtils;
import unnamed.HttpLogger;

/**
 * @title 相机拍照
 */
public class CameraActivity extends BaseCropImageActivity implements View.OnClickListener, CameraContainer.OnCameraResultListener
{
    private CameraContainer cameraContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_camera);
        initViews();
    }

    private void initViews()
    {
        cameraContainer = (CameraContainer) findViewById(R.id.container);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.change).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        // The flash starts switched off.
        cameraContainer.setFlashMode(CameraView.FlashMode.OFF);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            this.finish();
            break;

        case R.id.ok:
            cameraContainer.startCamera(this);
            break;

        case R.id.change:
            cameraContainer.switchCamera();
            break;
        }
    }

    @Override
    public void onCameraResult(final byte[] data)
    {
        // The loading text stays up until one of the two runOnUiThread blocks below hides it, on
        // failure or on success.
        showTextLoading(R.string.processing);
        new Thread(new Runnable()
        {
            public void run()
            {
                // One millisecond time serves as both the image id and part of the file name, e.g.
                // id 123 writes cachePath + camera123.jpg.
                final long id = System.currentTimeMillis();
                final String path = getYYApplication().cachePath + "camera" + id + ".jpg";
                final ImageFile image = new ImageFile();
                image.id = id;
                image.Path = path;
                FileOutputStream output = null;
                boolean written = false;
                try
                {
                    output = new FileOutputStream(path);
                    output.write(data);
                    output.close();
                    // written becomes true only once both write and close have succeeded, so any
                    // exception leaves it false.
                    written = true;

                } catch (FileNotFoundException e)
                {
                    // A failed write is logged; rotation and the hand-off below are skipped.
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                } finally
                {
                    // Reached on every path, so the stream is closed even when write throws.
                    CropImageUtils.closeSilently(output);
                }
                // Without a written file there is nothing to rotate or return, so only the loading
                // text is hidden and the screen stays open.
                if (!written)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            hideLoading();
                        }
                    });
                    return;
                }

                // 按图片记录的角度旋转
                int degree = BitmapUtils.getBitmapDegree(path);
                HttpLogger.logInfo("Image degree = " + degree);
                // A non-zero degree is applied by decoding, rotating and writing the bitmap back
                // over the same path, so the image keeps the path it was given.
                if (degree != 0)
                {
                    Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(path);
                    bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree);
                    BitmapUtils.saveBitmapToFile(bitmap, new File(path));
                }

                // cropOrReturnImage runs on the UI thread, after any rotation has been written to
                // the file.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        hideLoading();
                        cropOrReturnImage(image);
                    }
                });
            }
        }).start();
    }
}
