/*
 * Activity that shows a single image: after setting its layout, it asks the image loader helper to
 * load a fixed remote image into the image view, with a default drawable given for display.
 */
package com.nordavel.yuenr.user.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.ImageLoaderHelper;

public class ShowImageActivity extends BaseHttpActivity {

	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_show_image);
		imageView = (ImageView) findViewById(R.id.iv_image);
		ImageLoaderHelper.getInstance().displayImage(imageView, "http://img.alicdn.com/bao/uploaded/i1/TB1YHvIHFXXXXX3aXXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg", R.drawable.yyf_icon_default);
	}
	
}
