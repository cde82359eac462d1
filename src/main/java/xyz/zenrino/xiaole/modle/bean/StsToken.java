package xyz.zenrino.xiaole.modle.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Temporary upload credentials (Aliyun STS key names) with the storage place they are good for.
 * expiration is the text the upload SDKs take as is.
 */
public class StsToken implements Serializable {
    @JSONField(name = "AccessKeyId")
    private String accessKeyId;
    @JSONField(name = "AccessKeySecret")
    private String accessKeySecret;
    @JSONField(name = "SecurityToken")
    private String securityToken;
    @JSONField(name = "Expiration")
    private String expiration;
    @JSONField(name = "oss")
    private Oss oss;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public Oss getOss() {
        return oss;
    }

    public void setOss(Oss oss) {
        this.oss = oss;
    }

    /**
     * Where uploads go: the bucket and the endpoint URL.
     */
    public static class Oss implements Serializable {
        @JSONField(name = "bucket")
        private String bucket;
        @JSONField(name = "endpoint")
        private String endPoint;

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public String getEndPoint() {
            return endPoint;
        }

        public void setEndPoint(String endPoint) {
            this.endPoint = endPoint;
        }
    }
}
