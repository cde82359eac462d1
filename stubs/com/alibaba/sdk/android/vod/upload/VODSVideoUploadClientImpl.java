// Stand-in for the Aliyun VOD SDK's short-video upload client (see the class comment).
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Stand-in for the Aliyun VOD SDK's short-video upload client. An upload copies the video and its
 * cover image into the VodStore under a fresh video id, on a worker thread, in parts of the
 * session's part size, reporting progress after each part. It then reports the id and the
 * file:// URL of the stored cover, or a failure when a file is missing or cannot be copied.
 */
public class VODSVideoUploadClientImpl {

    private final Context context;

    public VODSVideoUploadClientImpl(Context context) {
        this.context = context;
    }

    /** Nothing to set up: the store folder is made when it is first used. */
    public void init() {
    }

    /** Takes a new STS token; the stand-in store does not check credentials. */
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken,
            String expriedTime) {
    }

    public void uploadWithVideoAndImg(final VodSessionCreateInfo info,
            final VODSVideoUploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(info, callback);
            }
        }, "vod-upload").start();
    }

    private void upload(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        String[] paths = {info.getVideoPath(), info.getImagePath()};
        for (String path : paths) {
            if (path == null || !new File(path).isFile()) {
                callback.onUploadFailed("FileNotExist", "File not found: " + path);
                return;
            }
        }
        File video = new File(paths[0]);
        File image = new File(paths[1]);
        String videoId = UUID.randomUUID().toString().replace("-", "");
        File storedVideo = VodStore.video(context, videoId);
        File storedCover = VodStore.cover(context, videoId);
        long total = video.length() + image.length();
        byte[] part = new byte[(int) info.getPartSize()];
        try {
            long done = copy(video, storedVideo, part, 0, total, callback);
            copy(image, storedCover, part, done, total, callback);
        } catch (IOException e) {
            storedVideo.delete();
            storedCover.delete();
            callback.onUploadFailed("UploadFailed", e.getMessage());
            return;
        }
        callback.onUploadSucceed(videoId, Uri.fromFile(storedCover).toString());
    }

    /** Copies one file part by part; returns the bytes sent so far over the whole upload. */
    private long copy(File from, File to, byte[] part, long done, long total,
            VODSVideoUploadCallback callback) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                int n;
                while ((n = in.read(part)) > 0) {
                    out.write(part, 0, n);
                    done += n;
                    callback.onUploadProgress(done, total);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return done;
    }
}
