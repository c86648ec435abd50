/*
 * Shows a block of text cut to three lines with a "显示全文" toggle below it, and expands it to all
 * lines with a "收起" toggle when the toggle row is tapped. setContent sets the text and requests
 * layout. The next onLayout acts once per request, guarded by linesMeasured: it either hides the
 * toggle or posts ExpandToggle, which changes the line limit and the shared expandState. A tap
 * clears linesMeasured and requests layout again, so each tap passes through onLayout into
 * ExpandToggle.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;

import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.HttpLogger;

public class StretchyTextView extends LinearLayout implements View.OnClickListener
{
	private View rootView;
	private TextView contentText;
	private TextView moreText;
	private LinearLayout toggleLayout;
	private ImageView arrowImage;
	
	private ExpandToggle toggleRunnable;
	
	/**
	 * Line count of contentText, read in setContent's posted runnable after the new text is laid
	 * out; it stays 0 until then.
	 */
	private int lineCount;
	/**
	 * 0 means the toggle is hidden; 2 means the next ExpandToggle run collapses the text; 1 means
	 * the next run expands it.
	 */
	private int expandState;  
	
	private int maxLineCount = 3;
	/**
	 * Cleared to let the next onLayout choose the toggle state once; onLayout sets it back right
	 * away.
	 */
	private boolean linesMeasured = false; 
	
	public StretchyTextView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_stretchytextview,this);
		rootView.setPadding(0, 0, 0, 0);
		contentText = (TextView)rootView.findViewById(R.id.tv_stretchy_content);
		moreText = (TextView)rootView.findViewById(R.id.tv_stretchy_bottom);
		arrowImage = (ImageView)rootView.findViewById(R.id.iv_stretchy_bottom);
		
		toggleLayout = (LinearLayout)rootView.findViewById(R.id.ll_stretchy_content);
		toggleLayout.setOnClickListener(this);
		
		
		setBottomTextGravity(Gravity.CENTER_HORIZONTAL);
		
		
		// 开始先测量一次，看一下最大高度，当实际高度
		int measureWidth = YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(20.0F);
		// The height spec uses (1 << 30) - 1, the largest size a MeasureSpec can hold, so the
		// first measure has no vertical limit.
		contentText.measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST));
		
		
		toggleRunnable = new ExpandToggle();
	}
	
	public void setBottomTextGravity(int gravity)
	{
		toggleLayout.setGravity(gravity);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		
		
		if(!linesMeasured)
		{
			linesMeasured = !linesMeasured;
			
			HttpLogger.i("test当前lines:" + contentText.getLineCount());
			HttpLogger.i("test实际行数:" + lineCount);
			// The toggle is hidden only when both the count saved by setContent and the current
			// count are at most three. This threshold is the literal 3, not maxLineCount.
			if(lineCount <= 3 && contentText.getLineCount() <= 3)
			{
				expandState = 0;
				toggleLayout.setVisibility(View.GONE);
				
				contentText.setMaxLines(3);
			}
			else
			{
				// Posted, so the line limit and toggle text change after this layout pass rather
				// than inside it.
				post(toggleRunnable);
				
			}
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Clearing the flag lets the requested layout reach the toggle branch again; with more
		// than three lines that posts ExpandToggle, which switches between collapsed and expanded.
		linesMeasured = false;
		
		requestLayout();
	}
	
	public void setMaxLineCount(int max)
	{
		// Only decides the extra bottom padding in setContent; the collapse limit stays three
		// lines.
		maxLineCount = max;
	}
	
	public void setContentTextColor(int color)
	{
		contentText.setTextColor(color);
	}
	
	public void setMoreTextVisible(int visibility)
	{
		moreText.setVisibility(visibility);
	}
	public void setContentTextSize(float dis)
	{
		contentText.setTextSize(dis);
	}
	
	public final void setContent(CharSequence content)
	{
		// content must not be null, since toString is called on it. Empty text leaves the current
		// text and state as they are.
		if(!StringUtils.isEmpty(content.toString()))
		{
			contentText.setText(content, TextView.BufferType.NORMAL);
			post(new Runnable() {
				
				@Override
				public void run() {
					// Runs after the queued layout, when getLineCount reflects the new text. Text
					// within maxLineCount gets 10px of bottom padding; the state is then set to 1
					// and layout requested, so onLayout decides the toggle again.
					lineCount = contentText.getLineCount();
					
					if(lineCount <= maxLineCount)
					{
						contentText.setPadding(0, 0, 0, 10);
					}
					
					
					HttpLogger.i("test获取实际行数:" + lineCount);
					expandState = 1;
					linesMeasured = false;
					StretchyTextView.this.requestLayout();
				}
			});
			
			expandState = 2;
			linesMeasured = false;
			requestLayout();
		}
		
		
		
	}
	
	
	class ExpandToggle implements Runnable { 
		   
		
		@Override
		public void run() {
			
			// State 2: limit to three lines, show the expand prompt with a down arrow, and set the
			// next run to expand.
			if (expandState == 2) {
				
				contentText.setMaxLines(3);
				toggleLayout.setVisibility(View.VISIBLE);
				moreText.setText("显示全文");
				arrowImage.setImageResource(R.drawable.icon_channel_down);
				expandState = 1;
			} else if (expandState == 1) {
				
				HttpLogger.i("test需要收起");
				// State 1: remove the line limit, show the collapse prompt with an up arrow, and
				// set the next run to collapse. State 0 changes nothing.
				contentText.setMaxLines(Integer.MAX_VALUE);
				toggleLayout.setVisibility(View.VISIBLE);
				moreText.setText("收起");
				arrowImage.setImageResource(R.drawable.icon_channel_up);
				expandState = 2;
			}
		}
	}
}
