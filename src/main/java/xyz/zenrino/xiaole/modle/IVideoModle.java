/*
 * Video contract to save, page through and delete videos by id. The three VIDEO_OPERATION
 * constants give each of those operations a distinct int label.
 */
package xyz.zenrino.xiaole.modle;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.impl.VideoModleImpl;

public interface IVideoModle extends IModle {

    int VIDEO_OPERATION_LIST = 1;
    int VIDEO_OPERATION_SAVE = 2;
    int VIDEO_OPERATION_DEL = 3;

    void saveVideo(String videoId, String coverUrl, String videoName, String songName, DataCallBack callBack);

    void videoList(int pageNum, int pageSize, DataCallBack<VideoModleImpl.VideoPage> callBack);

    void deleteVideo(String videoId, DataCallBack callBack);

}
