/*
 * Hosts a WebView with JavaScript and DOM storage turned on and loads one URL taken from the
 * intent. initView keeps the intent title in a final local, so the chrome client can later decide
 * whether a page title may replace it. The WebViewClient keeps http and https navigation inside
 * the view and hands every other scheme to an ACTION_VIEW intent. onKeyDown steps back through the
 * page history before back leaves the screen, and onDestroy releases the view.
 */
package com.example.phone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.phone.R;
import com.example.phone.base.BaseActivity;

/**
 * 网页: shows the page of the "url" extra under the "title" extra, or under the page's own title
 * when there is none. Links stay in the page; other schemes (a payment app, tel:) go to the app
 * that handles them. Back goes back in the page first.
 */
public class WebActivity extends BaseActivity {
    private WebView web_view;
    private TextView title;

    @Override
    protected int getLayoutId() {
        return R.layout.web_lay;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        find_ViewById(R.id.img_back).setOnClickListener(this);
        title = find_ViewById(R.id.title);
        // Final so the anonymous chrome client can read it. When this title is null or empty, each
        // page title received later overwrites the header.
        final String name = getIntent().getStringExtra("title");
        title.setText(name);
        web_view = find_ViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix test matches both http: and https:. Returning false lets the WebView
                // load the URL itself.
                if (url.startsWith("http")) {
                    return false;
                }
                // startActivity throws when no app handles the scheme, and the catch turns that
                // into a toast. Returning true in both cases stops the WebView from trying to load
                // the URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    toast("未安装相应的应用");
                }
                return true;
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                if (TextUtils.isEmpty(name)) {
                    title.setText(t);
                }
            }
        });
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken over, and only while there is page history. On the first page
        // it falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources; the view must not be used after this call.
        web_view.destroy();
        super.onDestroy();
    }
}
