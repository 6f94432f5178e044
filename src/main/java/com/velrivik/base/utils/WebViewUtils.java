/*
 * Configures one WebView for in-app pages and links its page events to an optional error view and
 * progress callback. setWebView installs a WebViewClient and a WebChromeClient that share the
 * loadError flag. onPageStarted clears the flag, onReceivedError sets it when the main frame
 * fails, and onPageFinished reads it to show either the page or the error view. Tapping the error
 * view reloads the page, which starts that cycle again.
 */
package com.velrivik.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView for the app's H5 pages: JavaScript and DOM storage on, links open inside the
 * view, the error view shows when the main page fails to load, and progress goes to the callback.
 */
public class WebViewUtils {
    private final Activity activity;
    /**
     * Set when the main frame fails during the current load. One flag is shared by the clients of
     * every WebView set up through this helper instance.
     */
    private boolean loadError;

    public WebViewUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once for a null WebView. errorView and callBack may be null. A null or empty url
     * sets the view up without loading anything.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView(final WebView webView, final View errorView, String url, final CallBack callBack) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation loads in this same view, and returning true tells the WebView
                // that the link has been handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (errorView != null) {
                    errorView.setVisibility(loadError ? View.VISIBLE : View.GONE);
                }
                // The page is shown only when no main-frame error has occurred since the last
                // onPageStarted.
                view.setVisibility(loadError ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from subresources such as images leave the flag alone, so one missing
                // image does not replace the whole page with the error view.
                if (request == null || request.isForMainFrame()) {
                    loadError = true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (callBack != null) {
                    callBack.onProgressChanged(newProgress);
                }
            }
        });
        // Hidden at setup, so it appears only after a failed load.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                }
            });
        }
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public interface CallBack {
        void onProgressChanged(int progress);
    }
}
