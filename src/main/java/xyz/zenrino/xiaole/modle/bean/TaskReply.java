package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to a homework by either side: text comments, image URLs and/or a video id. createTime is
 * in seconds since the epoch.
 */
public class TaskReply implements Serializable {
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "user_id")
    private long userId;
    @JSONField(name = "videoid")
    private String videoId;
    @JSONField(name = "cover_url")
    private String coverUrl;
    @JSONField(name = "comments")
    private String comments;
    @JSONField(name = "images")
    private List<String> images;
    @JSONField(name = "createtime")
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
