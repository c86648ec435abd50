/*
 * A clickable text span drawn orange and underlined on a transparent background; a tap clears the
 * TextView's highlight and opens WebViewActivity with the span's url and title as extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.ui.WebViewActivity;

//自定义WebLinkSpan
public class WebLinkSpan extends ClickableSpan{
	private String label;
	private Context context;
	private String url;
	private String title;
	
	public WebLinkSpan(String label,Context context,String url, String title) {
		this.label = label;
		this.context = context;
		this.url = url;
		this.title = title;
	}
	
	//设置颜色
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(R.color.orange));
		// setFlags replaces every paint flag with underline alone, which is why anti-aliasing has
		// to be switched back on afterwards.
		ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ds.setAntiAlias(true);
		ds.bgColor = context.getResources().getColor(android.R.color.transparent);
	}
	@Override
	public void onClick(View widget) {
		((TextView)widget).setHighlightColor(context.getResources().getColor(android.R.color.transparent));
		/**启动webview*/
		Intent intent = new Intent(context, WebViewActivity.class);
		// The receiving activity reads these values under the keys web_url and title.
		intent.putExtra("web_url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
		
	}

}
