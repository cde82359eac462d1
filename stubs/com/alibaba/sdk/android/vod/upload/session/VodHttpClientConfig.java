// Stand-in for the Aliyun VOD SDK's network settings of an upload (see the class comment).
package com.alibaba.sdk.android.vod.upload.session;

/**
 * Stand-in for the Aliyun VOD SDK's network settings of an upload (retries and timeouts in ms).
 * The stand-in upload copies local files, so it makes no connection these would apply to, and
 * the builder does not keep them.
 */
public class VodHttpClientConfig {

    public static class Builder {

        public Builder setMaxRetryCount(int maxRetryCount) {
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout) {
            return this;
        }

        public VodHttpClientConfig build() {
            return new VodHttpClientConfig();
        }
    }
}
