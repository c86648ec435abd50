/*
 * Touch handling for a TextView that lets a WebLinkSpan fire only when the finger goes down on
 * that span and lifts without sliding off it. ACTION_DOWN records the span under the finger,
 * ACTION_MOVE forgets it once the finger is over a different span or none, and any other action
 * hands the event to the standard link handling only if a span is still recorded, then resets.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod{
	/**
	 * Span hit at ACTION_DOWN; null means no tap is in progress, so the lift is not passed on.
	 */
	private WebLinkSpan pressedSpan;
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		
		
		/**
		 * 如果是手指按下 我们判断TextView中的文字是否有LinkSpan 并记录下来
		 */
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			pressedSpan = findClickableSpan(widget, buffer, event);
			if(pressedSpan != null){
			}
		
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			//判断手指抬起时在LinkSpan上才会响应该事件
			WebLinkSpan span = findClickableSpan(widget, buffer, event);
			if(pressedSpan != null && span != pressedSpan){
				pressedSpan = null;
				Selection.removeSelection(buffer);
			}
		}else{
			
			/**
			 * 只在文字span按下的情况才响应
			 */
			if(pressedSpan !=null){
				//手指抬起时在LinkSpan上才会响应该事件
				super.onTouchEvent(widget, buffer, event);
			}
			pressedSpan = null;
			Selection.removeSelection(buffer);
		}
		// Every event is consumed, whether or not it touched a link.
		return true;
		
		
	}
	
	/**
	 * 在指定的text上找到span 
	 * 并判断其是否是可点击的span
	 */
	private WebLinkSpan findClickableSpan(TextView widget, Spannable buffer,
			MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();

		// Adding the scroll offset turns view coordinates into layout coordinates, so the lookup
		// stays right when the text is scrolled.
		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		
		// A zero-width range at the touched offset; when spans overlap there, only the first
		// returned is used.
		WebLinkSpan[] link = buffer.getSpans(off, off, WebLinkSpan.class);
		WebLinkSpan linkSpan = null;
        if (link.length > 0) {
        	linkSpan = link[0];
        }
        return linkSpan;
	}

}
