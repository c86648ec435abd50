/*
 * Lays out skill tags, each with a name and a recommend count, in wrapping rows inside a
 * RelativeLayout. It uses the same id and rule scheme as SkillNameView: children get ids 1..n and
 * are placed relative to their row's first view and their left neighbour. There is no click
 * handling or selection. Layout waits for layoutReady, set by the external layout listener through
 * the static accessors, and uses the width recorded in onSizeChanged.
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

import unnamed.SkillTagLayoutListener;

/**
 * 技能标签
 */
public class SkillTagViewOld extends RelativeLayout {

	private int horizontalSpacing;
	private int verticalSpacing;
	private LayoutInflater inflater;
	private List<Skill> skills;
	private int viewWidth;

	private boolean layoutReady = false; // 是否准备好

	public SkillTagViewOld(Context context) {
		super(context);
		initViews(context);
	}

	public SkillTagViewOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SkillTagViewOld(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context ctx) {
		this.inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		horizontalSpacing = ctx.getResources().getDimensionPixelSize(
				R.dimen.space_hype);
		verticalSpacing = ctx.getResources().getDimensionPixelSize(
				R.dimen.space_primary);
		getViewTreeObserver().addOnGlobalLayoutListener(
				new SkillTagLayoutListener(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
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
		// This check runs before removeAllViews, so a null or empty list leaves the previous tags
		// in place.
		if (this.skills == null || this.skills.isEmpty()) {
			return;
		}
		removeAllViews();
		int vw = this.viewWidth;
		int padding = getPaddingLeft() + getPaddingRight();
		int width = padding; // 宽度
		int top = 1; // 顶部视图
		int left = 1; // 左部视图
		for (Skill skill : this.skills) {
			View itemView = inflater.inflate(
					R.layout.item_list_skill_category_old, null);
			// The 1-based id is what the BELOW, ALIGN_TOP and RIGHT_OF rules of later tags refer
			// to.
			itemView.setId(left);
			TextView tvSkillName = (TextView) itemView
					.findViewById(R.id.tv_skill_name);
			TextView tvAppraiseNum = (TextView) itemView
					.findViewById(R.id.tv_skill_appraise_count);
			tvSkillName.setText(skill.skillName);
			// Appending "" turns the count into text, so the String form of setText is used.
			tvAppraiseNum.setText(skill.recommendNum + "");

			// Zero specs are UNSPECIFIED, giving the item's natural width.
			itemView.measure(0, 0);
			int mw = itemView.getMeasuredWidth();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.bottomMargin = verticalSpacing;
			// A tag goes on the current row while padding, the widths and spacing fit the view
			// width. Otherwise it starts a new row below the previous row's first view, and that
			// row's width restarts at padding plus its own width.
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
			addView(itemView, params);
			left++;
		}
	}

	public static boolean isLayoutReady(SkillTagViewOld view) {
		return view.layoutReady;
	}

	public static boolean setLayoutReady(SkillTagViewOld view, boolean ready) {
		return view.layoutReady = ready;
	}

	public static void relayoutSkills(SkillTagViewOld view) {
		view.layoutSkills();
	}
}
