/*
 * Mirrors a page's load progress onto the WebViewActivity's progress bar and hides the bar at 100.
 * WebNavigationClient shows the bar again when the next page starts.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.nordavel.yuenr.home.ui.WebViewActivity;

/**
 * Moves the page's progress bar and hides it once the page is loaded.
 */
public class WebProgressChromeClient extends WebChromeClient {

    private final WebViewActivity activity;

    public WebProgressChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = WebViewActivity.getProgressBar(activity);
        progressBar.setProgress(newProgress);
        // Any value below 100 keeps the bar visible.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
