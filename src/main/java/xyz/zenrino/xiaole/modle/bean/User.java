package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Account as the server sends it; the login answers carry it with its token. The id is a long
 * because screens pass it as the "student_id" long extra. teacher stays null for accounts that
 * never applied as a teacher.
 */
public class User implements Serializable {
    @JSONField(name = "id")
    private long id;
    @JSONField(name = "nickname")
    private String nickName;
    @JSONField(name = "avatar")
    private String avatar;
    @JSONField(name = "bio")
    private String bio;
    @JSONField(name = "gender")
    private int gender;
    @JSONField(name = "mobile")
    private String mobile;
    @JSONField(name = "has_password")
    private boolean hasPassword;
    @JSONField(name = "token")
    private String token;
    @JSONField(name = "teacher")
    private TeacherAuth teacher;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public TeacherAuth getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherAuth teacher) {
        this.teacher = teacher;
    }
}
