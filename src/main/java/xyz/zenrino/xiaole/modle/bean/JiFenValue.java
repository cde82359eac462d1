/*
 * Holds a user's id and score as fastjson maps them from the "user_id" and "score" keys.
 * JiFenShopModleImpl.refreshJiFen reads only the score from it.
 */
package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class JiFenValue implements Serializable {
    @JSONField(name = "user_id")
    private int userId;

    @JSONField(name = "score")
    private int jiFenValue;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setJiFenValue(int jiFenValue) {
        this.jiFenValue = jiFenValue;
    }

    public int getJiFenValue() {
        return jiFenValue;
    }

    public int getUserId() {
        return userId;
    }
}
