/*
 * Holds a teacher's credential details: true name, education, education image, school, magjor and
 * an audit status. Fastjson binds each field to and from the JSON key given on it, and each field
 * sits beside its own getter and setter.
 */
package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TeacherAuth implements Serializable {
    @JSONField(name = "truename")
    private String trueName;

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    @JSONField(name = "education")
    private String education;

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    @JSONField(name = "edu_image")
    private String eduImage;

    public String getEduImage() {
        return eduImage;
    }

    public void setEduImage(String eduImage) {
        this.eduImage = eduImage;
    }

    @JSONField(name = "school")
    private String school;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    @JSONField(name = "magjor")
    private String magjor;

    public String getMagjor() {
        return magjor;
    }

    public void setMagjor(String magjor) {
        this.magjor = magjor;
    }

    /**
     * An int, so it reads 0 whenever the JSON carries no audit_status key.
     */
    @JSONField(name = "audit_status")
    private int auditStatus;

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }
}
