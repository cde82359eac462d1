package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * What to put in a WeChat web-page share of homework replies.
 */
public class ShareBean implements Serializable {
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "desc")
    private String desc;
    @JSONField(name = "imgUrl")
    private String imgUrl;
    @JSONField(name = "url")
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
