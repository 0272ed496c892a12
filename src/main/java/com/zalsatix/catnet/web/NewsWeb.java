/*
 * Shows a news article in a WebView after stripping the surrounding site layout from it. onCreate
 * reads the title and url extras, and initView wires the back button and progress overlay,
 * configures the WebView and starts NewsTask with the url. NewsTask downloads and parses the page
 * with Jsoup on a worker thread. It removes the header, breadcrumb, a link, a list box and the
 * footer and empties the last three paragraphs. It then hands the resulting HTML to BaseWebTask,
 * which loads it against BASE_URL. Any failure during fetch or cleanup yields an empty page.
 */
package com.zalsatix.catnet.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalsatix.catnet.R;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Route(path = "/web/news")
public class NewsWeb extends AppCompatActivity{
    private String title;
    private String url;
    private TextView mTvTitle;
    private FrameLayout mFlProgress;
    private WebView mWebMain;
    /**
     * Used to resolve relative links and resources in the rewritten HTML, since that HTML is
     * loaded as data rather than from its own address.
     */
    public static final String BASE_URL = "http://m.maomijiaoyi.com";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsweb);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        ImageView imgBack = findViewById(R.id.iv_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(title);

        mFlProgress = findViewById(R.id.fl_progress);
        mFlProgress.setVisibility(View.VISIBLE);

        mWebMain = findViewById(R.id.web_main);
        configureWebView(mWebMain);
        mWebMain.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                System.out.println("newProgress----"+newProgress);
                // Below 90 percent the progress overlay is shown; at 90 or more it is hidden.
                if (newProgress < 90){
                    mFlProgress.setVisibility(View.VISIBLE);
                }else {
                    mFlProgress.setVisibility(View.GONE);
                }
            }
        });

        mWebMain.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true swallows every link tap, so the rewritten article never navigates
                // away.
                return true;
            }
        });
        // NewsTask fetches and rewrites the page rather than loading it directly; url becomes
        // params[0].
        new NewsTask(mWebMain,BASE_URL).execute(url);
    }

    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true); //设置缓存可用
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); //缓存模式
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Being an inner, non-static class, each task holds a reference to this activity while it
     * runs.
     */
    public class NewsTask extends BaseWebTask {

        public NewsTask(WebView webView, String baseUrl) {
            super(webView, baseUrl);
        }

        @Override
        public String resolveHtml(String url) {
            // The inner catch handles network and I/O failures; the outer Throwable catch covers
            // null selections and index errors from unexpected layouts, and both paths return an
            // empty string.
            try {
                try {
                    Document document = Jsoup.connect(url).get();
                    // These three removals strip site navigation so only the article body remains,
                    // and each is skipped when its element is absent.
                    Element header = document.selectFirst("body > header");
                    if(header!=null)
                        header.remove();
                    Element crumb = document.selectFirst("#crumb");
                    if (crumb != null) {
                        crumb.remove();
                    }
                    Element link = document.selectFirst("body > div.detailbox > div.newsdetail > a");
                    if(link!=null)
                        link.remove();
                    // The last three article paragraphs are emptied but kept in the tree: with 5
                    // paragraphs, indexes 4, 3 and 2 are emptied, while with fewer than 3, get
                    // throws and the outer catch returns an empty string.
                    Elements elements = document.select("body > div.detailbox > div.newsdetail > p");
                    int size = elements.size();
                    elements.get(size - 1).empty();

                    elements.get(size - 2).empty();
                    elements.get(size - 3).empty();
                    // Unlike the checks above, these two lines assume the list box and footer
                    // exist; a missing one throws a NullPointerException, which the outer catch
                    // turns into an empty page.
                    document.selectFirst("body > div.listbox").remove();
                    document.select("body > footer").first().remove();

                    // Serialises the whole edited document, which BaseWebTask then loads on the UI
                    // thread.
                    return document.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }

            } catch (Throwable e) {
                // page layout differs from what is expected; show nothing
            }

            return "";
        }
    }


}
