/*
 * Shows the device's images in a grid and hands the tapped one on for cropping or return. onCreate
 * starts loadImages, which queries the media store on a worker thread into the images list. Back
 * on the UI thread, it hides the loading text and builds the grid from that list. A tap goes to
 * onItemClick, which rewrites a rotated image into the app's cache before calling the inherited
 * cropOrReturnImage. onResume re-enables the grid that a tap may have disabled.
 */
package com.nordavel.yuenr.common.ui;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseCropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumGridAdapter;
import unnamed.BitmapUtils;
import unnamed.HttpLogger;

/**
 * @title 系统相册
 */
public class AlbumActivity extends BaseCropImageActivity implements OnItemClickListener
{
    private GridView                 gridView;
    /**
     * Filled by queryImages on the worker thread and read by initGridView on the UI thread; it
     * stays null when the query gives no cursor or no rows.
     */
    private List<ImageFile>          images  = null;
    private AlbumGridAdapter         adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.album_title));
        inflateContent(R.layout.activity_album);
        loadImages();
    }

    private void loadImages()
    {
        this.showTextLoading(R.string.loading);

        // The content query runs off the UI thread, and the grid is built only after it finishes,
        // inside runOnUiThread, because views may only be touched on the UI thread.
        new Thread(new Runnable()
        {
            public void run()
            {
                // 查询相册图片
                queryImages();

                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        hideLoading();
                        initGridView();
                    }
                });
            }
        }).start();
    }

    private void queryImages()
    {
        // Asks only for images larger than 10240 bytes, sorted newest modification first, so the
        // grid shows recent pictures at the top.
        Cursor cursor = this.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[] { ImageColumns._ID, ImageColumns.DATA, ImageColumns.SIZE }, ImageColumns.SIZE + ">10240", null, ImageColumns.DATE_MODIFIED + " desc");

        if (cursor != null && cursor.getCount() > 0)
        {
            this.images = new ArrayList<ImageFile>();

            while (cursor.moveToNext())
            {
                ImageFile image = new ImageFile();
                image.id = cursor.getLong(cursor.getColumnIndex(ImageColumns._ID));
                image.Path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
                image.size = cursor.getLong(cursor.getColumnIndex(ImageColumns.SIZE));
                this.images.add(image);
            }
        }
        if (cursor != null)
            cursor.close();
    }

    private void initGridView()
    {
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new AlbumGridAdapter(this, images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // While the crop screen is being opened, the grid is disabled so extra taps are ignored;
        // onResume turns it back on.
        if (needCropImage)
            gridView.setEnabled(false);

        ImageFile image = adapter.getItem(position);
        // The id is replaced with the current time in milliseconds and also names any rotated
        // copy, e.g. id 123 gives cachePath + camera123.jpg.
        image.id = System.currentTimeMillis();
        int degree = BitmapUtils.getBitmapDegree(image.Path);
        HttpLogger.logInfo("Image degree = " + degree);
        // A non-zero degree means the pixels must be turned: the rotated bitmap is saved to the
        // cache and the image then points at that copy, while the file at the old path is not
        // rewritten.
        if (degree != 0)
        {
            Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(image.Path);
            bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, degree);
            String path = getYYApplication().cachePath + "camera" + image.id + ".jpg";
            BitmapUtils.saveBitmapToFile(bitmap, new File(path));
            image.Path = path;
        }

        this.cropOrReturnImage(image);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // gridView is still null if the activity resumes before the background query has finished
        // and initGridView has run.
        if (gridView != null)
            gridView.setEnabled(true);
    }
}
