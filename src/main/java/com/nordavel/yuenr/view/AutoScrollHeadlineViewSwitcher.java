/*
 * A ViewSwitcher with two inflated headline views that rotates through headlines every 3 seconds.
 * setHeadlineData cancels any pending tick and posts one at once. Each tick reaches the view
 * through a weakly held handler; it advances the index, fills the hidden view with a title and
 * avatar, switches to it, and queues the next tick. The title is a grey prefix built from a string
 * resource and the skill type, followed by the skill name in the title colour.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.home.model.Headline;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;

/**
 * 首页 头条显示控件 (切换控件，两个头条切换出没)
 * 
 */
public class AutoScrollHeadlineViewSwitcher extends ViewSwitcher implements ViewSwitcher.ViewFactory {
	private static final int[] textAttrs = new int[] { android.R.attr.textSize, android.R.attr.textColor };

	/**
	 * 当前显示头条项
	 */
	private int currentIndex = 0;

	/**
	 * 头条数据
	 */
	private List<Headline> headlines;

	/**
	 * 用于展示头条的handler
	 */
	private HeadlineSwitcherHandler handler;

	/**
	 * 头条显示区域宽度
	 */
	private int viewWidth;

	/**
	 * 标题颜色
	 */
	private int titleColor;

	/**
	 * 灰色
	 */
	private int greyColor;

	public AutoScrollHeadlineViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(textAttrs);
		typedArray.recycle();
		init();
	}

	public AutoScrollHeadlineViewSwitcher(Context context) {
		// Delegates with null attrs so init runs once for either constructor.
		this(context, null);
	}

	private void init() {
		// 设置切换控件
		this.setFactory(this);
		// 设置方向
		this.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.home_slide_out_anim));
		this.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.home_slide_in_anim));
		titleColor = getContext().getResources().getColor(R.color.text_color_black);
		greyColor = getContext().getResources().getColor(R.color.text_color_dark_grey);
		handler = new HeadlineSwitcherHandler(this);
	}

	/**
	 * 将下一个头条显示在文本控件上
	 * 
	 * @param message
	 */
	private void showNextHeadline(Message message) {
		// Advanced before the check, so the first tick shows item 1, and getCurrentHeadline then
		// returns the headline on screen; with three items the order is 1, 2, 0.
		currentIndex++;
		if (message.what == 1 && !ListUtils.isNullOrEmpty(headlines)) {
			// Like getCurrentHeadline, a null or empty list is skipped before the modulo.
			Headline item = headlines.get(currentIndex % headlines.size());

			// 加载标题
			String before = getResources().getString(R.string.publish_long) + getSkillTypeText(item.skillType) + " “";
			String skillName = item.skillName;
			// Grey covers the prefix up to and including the opening quote; the skill name after
			// it takes titleColor. For TYPE_LIVE the middle word is the live string.
			SpannableString sb = new SpannableString(before + skillName);
			sb.setSpan(new ForegroundColorSpan(greyColor), 0, before.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new ForegroundColorSpan(titleColor), before.length(), sb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// getNextView is the child currently hidden; filling it before showNext makes the
			// incoming view carry the new headline while the old one animates out.
			TextView outTextView = (TextView) this.getNextView().findViewById(R.id.tv_title);
			ImageView outImageView = (ImageView) this.getNextView().findViewById(R.id.iv_avatar);
			TextView tvRightSymbol = (TextView) this.getNextView().findViewById(R.id.tv_right_symbol);
			// 加载标题
			outTextView.setText(sb);
			// 加载头像
			ImageLoaderHelper.getInstance().displaySmallImage(outImageView, item.profileImageUrl,
					R.drawable.default_avatar);
			this.showNext();

			// 延迟下一次消息发送时间
			handler.sendMessageDelayed(handler.obtainMessage(1), 3000L);

			// tvRightSymbol belongs to the view just shown, so the symbol appears on the visible
			// headline.
			tvRightSymbol.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取当前正在显示的头条对象
	 * 
	 * @return
	 */
	public Headline getCurrentHeadline() {
		// Returns null when there is no data, so callers get null instead of an exception.
		if (ListUtils.isNullOrEmpty(headlines)) {
			return null;
		}
		return headlines.get(currentIndex % headlines.size());
	}

	/**
	 * 设置头条数据，并开启定时器显示
	 * 
	 * @param headlines
	 *            头条数据
	 */
	public void setHeadlineData(List<Headline> headlines) {
		// Pending ticks are removed first, so repeated calls keep a single 3-second chain; the
		// posted tick runs at once.
		this.headlines = headlines;
		// 移除前一次的消息
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		handler.obtainMessage(1).sendToTarget();
	}

	@Override
	public View makeView() {
		// ViewSwitcher calls this for each of its two children, both from the same layout, so
		// tv_title, iv_avatar and tv_right_symbol exist in each.
		return LayoutInflater.from(getContext()).inflate(R.layout.view_home_headline, null);
	}

	/**
	 * The weak reference lets the view be collected with ticks still queued; a tick for a
	 * collected view is dropped, which ends the chain.
	 */
	static class HeadlineSwitcherHandler extends Handler {
		/** 当前头条控件的弱引用 */
		private WeakReference<AutoScrollHeadlineViewSwitcher> viewRef;

		HeadlineSwitcherHandler(AutoScrollHeadlineViewSwitcher view) {
			viewRef = new WeakReference<AutoScrollHeadlineViewSwitcher>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			if (viewRef != null && viewRef.get() != null) {
				viewRef.get().showNextHeadline(msg);
			}
		}
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && viewWidth == 0) {
			viewWidth = w;
		}
	}

	/**
	 * TYPE_NORMAL and any unknown type both map to the skill string; micro and live types get
	 * their own strings.
	 */
	private String getSkillTypeText(int skillType) {
		String skillTypeText;
		switch (skillType) {
		case Skill.TYPE_NORMAL:
			skillTypeText = getContext().getString(R.string.skill);
			break;
		case Skill.TYPE_MICRO:
			skillTypeText = getContext().getString(R.string.main_tab_audio_visual);
			break;
		case Skill.TYPE_LIVE:
			skillTypeText = getContext().getString(R.string.live);
			break;
		default:
			skillTypeText = getContext().getString(R.string.skill);

		}
		return skillTypeText;
	}

}
