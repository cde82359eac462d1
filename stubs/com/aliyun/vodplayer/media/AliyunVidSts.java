// Stand-in for the Aliyun VOD player's source "video id with STS credentials".
package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD player's source "video id with STS credentials". The stand-in player
 * finds the id in the VOD stand-in's store; the credentials, quality and title are not kept.
 */
public class AliyunVidSts {
    private String vid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAcId(String acId) {
    }

    public void setAkSceret(String akSceret) {
    }

    public void setSecurityToken(String securityToken) {
    }

    public void setQuality(String quality) {
    }

    public void setTitle(String title) {
    }
}
