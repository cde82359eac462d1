package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Cash the teacher can withdraw.
 */
public class CashAvailable implements Serializable {
    @JSONField(name = "cash")
    private long cash;

    public long getCash() {
        return cash;
    }

    public void setCash(long cash) {
        this.cash = cash;
    }
}
