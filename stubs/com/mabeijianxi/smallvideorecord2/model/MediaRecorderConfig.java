package com.mabeijianxi.smallvideorecord2.model;

import java.io.Serializable;

/**
 * Stand-in for the small-video recorder library's settings, passed to the recorder screen as an
 * extra: the second of the recording its screenshot is taken at. Built with its builder, whose
 * name is spelled "Buidler" as the app uses it.
 */
public class MediaRecorderConfig implements Serializable {
    private int captureThumbnailsTime;

    public static class Buidler {
        private final MediaRecorderConfig config = new MediaRecorderConfig();

        public Buidler captureThumbnailsTime(int captureThumbnailsTime) {
            config.captureThumbnailsTime = captureThumbnailsTime;
            return this;
        }

        public MediaRecorderConfig build() {
            return config;
        }
    }
}
