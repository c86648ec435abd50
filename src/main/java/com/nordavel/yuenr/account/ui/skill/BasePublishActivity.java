/*
 * Backs a publish form with a length-limited description field and a grid of picked pictures laid
 * out four to a row. The grid's last child is the camera tile that initImageFlowLayout adds, and
 * each picture tile is inserted just before it and tagged with its local path or remote URL. Local
 * picks and remote images are kept in two lists. A deletion result is mapped from tile indexes to
 * those tags, so the lists and the tiles drop the same pictures. setPublishType and
 * initImageFlowLayout look views up, so they must run after the subclass sets its layout;
 * subclasses hear of changes through onImagesChanged.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.lib.view.flowlayout.FlowLayout;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Image;
import com.nordavel.yuenr.account.ui.BaseSelectPhotoActivity;
import com.nordavel.yuenr.model.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AddImageClickListener;
import unnamed.ImageItemClickListener;
import unnamed.TextFormatUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextChangeWatcher.TextChangeListener;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

public abstract class BasePublishActivity extends BaseSelectPhotoActivity implements View.OnClickListener, TextChangeListener {
	public FlowLayout imageFlowLayout;
	private int itemSize;
	private int itemMargin;
	
	/**
	 * Pictures picked on the device; each one's tile is tagged with its localPath.
	 */
	public List<ImageFile> selectedImageFiles = new ArrayList<ImageFile>();
	/**
	 * Images already on the server; each one's tile is tagged with its imageUrl.
	 */
	public List<Image> selectedImages = new ArrayList<Image>();
	
	public String content;
	/**
	 * 1 selects the need hint and 2 the service hint; both allow 1000 length units.
	 */
	private int publishType;
	public EditText descriptionEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initItemSize();
		
	}
	
	public void setPublishType(int publishType){
		this.publishType = publishType;
		descriptionEdit = (EditText)this.findViewById(R.id.description_edit);
		descriptionEdit.addTextChangedListener(new TextChangeWatcher(R.id.description_edit, BasePublishActivity.this));
		if (this.publishType == 1) {
			descriptionEdit.setHint(R.string.need_description_hint);
		} else if (this.publishType == 2) {
			descriptionEdit.setHint(R.string.service_description_hint);
		}
	}
	
	@Override
	public void onAfterTextChanged(int id, String text) {
		switch (id) {
		case R.id.description_edit:
			String editStr = text;
			int LENGTH = 0;
			if (publishType == 1){
				LENGTH = 1000;
			} else if (publishType == 2){
				LENGTH = 1000;
			}
			editStr = StringUtils.stringFilterForDescription(editStr);
			//控制输入字符
			String str = truncateToLength(editStr, LENGTH);
			// The result is compared with the raw text, so filtering alone also rewrites the
			// field. The cursor is moved to the end because setText resets it. Surrounding
			// spaces are trimmed at submit.
			if (!str.equals(text)) {
				descriptionEdit.setText(str);
				descriptionEdit.setSelection(descriptionEdit.getText()
						.length());
			}
			break;
		}
	}
	
	/**
	 * Cuts str only when TextFormatUtils measures it longer than len. Each Chinese char counts 2
	 * and any other char 1, and chars are kept while the running count stays within len. Example
	 * with len 5 and "ab中文c": the counts run 1, 2, 4, 6, so end stops at 3 and the result is
	 * "ab中". A Chinese char that would overshoot the limit is dropped whole.
	 */
	public String truncateToLength(String str, int len) {
		
		int formatedLen = TextFormatUtils.getFormatedLength(str);
		if (formatedLen > len){
			char[] cs = str.toCharArray();
			int count = 0;
			int end = 0;
			for (int i = 0; i < cs.length; i++){
				if (TextFormatUtils.isChinese(Character.toString(cs[i]))) { 
			        count = count+2; 
		        } else { 
		            count = count+1; 
		        } 
				if (count <= len) end++;
				if (count>=len){
					break;
				}
			}
			str = str.substring(0, end);
		}
		
		return str;
	}
	
	private void initItemSize() {
		itemMargin = getResources().getDimensionPixelSize(R.dimen.item_margin);
		// Four tiles and five margins fill the short side: with a 1080 px short side and a 20 px
		// margin, each tile is (1080 - 100) / 4 = 245 px.
		itemSize = (getYYApplication().screenShortSide - itemMargin * 5)/4;
	}
	
	public void initImageFlowLayout() {
		
		imageFlowLayout = (FlowLayout)findViewById(R.id.image_flow_layout);
		// Added first so it stays the last child; addImageView inserts every picture ahead of it.
		addAddButton();
		
	}
	
	/**
	 * Returns null rather than an empty list when nothing local was picked; remote images are not
	 * included.
	 */
	public List<File> getImageFiles() {
		List<File> ret = null;
		if (!selectedImageFiles.isEmpty()) {
			ret = new ArrayList<File>();
			for (ImageFile imageFile : selectedImageFiles) {
				ret.add(new File(imageFile.localPath));
			}
		}
		return ret;
	}
	
	@Override
	protected void onPhotoPicked(ImageFile imageFile) {
		addImageFile(imageFile);
		onImagesChanged();
	}
	
	protected void onImagesChanged(){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 16385:
				
				// The ids are the deleted pictures' tile indexes (ImageItemClickListener).
				Set<String> deletedUris = new HashSet<String>();
				// Each id is a Long tile index. All of them are turned into tags before any tile
				// is removed, since removing tiles shifts the indexes.
				for (Object id : (Set<?>) data.getSerializableExtra("deleted_image_id_set")) {
					deletedUris.add((String) imageFlowLayout.getChildAt(((Long) id).intValue()).getTag());
				}
				Set<ImageFile> toRemove = new HashSet<ImageFile>();
				Set<Image> removeImages = new HashSet<Image>();
				
				// Matched by tag value, so every entry whose path or URL equals a deleted tile's
				// tag is removed, duplicates included.
				for (ImageFile imageFile : selectedImageFiles) {
					if (deletedUris.contains(imageFile.localPath)) {
						toRemove.add(imageFile);
					}
				}
				
				for (Image image : selectedImages) {
					if (deletedUris.contains(image.imageUrl)) {
						removeImages.add(image);
					}
				}
				
				selectedImageFiles.removeAll(toRemove);
				selectedImages.removeAll(removeImages);
				removeImageViews(deletedUris);
				onImagesChanged();
				break;
			}
			break;
		}
		
	}
	
	private void addAddButton() {
		
		View view = getLayoutInflater().inflate(R.layout.item_image_layout, null);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(itemSize, itemSize);
		imageFlowLayout.addView(view, params);
		
		ImageView image = (ImageView)view.findViewById(R.id.camera_icon);
		image.setImageResource(R.drawable.icon_camera);
		TextView text = (TextView)view.findViewById(R.id.bottom_text);
		text.setText(R.string.add_photo_hint);
		
		view.setOnClickListener(new AddImageClickListener(this));
		
	}
	
	protected void addImageFile(ImageFile imageFile) {
		selectedImageFiles.add(imageFile);
		addImageView(imageFile, null);
	}
	
	public void addImage(Image image){
		selectedImages.add(image);
		addImageView(null, image);
	}
	
	private void addImageView(ImageFile imageFile, Image image) {
		
		View view = getLayoutInflater().inflate(R.layout.item_image_layout, null);
		view.findViewById(R.id.camera_icon).setVisibility(View.GONE);
		TextView text = (TextView)view.findViewById(R.id.bottom_text);
		text.setText(R.string.delete_photo_hint);
		ImageView profileImage = (ImageView)view.findViewById(R.id.profile_image);
		
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(itemSize, itemSize);
		view.setLayoutParams(params);
		
        int childCount = imageFlowLayout.getChildCount();
        // This is the camera tile's index, so the new tile takes that slot and the camera tile
        // moves one place right. A row start (index % 4 == 0) gets no left margin, and the first
        // row (index 0 to 3) gets no top margin. With four pictures plus the camera tile, index is
        // 4, so the new tile opens the second row with a top margin only.
        int index = childCount - 1;
        if (index % 4 != 0) {
        	params.leftMargin = itemMargin;
        }
        if (index > 3) {
        	params.topMargin = itemMargin;
        }
		
		imageFlowLayout.addView(view, index);
		
		if(imageFile !=null){
			ImageLoaderHelper.getInstance().displayImage(profileImage, "file://"+imageFile.localPath, R.drawable.default_image);
			view.setTag(imageFile.localPath);
		}else if (image != null) {
			ImageLoaderHelper.getInstance().displayImage(profileImage, image.imageUrl, R.drawable.default_image);
			view.setTag(image.imageUrl);
		}
		view.setOnClickListener(new ImageItemClickListener(this, view));
		
		// The camera tile now sits one index further on and may have moved to a new row, so its
		// margins are recomputed.
		updateLastChildMargins();
		
	}
	
	private void removeImageViews(Set<String> deletedUris) {
		
		List<View> toRemove = new ArrayList<View>();
		// Matches are gathered first and removed afterwards, because removing inside this loop
		// would shift later children and skip some.
		for (int i=0;i<imageFlowLayout.getChildCount();i++) {
			View child = imageFlowLayout.getChildAt(i);
			String uri = (String)child.getTag();
			if ((!StringUtils.isEmpty(uri)) && deletedUris.contains(uri)) {
				toRemove.add(child);
			}
		}
		
		for (int i=0;i<toRemove.size();i++) {
			View view = toRemove.get(i);
			imageFlowLayout.removeView(view);
		}
		
		// Every remaining tile gets its margins reset for its new index, using the same row rule
		// as addImageView.
		for (int i=0;i<imageFlowLayout.getChildCount();i++) {
			FlowLayout.LayoutParams params = (FlowLayout.LayoutParams)imageFlowLayout.getChildAt(i).getLayoutParams();
			if (i % 4 != 0) {
				params.leftMargin = itemMargin;
			} else {
				params.leftMargin = 0;
			}
			
			if (i > 3) {
				params.topMargin = itemMargin;
			} else {
				params.topMargin = 0;
			}
		}
		
	}
	
	/**
	 * Applies the by-index margin rule to the last child, the camera tile, and sets its params
	 * again.
	 */
	private void updateLastChildMargins() {
		
		int childCount = imageFlowLayout.getChildCount();
        int index = childCount - 1;
		View child = imageFlowLayout.getChildAt(index);
		FlowLayout.LayoutParams params = (FlowLayout.LayoutParams)child.getLayoutParams();
		if (index % 4 != 0) {
			params.leftMargin = itemMargin;
		} else {
			params.leftMargin = 0;
		}
		if (index > 3) {
			params.topMargin = itemMargin;
		} else {
			params.topMargin = 0;
		}
		child.setLayoutParams(params);
		
	}
	
}
