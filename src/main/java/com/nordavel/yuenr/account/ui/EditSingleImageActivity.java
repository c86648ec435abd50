/*
 * Shows one image from the URI passed in the intent; its delete button only closes the screen with
 * RESULT_OK, and the caller removes the image itself.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.ImageLoaderHelper;

public class EditSingleImageActivity extends BaseViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleWithButton(getString(R.string.edit_single_image_title), getString(R.string.delete),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});

		inflateContent(R.layout.activity_edit_single_image);
		String uri = getIntent().getStringExtra("image_display_uri");
		ImageView imageView = (ImageView) findViewById(R.id.image);
		ImageLoaderHelper.getInstance().displayImage(imageView, uri, R.drawable.default_logo_large);
	}
}
