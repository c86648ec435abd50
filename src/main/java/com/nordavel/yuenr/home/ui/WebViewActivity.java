/*
 * Shows either a web page or an HTML string from the launching intent in a WebView with JavaScript
 * on and zoom off, under a thin horizontal progress bar. onCreate builds the WebView and attaches
 * its clients before loadContent uses it. The chrome and navigation clients receive the activity
 * and can reach the bar through getProgressBar. Back presses walk the page history before leaving
 * the screen.
 */
package com.nordavel.yuenr.home.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.StringUtils;
import unnamed.WebNavigationClient;
import unnamed.WebProgressChromeClient;

public class WebViewActivity extends BaseViewActivity {
		private WebView webView;
		private String title;
		private ProgressBar progressBar;
		private String content;
		private String url;
		public static ProgressBar getProgressBar(WebViewActivity activity) {
			return activity.progressBar;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			inflateContent(R.layout.activity_web_view);
			initWebView();
			readIntent();
			loadContent();
		}
		private void loadContent() {
			// A URL wins over inline content; with neither extra set, nothing is loaded.
			if(!StringUtils.isEmpty(url))
				webView.loadUrl(url);
			else if(!StringUtils.isEmpty(content))
				webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			
		}
		private void readIntent() {
			Intent i = this.getIntent();
			url = i.getStringExtra("web_url");
			content = i.getStringExtra("web_content");
			title = i.getStringExtra("title");
			setTitleText(this.title);
		}
		private void initWebView() {
			webView = (WebView) findViewById(R.id.web);
			WebSettings ws = webView.getSettings();
			ws.setSupportZoom(false);
			ws.setJavaScriptEnabled(true);
			progressBar = new ProgressBar(
					this, null,
					android.R.attr.progressBarStyleHorizontal);
			// Width matches the parent and height comes from the stroke dimension resource, which
			// keeps the bar thin.
			progressBar.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(
					StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(
							R.dimen.margin_width_stroke_thick)));
			Drawable drawable = getResources().getDrawable(
					R.drawable.progress_webview_color);

			progressBar.setProgressDrawable(drawable);
			((LinearLayout) getContentLayout()).addView(progressBar, 0);
			webView.setWebChromeClient(new WebProgressChromeClient(this));
			webView.setWebViewClient(new WebNavigationClient(this));
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back steps through page history while any exists; otherwise the activity handles the
			// key as usual.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				webView.goBack();
				return true;
			}

			return super.onKeyDown(keyCode, event);
		}
		@Override
		protected void onResume() {
			super.onResume();
			// Forwarding resume and pause lets the WebView resume and pause its own work along
			// with the activity.
			webView.onResume();
		}
		@Override
		protected void onPause() {
			super.onPause();
			webView.onPause();
		}
	}
