// Stand-in helper, not part of the Aliyun VOD SDK (see the class comment).
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import java.io.File;

/**
 * Stand-in helper, not part of the Aliyun VOD SDK: the folder that plays the VOD service's video
 * storage. The upload stand-in copies into it and the player stand-in (com.aliyun.vodplayer.media)
 * looks videos up in it by id. It is a folder of this machine, the setting "vod.store" (default
 * "xiaole-vod" in the temp dir), which the backend replacement (stubs/server) shares and fills with
 * the videos its data names.
 */
public final class VodStore {

    private VodStore() {
    }

    private static File dir(Context context) {
        File dir = new File(System.getProperty("vod.store",
                new File(System.getProperty("java.io.tmpdir"), "xiaole-vod").getPath()));
        dir.mkdirs();
        return dir;
    }

    /** The stored video of the given id. */
    public static File video(Context context, String videoId) {
        return new File(dir(context), videoId + ".video");
    }

    /** The stored cover image of the given id. */
    public static File cover(Context context, String videoId) {
        return new File(dir(context), videoId + ".cover");
    }
}
