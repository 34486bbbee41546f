/*
 * Full-screen WebView with JavaScript enabled. It loads the url extra, or BuildConfig.BASE_WEB_URL
 * when that extra is missing, and replaces itself with NetworkErrorActivity when the page fails to
 * load.
 */
package cn.com.melvitix.shouxiaoxinxi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.melvitix.shouxiaoxinxi.BuildConfig;
import cn.com.melvitix.shouxiaoxinxi.R;
import cn.com.melvitix.shouxiaoxinxi.utils.Constant;

/**
 * @describe Html5界面
 */
public class XingYueWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingyue_web);
        Constant.addActivity(this);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // 只在主页面加载失败时回调
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error screen is started before finish, so the user lands on it instead of
                // falling back to the previous screen.
                startActivity(new Intent(XingYueWebActivity.this, NetworkErrorActivity.class));
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty one, and both fall
        // back to the base URL.
        webView.loadUrl(TextUtils.isEmpty(url) ? BuildConfig.BASE_WEB_URL : url);
    }
}
