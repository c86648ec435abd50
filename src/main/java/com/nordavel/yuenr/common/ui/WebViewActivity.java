/*
 * Hosts an in-app WebView that shows either a URL or an HTML string passed in the launching
 * Intent, under a header whose buttons depend on which extras were given. The three static
 * launchers build that Intent; onCreate reads the extras, picks a header, then inflates the
 * layout, sets up the WebView and loads content, in that order because initWebView looks the view
 * up in the inflated layout. Back presses and the header back button step back through WebView
 * history before finishing. The WebView clients keep the url field on the page now loading, and
 * the share button reads it at click time.
 */
package com.nordavel.yuenr.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.DensityUtils;
import unnamed.ShareHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * 内置网页Activity
 */
public class WebViewActivity extends BaseViewActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private String url;
	private String content;
	private String title;
	private String shareImageUrl;
	private String originalTitle;
	private String actionUrl;
	private String actionTitle;
	private String lastUrl;
	private View headerView;
	/**
	 * Visibility given to setTitleCloseVisibility when a page starts on the same URL as the first
	 * page that started.
	 */
	private final int hiddenVisibility = View.GONE;
	/**
	 * When true, every non-empty page title replaces the header title in full; only
	 * showMemberCenter and showIntegralMall set it.
	 */
	private boolean showHtmlTitle = false;

	/**
	 * Opens a page whose header follows the HTML title of each loaded page.
	 */
	public static void showMemberCenter(Activity activity, String title, String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("web_url", url);
		intent.putExtra("show_html_title", true);
		activity.startActivity(intent);
	}

	/**
	 * Like showMemberCenter, but the header also gets an action button that opens actionUrl in a
	 * new WebViewActivity titled actionTitle.
	 */
	public static void showIntegralMall(Activity activity, String title, String url, String actionTitle, String actionUrl) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("web_url", url);
		intent.putExtra("action_title", actionTitle);
		intent.putExtra("action_url", actionUrl);
		intent.putExtra("show_html_title", true);
		activity.startActivity(intent);
	}

	/**
	 * Plain page: the given title stays unless it is empty, in which case onReceivedTitle fills it
	 * from the page.
	 */
	public static void showWebPage(Activity activity, String title, String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("web_url", url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras must be read first, since the header branches below test actionTitle and
		// shareImageUrl.
		readIntentExtras();

		// An action title gives back, close and action buttons; otherwise a share image URL gives
		// back and share; otherwise back and close only. headerView is set only in the two
		// search-and-navigation branches, so onPageFinished does nothing for the share header.
		if (StringUtils.isEmpty(actionTitle)) {
			if (StringUtils.isEmpty(shareImageUrl)) {
				headerView = showSearchAndNavigationTitle(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}, title, null, null);
			} else {
				showTitleWithNavigation(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					}
				}, title, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Shares with originalTitle, which onReceivedTitle may set to the full
						// page title, and the url of the page now shown.
						showShareDialog(originalTitle, originalTitle, url, shareImageUrl);
					}
				});
			}
		} else {
			headerView = showSearchAndNavigationTitle(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			}, title, actionTitle, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
					intent.putExtra("title", actionTitle);
					intent.putExtra("web_url", actionUrl);
					startActivity(intent);
				}
			});

		}
		// The layout must exist before initWebView looks up R.id.webview.
		inflateContent(R.layout.activity_webview);
		initWebView();
		loadContent();
	}

	private void loadContent() {
		// A URL takes priority over HTML content; if both are empty nothing loads. A URL ending in
		// .apk is also handed to DensityUtils.startWebView.
		if (!StringUtils.isEmpty(url)) {
			webView.loadUrl(url);
			if (url.endsWith(".apk")) {
				DensityUtils.startWebView(this, url);
			}
		} else if (!StringUtils.isEmpty(content)) {
			webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		url = intent.getStringExtra("web_url");
		content = intent.getStringExtra("web_content");
		title = intent.getStringExtra("title");
		shareImageUrl = intent.getStringExtra("web_share_image_url");
		// Kept apart from title so sharing can use the full page title while the header shows a
		// shortened one.
		originalTitle = title;
		actionTitle = intent.getStringExtra("action_title");
		actionUrl = intent.getStringExtra("action_url");
		showHtmlTitle = intent.getBooleanExtra("show_html_title", false);
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);

		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);

		// A horizontal bar, spacing_two tall, inserted as the first child of the content layout
		// ahead of the WebView.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.spacing_two)));
		progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.webview_progress_bar));
		((LinearLayout) getContentLayout()).addView(progressBar, 0);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; any lower value shows it again, so it reappears for each
				// new load.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String htmlTitle) {
				super.onReceivedTitle(view, htmlTitle);

				// Example: no given title and page title "Member Benefits Center" sets
				// originalTitle to the full text and the header to "Member B..." (first 8
				// characters plus an ellipsis).
				if (showHtmlTitle && !StringUtils.isEmpty(htmlTitle)) {
					setTitleText(htmlTitle);
				} else if (StringUtils.isEmpty(title) && !StringUtils.isEmpty(htmlTitle)) {
					originalTitle = htmlTitle;
					if (htmlTitle.length() > 8) {
						htmlTitle = htmlTitle.substring(0, 8) + "...";
					}
					setTitleText(htmlTitle);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true. Links load in this WebView and the current url is tracked,
				// while .apk links go to DensityUtils.startWebView instead.
				if (!StringUtils.isEmpty(url) && url.endsWith(".apk")) {
					DensityUtils.startWebView(WebViewActivity.this, url);
				} else {
					WebViewActivity.this.url = url;
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// lastUrl holds the first page that started; later starts show the close button on
				// any other URL and hide it when back on that first URL.
				WebViewActivity.this.url = url;
				if (StringUtils.isEmpty(lastUrl)) {
					lastUrl = url;
				} else {
					if (lastUrl.equals(url)) {
						WebViewActivity.this.setTitleCloseVisibility(hiddenVisibility);
					} else {
						WebViewActivity.this.setTitleCloseVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (headerView != null) {
					// The action button shows only while there is no history to go back to.
					headerView.findViewById(R.id.action_title).setVisibility(webView.canGoBack() ? View.INVISIBLE : View.VISIBLE);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack;
		// The back key is always consumed here, either stepping back in the WebView or finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding resume and pause lets the WebView resume and pause its work along with the
		// activity.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	/**
	 * An empty title only shows a toast. With an image URL, "-150" is appended to it to form the
	 * thumbnail URL; without one, the bundled img_share drawable is decoded as the thumbnail
	 * bitmap.
	 */
	private void showShareDialog(String weChatTitle, String weiboTitle, String targetUrl, String imageUrl) {
		if (StringUtils.isEmpty(weChatTitle)) {
			ToastHelper.showToast(getString(R.string.share_not_with_net_error));
		} else {
			String thumbUrl = null;
			Bitmap thumb = null;
			if (!StringUtils.isEmpty(imageUrl)) {
				thumbUrl = imageUrl + "-150";
			} else {
				thumb = BitmapFactory.decodeResource(getResources(), R.drawable.img_share);
			}
			final String weChatContent = "";
			ShareHelper.showCustomShareDialog(this, weChatTitle, weChatContent, weiboTitle, targetUrl, thumbUrl, thumb, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			try {
				// Clients are detached before destroy so no callback reaches this activity
				// afterward; exceptions during teardown are only printed.
				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);
				webView.clearCache(true);
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
