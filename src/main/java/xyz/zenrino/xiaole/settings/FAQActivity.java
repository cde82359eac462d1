/*
 * Shows the FAQ page, served at /static/faq.html under ModleUtil.host, in a MyWebView, with a back
 * button in the title bar.
 */
package xyz.zenrino.xiaole.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.view.MyWebView;
import xyz.zenrino.xiaole.modle.ModleUtil;

public class FAQActivity extends BaseActivity {

    private MyWebView webView;

    @Override
    protected void initData(Intent intent) {
        // The URL is built from the shared host, so the page follows whatever server
        // ModleUtil.host names. webView must already be bound by initView.
        String url = ModleUtil.host + "/static/faq.html";
        webView.loadUrl(url);
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webview);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_faq;
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, FAQActivity.class);
        context.startActivity(intent);
    }

}
