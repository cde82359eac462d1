package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One homework: the piece assigned, the two people and the replies so far. createTime is in
 * seconds since the epoch.
 */
public class Task implements Serializable {
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "song")
    private Music song;
    @JSONField(name = "student")
    private User student;
    @JSONField(name = "teacher")
    private User teacher;
    @JSONField(name = "description")
    private String description;
    @JSONField(name = "replies")
    private List<TaskReply> replies;
    @JSONField(name = "createtime")
    private long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Music getSong() {
        return song;
    }

    public void setSong(Music song) {
        this.song = song;
    }

    public User getStudent() {
        return student;
    }

    public void setStudent(User student) {
        this.student = student;
    }

    public User getTeacher() {
        return teacher;
    }

    public void setTeacher(User teacher) {
        this.teacher = teacher;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<TaskReply> getReplies() {
        return replies;
    }

    public void setReplies(List<TaskReply> replies) {
        this.replies = replies;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
