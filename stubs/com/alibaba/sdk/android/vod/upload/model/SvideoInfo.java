// Stand-in for the Aliyun VOD SDK's short-video description (see the class comment).
package com.alibaba.sdk.android.vod.upload.model;

/**
 * Stand-in for the Aliyun VOD SDK's short-video description: title, description and category,
 * which the VOD service keeps with the video. The stand-in store keeps only the files, so the
 * values are not kept.
 */
public class SvideoInfo {

    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }

    public void setCateId(int cateId) {
    }
}
