// Stand-in for the small-video recorder library's settings (see the class comment).
package com.mabeijianxi.smallvideorecord2.model;

import java.io.Serializable;

/**
 * Stand-in for the small-video recorder library's settings, passed to the recorder screen as an
 * extra. Built with its builder, whose name is spelled "Buidler" as the app uses it. The recorder
 * stand-in's screenshot is one solid frame, so the second it would be taken at is not kept.
 */
public class MediaRecorderConfig implements Serializable {

    public static class Buidler {

        public Buidler captureThumbnailsTime(int captureThumbnailsTime) {
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig();
        }
    }
}
