// Stand-in for the loginshare library's WeChat share message (see the class comment).
package com.blackchopper.loginshare.model;

/**
 * Stand-in for the loginshare library's WeChat share message: type is the scene (1 friend,
 * 2 moments), msgType the kind of message (8 web page).
 */
public class WechatMessageBody {
    public int type;
    public int msgType;
    public String title;
    public String description;
    public String imageUrl;
    public String webpageUrl;

    public WechatMessageBody title(String title) {
        this.title = title;
        return this;
    }

    public WechatMessageBody description(String description) {
        this.description = description;
        return this;
    }

    public WechatMessageBody imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public WechatMessageBody webpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
        return this;
    }
}
