/*
 * Runs a subclass's resolveHtml on a worker thread with the first argument passed to execute. It
 * then loads the returned HTML into the WebView on the UI thread, resolving relative links against
 * baseUrl.
 */
package com.zalsatix.catnet.web;

import android.os.AsyncTask;
import android.webkit.WebView;

public abstract class BaseWebTask extends AsyncTask<String,Void,String> {

    private WebView mWebView;
    private String baseUrl;


    public BaseWebTask(WebView webView, String baseUrl) {
        mWebView = webView;
        this.baseUrl = baseUrl;
    }

    public abstract String resolveHtml(String url);

    @Override
    protected String doInBackground(String... params) {
        return resolveHtml(params[0]);
    }

    @Override
    protected void onPostExecute(String html) {
        mWebView.loadDataWithBaseURL(baseUrl,html,"text/html","utf-8",null);
    }


}
