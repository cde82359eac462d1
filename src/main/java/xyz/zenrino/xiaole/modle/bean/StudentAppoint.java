package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A student with the message sent when asking to join this teacher.
 */
public class StudentAppoint implements Serializable {
    @JSONField(name = "student")
    private User student;
    @JSONField(name = "apply_msg")
    private String applyMsg;

    public User getStudent() {
        return student;
    }

    public void setStudent(User student) {
        this.student = student;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }
}
