package com.ixrezo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrezo.R;

/**
 * Shows one web page, such as the privacy policy. The extra "web_title" becomes the title and
 * "mUrl" is loaded; links open inside the same WebView.
 */
public class ActWebview extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle(getIntent().getStringExtra("web_title"));

        webView = findViewById(R.id.webView);
        // A plain client keeps followed links in this WebView instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("mUrl"));
    }
}
