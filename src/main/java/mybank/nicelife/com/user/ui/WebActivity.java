/*
 * Loads the address from the string extra JUMP_TO_WEBACTIVITY_URL into a WebView with JavaScript
 * on; the back button only finishes the activity. initViews must run before the load so that the
 * settings and the client are in place first.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import mybank.nicelife.com.R;

/**
 * 网页：打开 JUMP_TO_WEBACTIVITY_URL 传入的地址。
 */
public class WebActivity extends Activity implements View.OnClickListener {
    /**
     * Callers put the address under this key, whose value is the key's own name.
     */
    public static final String JUMP_TO_WEBACTIVITY_URL = "JUMP_TO_WEBACTIVITY_URL";
    private ImageButton btn_back;
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        initViews();
        initEvents();
        web_view.loadUrl(getIntent().getStringExtra(JUMP_TO_WEBACTIVITY_URL));
    }

    private void initViews() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        web_view = (WebView) findViewById(R.id.web_view);
        // Enabled before any page loads, so scripts run from the first page on.
        web_view.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        web_view.setWebViewClient(new WebViewClient());
    }

    private void initEvents() {
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
