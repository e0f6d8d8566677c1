package garrator.net.garrator.webview_activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garrator.net.garrator.R;

/**
 * Shows one web page inside the app: EXTRA_URL is the page, TITLE the screen title, TYPE what kind
 * of page it is (e.g. "item_webtoonistar" + item id).
 */
public class WebViewActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    public static final String TITLE = "title";
    public static final String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle(getIntent().getStringExtra(TITLE));
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
