/*
 * Shows one image full screen from the URL passed in the "image_display_uri" extra, with a large
 * default logo while it loads, and closes when the image is tapped.
 */
package com.nordavel.yuenr.message.ui;

import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import unnamed.ImageLoaderHelper;

public class ShowImageActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        inflateContent(R.layout.activity_show_image);
        String imageDisplayUrl = getIntent().getStringExtra("image_display_uri");
        PhotoView imageview = (PhotoView) findViewById(R.id.image);
        imageview.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }

        });

        ImageLoaderHelper.getInstance().displayImage(imageview, imageDisplayUrl, R.drawable.default_logo_large);
    }
}
