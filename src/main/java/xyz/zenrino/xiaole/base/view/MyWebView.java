/*
 * Link clicks and page loads are both handled by one WebViewClient set up in the constructor,
 * which reads the shared prefix map and head callback. After an http or https page finishes,
 * fetchHead snapshots the WebView's cookies for that url and downloads the page again with jsoup
 * on a TaskPool worker thread. The head's elements then come back on the main thread, so the
 * callback must be set before the page finishes for anything to be delivered.
 */
package xyz.zenrino.xiaole.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import xyz.zenrino.xiaole.base.utils.TaskPool;

/**
 * WebView that runs app actions for links with a registered prefix (e.g. "xiaole://") instead of
 * loading them, and, when a page has finished, fetches its HTML again with the WebView's cookies
 * and hands the elements of its head (the meta tags among them) to the HeadContentCallBack.
 */
public class MyWebView extends WebView {

    private final Map<String, WebAction> webActions = new LinkedHashMap<>();

    private HeadContentCallBack headContentCallBack;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                for (Map.Entry<String, WebAction> entry : webActions.entrySet()) {
                    if (url.startsWith(entry.getKey())) {
                        entry.getValue().onAction();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The "http" check also lets "https" urls through, while schemes such as file or
                // about are never fetched again.
                if (headContentCallBack != null && url != null && url.startsWith("http")) {
                    fetchHead(url);
                }
            }
        });
    }

    public void setHeadContentCallBack(HeadContentCallBack headContentCallBack) {
        this.headContentCallBack = headContentCallBack;
    }

    public void addWebAction(String prefix, WebAction action) {
        webActions.put(prefix, action);
    }

    private void fetchHead(final String url) {
        // Cookies are read here on the main thread, as they stand when the page finished, before
        // the work moves to a worker thread.
        final String cookie = CookieManager.getInstance().getCookie(url);
        TaskPool.myPool().post(new TaskPool.AsyncRunnable<Elements>() {
            @Override
            public Elements run() {
                try {
                    Connection connection = Jsoup.connect(url);
                    if (cookie != null) {
                        connection.header("Cookie", cookie);
                    }
                    // Only the head's direct children are returned, not nested descendants.
                    return connection.get().head().children();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            // The callback field is read at delivery time rather than captured, so clearing it
            // while a fetch is running drops that result.
            @Override
            public void postForeground(Elements elements) {
                // A failed fetch leaves the callback's last elements as they were.
                if (elements != null && headContentCallBack != null) {
                    headContentCallBack.onHeadElements(elements);
                }
            }
        });
    }

    public interface HeadContentCallBack {

        void onHeadElements(Elements elements);
    }

    public interface WebAction {

        void onAction();
    }
}
