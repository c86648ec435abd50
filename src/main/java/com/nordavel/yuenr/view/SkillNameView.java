/*
 * Shows skills as text tags that wrap into rows inside a RelativeLayout. Children get ids 1..n,
 * and each is positioned by rules relative to its row's first view and its left neighbour. Layout
 * waits until the external layout listener sets layoutReady through the static accessors, and it
 * uses the width recorded in onSizeChanged; calling setData before that only stores the list. The
 * first tag starts selected, and each tag's click goes to SkillNameClickListener with its 1-based
 * id.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

import java.util.List;

import unnamed.OnSkillNameItemClickListener;
import unnamed.SkillNameClickListener;
import unnamed.SkillNameLayoutListener;

/**
 * 技能名称标签，自动换行排列
 */
public class SkillNameView extends RelativeLayout {

	private int horizontalSpacing;
	private int verticalSpacing;
	private LayoutInflater inflater;
	private List<Skill> skills;
	private OnSkillNameItemClickListener itemClickListener;
	private int viewWidth;

	/**
	 * While false, layoutSkills does nothing; relayoutSkills repeats the layout once it is set.
	 */
	private boolean layoutReady = false;

	public SkillNameView(Context context) {
		super(context);
		initViews(context);
	}

	public SkillNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SkillNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public void setOnSkillNameItemClickListener(
			OnSkillNameItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private void initViews(Context ctx) {
		this.inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		horizontalSpacing = ctx.getResources().getDimensionPixelSize(
				R.dimen.space_short);
		verticalSpacing = ctx.getResources().getDimensionPixelSize(
				R.dimen.space_middle);
		getViewTreeObserver().addOnGlobalLayoutListener(
				new SkillNameLayoutListener(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The recorded width is the wrap limit used by layoutSkills.
		this.viewWidth = w;
	}

	public void setData(List<Skill> skills) {
		this.skills = skills;
		layoutSkills();
	}

	private void layoutSkills() {
		if (!layoutReady) {
			return;
		}
		// Children are removed before the empty check, so a null or empty list clears all tags.
		removeAllViews();
		if (this.skills == null || this.skills.isEmpty()) {
			return;
		}
		int vw = this.viewWidth;
		int padding = getPaddingLeft() + getPaddingRight();
		int width = padding; // 宽度
		// top is the id of the current row's first view; left is the id of the view being added,
		// counting from 1.
		int top = 1; // 顶部视图
		int left = 1; // 左部视图
		for (Skill skill : this.skills) {
			TextView tv = (TextView) inflater.inflate(
					R.layout.item_list_skill_category_new, null);
			tv.setText(skill.name);
			tv.setId(left);
			if (left == 1) {
				tv.setSelected(true);
			}
			tv.setOnClickListener(new SkillNameClickListener(this, left));

			// Zero specs are UNSPECIFIED, so the tag reports its natural width.
			tv.measure(0, 0);
			int mw = tv.getMeasuredWidth();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.bottomMargin = verticalSpacing;

			// Example: width 300, padding 20, spacing 10. A first tag of 100 fits (130) and sets
			// width to 120; a 150 tag fits (280) beside it; a 50 tag needs 340, so it wraps below
			// view 1, becomes the row start (top=3) and resets width to 70.
			if (width + horizontalSpacing + mw > vw) {
				// 换行显示
				params.addRule(RelativeLayout.BELOW, top);
				top = left;// 设置下一个的顶部视图
				width = padding + mw;
			} else {
				params.addRule(RelativeLayout.ALIGN_TOP, top);
				if (left != top) {
					params.addRule(RelativeLayout.RIGHT_OF, left - 1);
					params.leftMargin = horizontalSpacing;
					width += horizontalSpacing + mw;
				} else {
					width += mw;
				}
			}
			addView(tv, params);
			left++;
		}
	}

	/**
	 * position is a 0-based child index, while child i carries id i+1. It walks skills.size()
	 * children, so it needs the tags to have been laid out.
	 */
	public void setSkillNameSelected(int position) {
		for (int i = 0; i < this.skills.size(); i++) {
			View child = getChildAt(i);
			child.setSelected(i == position);
		}
	}

	public static boolean isLayoutReady(SkillNameView view) {
		return view.layoutReady;
	}

	public static boolean setLayoutReady(SkillNameView view, boolean ready) {
		return view.layoutReady = ready;
	}

	public static void relayoutSkills(SkillNameView view) {
		view.layoutSkills();
	}

	public static OnSkillNameItemClickListener getItemClickListener(
			SkillNameView view) {
		return view.itemClickListener;
	}
}
