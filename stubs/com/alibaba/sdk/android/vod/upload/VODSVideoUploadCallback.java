// Stand-in for the Aliyun VOD SDK's short-video upload callback (see the class comment).
package com.alibaba.sdk.android.vod.upload;

/**
 * Stand-in for the Aliyun VOD SDK's short-video upload callback. Calls come on the upload's worker
 * thread.
 */
public interface VODSVideoUploadCallback {

    void onUploadSucceed(String videoId, String imageUrl);

    void onUploadFailed(String code, String message);

    void onUploadProgress(long uploadedSize, long totalSize);

    void onSTSTokenExpried();

    void onUploadRetry(String code, String message);

    void onUploadRetryResume();
}
