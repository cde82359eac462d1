// Stand-in for the Aliyun VOD player's local-file source, made by its builder.
package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD player's local-file source, made by its builder: the file's path.
 * The title and cover image path the builder takes are not kept, as the stand-in player shows
 * neither.
 */
public class AliyunLocalSource {
    private final String source;

    private AliyunLocalSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public void setSource(String source) {
            this.source = source;
        }

        public void setTitle(String title) {
        }

        public void setCoverPath(String coverPath) {
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source);
        }
    }
}
