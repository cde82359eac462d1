// Stand-in for the Aliyun VOD SDK's upload-queue client (see the class comment).
package com.alibaba.sdk.android.vod.upload;

/**
 * Stand-in for the Aliyun VOD SDK's upload-queue client: the controls the app uses when the
 * network goes and comes back, and when it is done.
 */
public interface VODUploadClient {

    void resume();

    void pause();

    void stop();
}
