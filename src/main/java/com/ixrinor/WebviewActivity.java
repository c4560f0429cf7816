/*
 * Shows the launch intent's URL in a JavaScript-enabled WebView under an overlay button chosen by
 * the closeMode extra. Links that WebViewUtil.openIntent handles, or that make it throw, never
 * load here, and downloads go to an outside viewer. Back steps through page history before
 * leaving.
 */
package com.ixrinor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ixrinor.util.WebViewUtil;

public class WebviewActivity extends Activity {

    private WebView webView;
    private Button close;
    private Button back;
    private View closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                try {
                    // True from openIntent means the link went elsewhere; returning true then, or
                    // on any throw, blocks the WebView load.
                    if (WebViewUtil.openIntent(WebviewActivity.this, url)) {
                        return true;
                    }
                } catch (Throwable ignored){
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Downloads are passed on as a view intent to whatever app handles the URL.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        Intent it = getIntent();
        closeView = findViewById(R.id.close_view);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(getResources().getDimension(R.dimen.close_view_corner_radius));
        // Semi-transparent black: alpha 0x99 is 153 of 255, about 60% opaque.
        bg.setColor(0x99000000);
        closeView.setBackground(bg);

        close = findViewById(R.id.close_view_btn);
        back = findViewById(R.id.back_btn);
        // Mode 1 shows a back button that walks page history; any other value, including an absent
        // extra, shows the close button.
        if (it.getIntExtra("closeMode", 0) == 1) {
            back.setOnClickListener(v -> onBackPressed());
            back.setVisibility(View.VISIBLE);
            close.setVisibility(View.GONE);

        } else {
            // Calls the superclass directly, so close leaves the screen at once and skips the
            // history step.
            close.setOnClickListener(v -> super.onBackPressed());
            back.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
        }


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        String url = it.getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Covers a back press before onCreate has found the WebView.
        if (webView == null) {
            super.onBackPressed();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
