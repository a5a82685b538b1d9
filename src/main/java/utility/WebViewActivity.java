/*
 * Shows a web page whose address arrives as the "url" extra. The WebView has JavaScript, DOM
 * storage, pinch zoom without on-screen controls, and file and content access enabled. A reload
 * button clears the cache and form data before reloading, and a back button finishes the activity.
 */
package utility;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyImageViewClickable;

public class WebViewActivity extends SettingsActivity {

    private static void reloadWebView( WebView webView, View view ) {
        // Passing true also clears the disk cache, so the reload fetches the page again instead of
        // serving it from cache.
        webView.clearCache(true);
        webView.clearFormData();
        webView.reload();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        String url = getIntent().getStringExtra("url");

        MyImageViewClickable btnReload = findViewById(R.id.btn_reload);
        WebView webView = findViewById(R.id.webview);

        // Starts from an empty history and cache each time the screen opens.
        webView.clearHistory();
        webView.clearCache(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        // With a plain WebViewClient, links clicked in the page load in this WebView rather than
        // in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowContentAccess(true);
        webView.loadUrl(url);

        btnReload.setOnClickListener(w -> reloadWebView(webView, w));
        findViewById(R.id.btn_back).setOnClickListener(this::closeActivity);
    }

    private void closeActivity( View w ) { finish(); }
}
