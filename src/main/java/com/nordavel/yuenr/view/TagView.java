/*
 * Lays out tag views left to right in rows, wrapping to a new row when a tag no longer fits, and
 * builds its own children from data. Each setter reads spacing from dimension resources, removes
 * existing children and inflates one view per tag. Only setCanClickTag records its views in
 * tagViews and wires selection and the OnTagClickListener. onMeasure computes one ChildBounds
 * rectangle per placed child, and onLayout applies them by index. Single-line and two-line modes,
 * switched on by their setters, stop placement early; in single-line mode, beyondSingleLine
 * reports that some tags were left out.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

import java.util.ArrayList;
import java.util.List;

public class TagView extends ViewGroup {
	/**
	 * 本容器中各个view之间的水平间隔
	 */
	private int horizontalSpacing = 10;
	/**
	 * 本容器中各个view之间的垂直间隔
	 */
	private int verticalSpacing = 10;
	/**
	 * Filled by onMeasure in child order. onLayout places child i at entry i, so children after
	 * the last entry are not laid out.
	 */
	private List<ChildBounds> childBounds = null;

	public TagView(Context context) {
		super(context);
		init(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.tag);

		// Reads both spacings as pixel sizes, defaulting to 10px. The cast drops any fraction.
		horizontalSpacing = (int) ta.getDimension(R.styleable.tag_horizontalSpacing, 10.0F);
		verticalSpacing = (int) ta.getDimension(R.styleable.tag_verticalSpacing, 10.0F);
		ta.recycle();
		init(context);
	}

	private Context context = null;
	private OnTagClickListener tagClickListener = null;
	public void setOnTagClickListener(OnTagClickListener tagClickListener){
		this.tagClickListener = tagClickListener;
	}
	private void init(Context context) {
		setBackgroundColor(getResources().getColor(R.color.transparent));
		if (getChildCount() != 0) {
			throw new IllegalArgumentException("Not allowed to add child in XML");
		}
		this.context = context;
		childBounds = new ArrayList<TagView.ChildBounds>();
	}

	/**
	 * No method here clears either flag, so once a mode setter runs, that mode stays on for later
	 * fills.
	 */
	private boolean singleLineMode = false;
	private boolean twoLinesMode = false;
	/**
	 * Set by onMeasure when single-line mode leaves tags unplaced; nothing here sets it back to
	 * false.
	 */
	private boolean beyondSingleLine = false;
	/**
	 * Created only by setCanClickTag with a non-empty list. The selection methods read it, so they
	 * need that call first.
	 */
	private List<View> tagViews = null;
	private int selectedIndex = 0;
	
	public int getCurrentSelectedIndex() {
		return selectedIndex;
	}
	public void setCurrentSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
        for (int i = 0; i < tagViews.size(); i++) {
			tagViews.get(i).setSelected(i == selectedIndex);
		}
	}

	public boolean isContentBeyondSingleLine(){
		return beyondSingleLine;
	}
	
	public void cancelAllSelected() {
		// -1 means no tag is selected.
		selectedIndex = -1;
		for (int i = 0; i < tagViews.size(); i++) {
			tagViews.get(i).setSelected(false);
		}
	}
	
	public void setSinglelineUserSkill(List<Skill> tags) {
		singleLineMode = true;
		setUserSkill(tags);
	}

	public void setTwolinesUserSkill(List<Skill> tags) {
		twoLinesMode = true;
		setUserSkill(tags);
	}

	public void setUserSkill(List<Skill> tags) {
		this.horizontalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.tag_user_horizontal_spacing);
		this.verticalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.tag_user_vertical_spacing);
		// The vertical dimension read above is replaced by 0, so rows of user-skill tags sit with
		// no gap between them.
		this.verticalSpacing = 0;
		removeAllViews();
		if (tags == null || tags.isEmpty()) {
			return;
		}
		for (Skill tag : tags) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.tag_item_user, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView value = (TextView) view.findViewById(R.id.value);
			name.setText(tag.name);

			// Appending "" turns recommendNum into its text form.
			value.setText(tag.recommendNum + "");
			addView(view);
		}

	}

	   public void setSinglelineCanClickTag(List<Skill> skillList) {
	        this.singleLineMode = true;
	        setCanClickTag(skillList);
	    }
	   
	   public void setAllViewSelect(boolean tag){
		   for (int i = 0; i < tagViews.size(); i++) {
			   tagViews.get(i).setSelected(tag);
		   }
	   }
	
	   public void setCanClickTag(List<Skill> skillList){
           this.horizontalSpacing = context.getResources().getDimensionPixelSize(
                   R.dimen.tag_blue_horizontal_spacing);
           this.verticalSpacing = context.getResources().getDimensionPixelSize(
                   R.dimen.tag_blue_vertical_spacing);
           removeAllViews();
           if (skillList == null || skillList.isEmpty()) {
               return;
           }
           // A fresh list replaces the views recorded by an earlier call, so indexes match this
           // skillList.
           this.tagViews = new ArrayList<View>();
           for (int i = 0; i < skillList.size(); i++) {
               String skillName = skillList.get(i).name;
               final TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_item_blue, null);
               tagView.setText(skillName);
               // The first tag starts selected, and selectedIndex is set to match.
               if(i == 0){
                   tagView.setSelected(true);
                   selectedIndex = 0;
               }
               
               addView(tagView);
               tagViews.add(tagView);
               final int position = i;
               final String name = skillName;
               tagView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener sees the new selectedIndex, but it is called before the views'
                    // selected states change.
                    selectedIndex = position ;
                    if(tagClickListener!=null){
                           tagClickListener.onTagClick(tagView, position, name);
                    }
                    for (int i = 0; i < tagViews.size(); i++) {
                          tagViews.get(i).setSelected(i == position);
                      }
                }
            });
           }
    
	   }
	public void setBlueTag(List<String> tags) {
		this.horizontalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.tag_blue_horizontal_spacing);
		this.verticalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.tag_blue_vertical_spacing);
		removeAllViews();
		if (tags == null || tags.isEmpty()) {
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			String tag = tags.get(i);
			TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_item_blue, null);
			tv.setText(tag);
			// Every blue tag is shown as selected, and these views have no click handling.
			tv.setSelected(true);
			addView(tv);
		}

	}
	
	public void setBlueBgTextBlueTag(String tags) {
	
		 List<String> data = new ArrayList<String>();
		    // tags must not be null. String.split drops trailing empty parts, so "a;b;" gives two
		    // tags and ";" gives none, which the empty check below catches.
		    if(tags.contains(";")){
            String tagArray[] = tags.split(";");
            for (int i = 0; i < tagArray.length; i++) {
                data.add(tagArray[i]);
            }
        }else{
            data.add(tags); 
        }

		this.horizontalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.search_user_list_tag_space);
		this.verticalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.search_user_list_tag_space);
		removeAllViews();
		if (data == null || data.isEmpty()) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			String tag = data.get(i);
			TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_item_blue_bg_blue_text, null);
			tv.setText(tag);
			tv.setSelected(true);
			addView(tv);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		childBounds.clear();
		// The spec's size is used whatever its mode, and it also becomes the measured width.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

		int x = 0;
		int y = 0;

		final int count = getChildCount();
		int height = 0;
		int lineNum = 0;
		for (int j = 0; j < count; j++) {
			final View childView = getChildAt(j);
			// A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size.
			childView.measure(0, 0);
			final int childWidth = childView.getMeasuredWidth();
			final int childHeight = childView.getMeasuredHeight();
			// Example with maxWidth 300, three tags of width 120 and height 30, and spacing 10: x
			// goes 0, 130, 260. The third tag would end at 380, so it wraps to x 0, y 40, and
			// height ends at 70.
			if (x + childWidth > maxWidth) {
				if (this.singleLineMode) {
					// y is still 0 in single-line mode, so height is the overflowing child's
					// height, and the remaining children get no bounds.
					height = y + childHeight;
					break;
				}
				// Line feed
				if (x > 0) {
					// A row only breaks when it already holds a tag. The next row's offset uses
					// this child's height, not the tallest height in the row.
					x = 0;
					y += childHeight + verticalSpacing;
					++lineNum;
					// In two-lines mode, the loop stops on the second wrap. With childHeight 30 and
					// verticalSpacing 10, y is 80 here and height becomes 70.
					if (this.twoLinesMode && lineNum == 2) {
						height = y - verticalSpacing;
						break;
					}
				}
				// A child wider than a whole row is ellipsized to maxWidth and placed at x=0 at
				// the start of a row, and y then advances.
				if (truncateToWidth(childWidth, childHeight, maxWidth,
						childView, y, childBounds)) {
					// When the last child is the truncated one, height covers its row before y
					// moves on.
					if (j == count - 1)
						height = y + childHeight;
					y += childHeight + verticalSpacing;
					continue;
				}
			}
			// Reached when the child fits the current row, or when it fits the new row after a
			// wrap.
			final ChildBounds bounds = new ChildBounds(x, y
					, x + childWidth, y + childHeight);
			childBounds.add(bounds);

			x += childWidth + horizontalSpacing;
			if (j == count - 1) // 必须把作后一行的高度加进去
				height = y + childHeight;
		}
		// Fewer bounds than children means a break left tags out.
		if(this.singleLineMode && childBounds.size() < count) {
			this.beyondSingleLine = true;
		}
		// With no children, height stays 0.
		setMeasuredDimension(maxWidth, height);
	}
	
	/**
	 * Returns true and adds bounds only when the child alone is wider than maxWidth. The child is
	 * then cast to TextView, so it must be one. It is fixed to maxWidth with an end ellipsis and
	 * takes a whole row at top.
	 */
	private boolean truncateToWidth(final int width, final int height,
			final int maxWidth, View view, int top, List<TagView.ChildBounds> childBounds) {
			boolean truncate = false;
			// Truncate the text to fit within the screen
			if (width > maxWidth) {
				TextView truncatedText = (TextView) view;
				truncatedText.setEllipsize(TextUtils.TruncateAt.END);
				truncatedText.setSingleLine(true);
				truncatedText.setWidth(maxWidth);
				ChildBounds bounds = new ChildBounds(
						0, top, 0 + maxWidth, top + height);
				childBounds.add(bounds);
				truncate = true;
			}

			return truncate;
		}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Bounds are relative to this view, so l and t are not used.
		for (int i = 0; i < childBounds.size(); i++) {
			View view = getChildAt(i);
			ChildBounds cb = childBounds.get(i);
			view.layout(cb.left, cb.top, cb.right, cb.bottom);
		}
	}

	@Override
	public final void setOnClickListener(OnClickListener l) {
		throw new RuntimeException(
				"Please use setTagViewClickListener(OnTagViewClickListener listener)");
	}

    public interface OnTagClickListener {
        void onTagClick(View view, int position, String name);
	}

	/**
	 * A child's rectangle in this view's coordinates, in the order View.layout takes them.
	 */
	class ChildBounds {
		public int left;
		public int top;
		public int right;
		public int bottom;

		public ChildBounds(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}
}
