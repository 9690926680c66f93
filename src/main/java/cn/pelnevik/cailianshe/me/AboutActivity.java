/*
 * Shows a screen whose layout holds a WebView and loads one fixed page into it. The title bar's
 * click listener simply closes the screen.
 */
package cn.pelnevik.cailianshe.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

public class AboutActivity extends UniversalUIActivity {

    private WebView mWebView;
    /**
     * Absolute address of the page. initView loads it once each time the activity is created.
     */
    private String URL = "http://www.company.example:8080/Cailianshe/aboutus.jsp";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        initLayoutAndTitle(R.layout.about_activity, "关于我们", null, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        }, null);

        mWebView = (WebView) findViewById(R.id.webview);

        mWebView.loadUrl(URL);
    }
}
