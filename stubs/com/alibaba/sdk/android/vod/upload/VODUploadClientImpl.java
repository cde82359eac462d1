// Stand-in for the Aliyun VOD SDK's upload-queue client (see the class comment).
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

/**
 * Stand-in for the Aliyun VOD SDK's upload-queue client. The app never queues files on it (its
 * uploads go through VODSVideoUploadClientImpl), so its queue is always empty and pausing,
 * resuming or stopping it has nothing to act on.
 */
public class VODUploadClientImpl implements VODUploadClient {

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }
}
