package xyz.zenrino.xiaole.base.push;

import java.io.Serializable;

/**
 * Payload of a transmitted push message. bType tells what it is about (11 student request,
 * 13 profile, 14 homework) and bData holds the matching JSON text, e.g. {"student_id":1}.
 */
public class PushData implements Serializable {

    private String title;

    private String content;

    private int bType;

    private String bData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getbType() {
        return bType;
    }

    public void setbType(int bType) {
        this.bType = bType;
    }

    public String getbData() {
        return bData;
    }

    public void setbData(String bData) {
        this.bData = bData;
    }
}
