package com.alibaba.sdk.android.vod.upload.model;

/**
 * Stand-in for the Aliyun VOD SDK's short-video description: title, description and category,
 * which the VOD service keeps with the video (the stand-in store keeps only the files).
 */
public class SvideoInfo {
    private String title;
    private String desc;
    private int cateId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }
}
