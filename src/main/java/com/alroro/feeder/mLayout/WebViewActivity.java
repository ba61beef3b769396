package com.alroro.feeder.mLayout;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.alroro.feeder.R;
import com.alroro.feeder.mUtil.MyWebViewClient;
import com.alroro.feeder.mUtil.PreferenceUtil;
import com.alroro.feeder.mUtil.UrlFactory;

/**
 * The web dashboard of the signed-in user.
 */
public class WebViewActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(UrlFactory.BASE_URL + "dashboard.aspx?userid="
                + Uri.encode(PreferenceUtil.getInstance(this).userId()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
}
