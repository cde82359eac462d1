package xyz.zenrino.xiaole.modle;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The envelope of every answer: code 1 means success, msg is the message, and data is kept as the
 * JSON text of the data value (fastjson fills a String field with the text of an object or array)
 * so that callers parse it into their own type.
 */
public class BaseResponse implements Serializable {
    @JSONField(name = "code")
    private int code;
    @JSONField(name = "msg")
    private String message;
    @JSONField(name = "data")
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
