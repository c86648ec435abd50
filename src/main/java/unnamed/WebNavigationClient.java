package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordavel.yuenr.home.ui.WebViewActivity;

/**
 * Opens links inside the same web view and shows the progress bar again for each new page.
 */
public class WebNavigationClient extends WebViewClient {

    private final WebViewActivity activity;

    public WebNavigationClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
    }
}
