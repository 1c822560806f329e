/*
 * Keeps every link navigation inside the given WebView. It loads the URL itself and returns true,
 * so the default handling is skipped.
 */
package com.garbevia.phone;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AanranWebViewClient extends WebViewClient {
    final AanranRobotActivity host;
    AanranWebViewClient(AanranRobotActivity host){
	this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	view.loadUrl(url);
	return true;
    }
}
