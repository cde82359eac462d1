package xyz.zenrino.xiaole.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.blackchopper.loginshare.impl.LoginShare;
import com.blackchopper.loginshare.interfaces.OnLoginshareListener;
import com.blackchopper.loginshare.model.Type;
import com.blackchopper.loginshare.model.WechatMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.utils.Util;
import xyz.zenrino.xiaole.base.view.BottomDialog;
import xyz.zenrino.xiaole.base.view.Item;
import xyz.zenrino.xiaole.base.view.MyWebView;
import xyz.zenrino.xiaole.base.view.OnItemClickListener;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;

public class InviteActivity extends BaseActivity implements OnLoginshareListener {
    private MyWebView webView;
    /**
     * Head elements of the loaded page, replaced on each head callback; null until the first one
     * arrives.
     */
    private Elements elements;
    private LoginShare loginShare;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering this activity as the listener routes login and share results to the empty
        // callbacks below; the unRegister call in onDestroy is the matching release.
        loginShare = new LoginShare(this);
        loginShare.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginShare.unRegister();
    }

    @Override
    protected void initData(Intent intent) {
        // Util.syncCookie runs with the user token before loadUrl. webView is assigned in
        // initView, so this method must run after it.
        String url = ModleUtil.host + "/index/invitee/standby.html";
        Util.syncCookie(this, url, UserToken.getDefault().getToken());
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

        webView.setHeadContentCallBack(new MyWebView.HeadContentCallBack() {
            @Override
            public void onHeadElements(Elements es) {
                elements = es;
            }
        });

        webView.addWebAction("xiaole://", new MyWebView.WebAction() {
            @Override
            public void onAction() {
                if (elements != null) {
                    String title = null;
                    String des = null;
                    String img = null;
                    String url = null;
                    for (Element e : elements) {
                        String name = e.attr("name");
                        String content = e.attr("content");
                        if ("wechat_share_url".equals(name)) {
                            url = content;
                        } else if ("wechat_share_title".equals(name)) {
                            title = content;
                        } else if ("wechat_share_desc".equals(name)) {
                            des = content;
                        } else if ("wechat_share_imgUrl".equals(name)) {
                            img = content;
                        }
                    }
                    shareAction(title, des, img, url);
                }
            }
        });
    }

    private void shareAction(final String shareTitle, final String shareDes, final String shareImg, final String shareUrl) {
        // Item ids follow array positions: 0 and 1 build a share, and 2 only dismisses the dialog.
        String[] itemStr = {"微信好友", "朋友圈", "取消"};
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < itemStr.length; i++) {
            Item item = new Item();
            item.setTitle(itemStr[i]);
            item.setId(i);
            items.add(item);
        }
        final BottomDialog bottomDialog = new BottomDialog(this);
        bottomDialog.layout(0).orientation(LinearLayout.VERTICAL)
                .addItems(items, new OnItemClickListener() {
                    @Override
                    public void click(Item item) {
                        // The dialog closes before any share is launched, for every choice
                        // including cancel.
                        bottomDialog.dismiss();
                        if (item.getId() == 0) {
                            WechatMessageBody messageBody = new WechatMessageBody();
                            // The two share branches differ only in type, which is 1 for the first
                            // item and 2 for the second; msgType, title, description, image and
                            // page URL are set the same way.
                            messageBody.type = 1;
                            messageBody.msgType = 8;
                            messageBody.title(shareTitle);
                            messageBody.description(shareDes);
                            messageBody.imageUrl(shareImg);
                            messageBody.webpageUrl(shareUrl);
                            loginShare.launchWechatShare(messageBody);
                        } else if (item.getId() == 1) {
                            WechatMessageBody messageBody = new WechatMessageBody();
                            messageBody.type = 2;
                            messageBody.msgType = 8;
                            messageBody.title(shareTitle);
                            messageBody.description(shareDes);
                            messageBody.imageUrl(shareImg);
                            messageBody.webpageUrl(shareUrl);
                            loginShare.launchWechatShare(messageBody);
                        }
                    }
                }).show();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_invite;
    }


    /**
     * All login and share results are ignored on this screen.
     */
    @Override
    public void onLoginSuccess(Type type, String token, String openId) {

    }

    @Override
    public void onLoginCancel(Type type) {

    }

    @Override
    public void onLoginError(Type type, int i) {

    }

    @Override
    public void onShareSuccess(Type type) {

    }

    @Override
    public void onShareCancel(Type type) {

    }

    @Override
    public void onShareError(Type type, int i) {

    }

    /**
     * Starts this screen with a plain intent and no extras.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivity(intent);
    }
}
