/*
 * Shows one news page in a WebView and lets a logged-in user add it to or remove it from their
 * saved favorites, stored through Bmob. onCreate reads the page's title, url, cover, description
 * and object id from the intent extras. initView then wires the back and favorite buttons,
 * configures the WebView, starts loading and calls initData. initData looks up an existing FavNews
 * row for this id and user asynchronously, setting isFav and mNews. favNews then saves a new row
 * or deletes mNews depending on isFav, so the toggle relies on that lookup having finished.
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

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.FavNews;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ToastUtils;

import java.util.List;

@Route(path = "/web/catweb")
public class CatTentionWeb extends AppCompatActivity{
    private String title;
    private String url;
    private String mCover;
    private String mDesc;
    private String mId;
    private TextView mTvTitle;
    private FrameLayout mFlProgress;
    private WebView mWebMain;
    /**
     * Tracks whether a FavNews row exists for this page and user; it is written by initData and by
     * the save and delete callbacks.
     */
    private boolean isFav=false;
    /**
     * The row that delete acts on: either the one found by initData or the one just built and
     * saved in favNews.
     */
    private FavNews mNews;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cattentionweb);
        // Missing extras come back as null; mId is the object id that favorites are matched on.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        mCover = getIntent().getStringExtra("cover");
        mDesc = getIntent().getStringExtra("desc");
        mId = getIntent().getStringExtra("obId");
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

        ImageView imgFav = findViewById(R.id.iv_right_img);
        imgFav.setVisibility(View.VISIBLE);
        imgFav.setImageResource(R.drawable.ic_news_fav);
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favNews();
            }
        });

        mFlProgress = findViewById(R.id.fl_progress);
        mFlProgress.setVisibility(View.VISIBLE);

        mWebMain = findViewById(R.id.web_main);
        configureWebView(mWebMain);
        mWebMain.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                System.out.println("newProgress----"+newProgress);
                // Progress runs from 0 to 100; the overlay stays up below 90 and is hidden from 90
                // on, so 85 keeps it visible and 95 hides it.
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
                // Returning false lets the WebView load tapped links itself, so navigation stays
                // inside this screen.
                return false;
            }
        });
        mWebMain.loadUrl(url);

        // initData runs after loading starts, and its query is asynchronous, so isFav stays false
        // until the callback arrives.
        initData();
    }

    private void initData() {
        // Logged-out users are always treated as not having this page saved.
        if (LoginUtils.getInstance().isLogin()){
            BmobQuery<FavNews> query = new BmobQuery<>();
            query.addWhereEqualTo("id",mId);
            query.addWhereEqualTo("userId",LoginUtils.getInstance().getUserId());
            query.findObjects(new FindListener<FavNews>() {
                @Override
                public void done(List<FavNews> list, BmobException e) {
                    // A query error and an empty result both count as not favorited; if several
                    // rows match, only the first is kept in mNews.
                    if (e == null && list.size() > 0){
                        mNews = list.get(0);
                        isFav = true;
                    }else {
                        isFav = false;
                    }
                }
            });
        }else {
            isFav = false;
        }
    }

    /**
     * Toggles the saved state according to the current isFav; state and toast change only when the
     * call succeeds, so a failed save or delete leaves isFav as it was and shows nothing.
     */
    private void favNews() {
        if (LoginUtils.getInstance().isLogin()){
            if (!isFav){//没有收藏
                // The new row is filled from the intent extras and the current user id, the same
                // id and userId fields that initData matches on.
                mNews = new FavNews();
                mNews.setTitle(title);
                mNews.setDesc(mDesc);
                mNews.setUrl(url);
                mNews.setCover(mCover);
                mNews.setId(mId);
                mNews.setUserId(LoginUtils.getInstance().getUserId());
                mNews.save(new SaveListener<String>() {
                    @Override
                    public void done(String objectId, BmobException e) {
                        if (e == null){
                            isFav = true;
                            ToastUtils.showShort("收藏成功",CatTentionWeb.this);
                        }
                    }
                });
            }else {//已经收藏

                // Deletes the row held in mNews, which came from the initData lookup or from an
                // earlier successful save in this activity.
                mNews.delete(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null){
                            isFav = false;
                            ToastUtils.showShort("已取消收藏",CatTentionWeb.this);

                        }
                    }
                });
            }

        }else {
            // Logged-out taps go to the login route instead of changing any favorite state.
            ARouter.getInstance().build("/login/login").navigation();
        }

    }

    /**
     * Enables JavaScript, DOM storage, databases and caching with the default cache mode, fits
     * wide pages to the screen and turns zooming off; NewsWeb configures its WebView with the same
     * settings.
     */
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

}
