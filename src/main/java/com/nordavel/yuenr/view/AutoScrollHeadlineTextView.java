/*
 * A TextSwitcher that cycles through headlines on a timer. setHeadlineData cancels any pending
 * tick and posts one at once. Each tick reaches the view through a handler that holds it weakly;
 * it advances the index, shows the headline as skill name and nickname, and queues the next tick 4
 * seconds later. Text width is measured with the Paint from makeView against the first width
 * recorded in onSizeChanged.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.model.Headline;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页 头条显示控件 
 */
public class AutoScrollHeadlineTextView extends TextSwitcher implements 
		ViewSwitcher.ViewFactory {
	private static final int[] textAttrs = new int[] {
			android.R.attr.textSize, android.R.attr.textColor };
	/**
	 * 文字颜色
	 */
	private int textColor;

	/**
	 * 当前显示头条项
	 */
	private int currentIndex = 0;
	
	/**
	 * Set by makeView; showNextHeadline measures headline text with it.
	 */
	private Paint paint;
	/**
	 * 头条数据
	 */
	private List<Headline> headlines; 
	
	/**
	 * 用于展示头条的handler
	 */
	private HeadlineTextHandler handler;
	
	private Animation inAnimation;
	
	/**
	 * 头条显示区域宽度
	 */
	private int viewWidth;

	public AutoScrollHeadlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(textAttrs);
		typedArray.recycle();
		init();
	}
	
	public AutoScrollHeadlineTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setFactory(this);
		inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.text_scroll);
		setInAnimation(inAnimation);
		textColor=getContext().getResources().getColor(R.color.text_color_black);
		handler = new HeadlineTextHandler(this);
	}
	
	
	
	
	/**
	 * 将下一个头条显示在文本控件上
	 * @param message
	 */
	private void showNextHeadline(Message message) {
		// The index moves before the check, so the first tick shows item 1: with three headlines
		// the order is 1, 2, 0, 1; with one it is always 0. It also advances when a tick is
		// skipped.
		currentIndex ++;
		if (message.what == 1 && !headlines.isEmpty()) {
			// headlines must be non-null; an empty list shows nothing and stops the
			// chain.
			Headline item = headlines.get(currentIndex % headlines.size());
			String skillName = item.skillName;
			String paddedName= "  "+item.skillName+"  ";
			String nickname=item.nickname;
			// If name, padded name and nickname together measure wider than the view, a name over
			// 5 characters is cut to 5 plus "...". viewWidth is 0 until onSizeChanged records a
			// width, so until then any such name is cut.
			float fontWidth=paint.measureText(paddedName)+paint.measureText(skillName)+paint.measureText(nickname);
			if (fontWidth>viewWidth) {
				if (skillName.length()>5) {
					skillName=skillName.substring(0, 5)+"...";
				}
			}
			// The skill name and nickname get textColor spans; the padded gap between them keeps
			// the view's own colour.
			SpannableString sb = new SpannableString(skillName+paddedName+nickname);
			sb.setSpan(
					new ForegroundColorSpan(textColor), 
					0, skillName.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(
					new ForegroundColorSpan(textColor),
					skillName.length()+paddedName.length(),sb.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			// The next tick is queued only after text is set, so the chain ends once a tick finds
			// the list empty.
			setText(sb);
			//延迟下一次消息发送时间
			handler.sendMessageDelayed(handler.obtainMessage(1), 4000L);
		}
	}
	
	/**
	 * 获取当前正在显示的头条对象
	 * @return
	 */
	public Headline getCurrentHeadline() {
		// Needs non-empty data: a null list throws NullPointerException and an empty one makes the
		// modulo divide by zero.
		return headlines.get(currentIndex % headlines.size());
	}
	
	/**
	 * 设置头条数据，并开启定时器显示
	 * @param headlines 头条数据
	 */
	public void setHeadlineData(List<Headline> headlines) {
		// Removing pending ticks first keeps a single 4-second chain running; the new tick is
		// handled at once and advances the index.
		this.headlines = headlines;
		//移除前一次的消息
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		handler.obtainMessage(1).sendToTarget();
	}

	@Override
	public View makeView() {
		TextView textView=	(TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_home_headline, null);
		paint=textView.getPaint();
		return textView;
	}
	
	/**
	 * Holds the view weakly so queued ticks do not keep it alive; once it is collected, ticks are
	 * dropped and the chain ends.
	 */
	static class HeadlineTextHandler extends Handler {
		/** 当前头条控件的弱引用 */
		private WeakReference<AutoScrollHeadlineTextView> viewRef;
		
		HeadlineTextHandler (AutoScrollHeadlineTextView view) {
			viewRef = new WeakReference<AutoScrollHeadlineTextView>(view);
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
		// Only the first positive width is kept; later size changes leave viewWidth as is.
		if (w>0&&viewWidth==0) {
			viewWidth=w;
		}
	}
	
}
