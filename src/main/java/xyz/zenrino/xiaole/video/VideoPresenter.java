/*
 * Connects an IVideoView to a VideoModleImpl built with the default user's token, which is also
 * registered with BasePresenter through setModle. Each method starts one model request and
 * forwards the result. A list page goes to onVideo, save and delete successes go to showSaveOk and
 * showDeleteOk, and save or delete failures go to onOperationFail tagged with the operation. A
 * list failure is handled only by the base callback's onFail and is never passed to the view.
 */
package xyz.zenrino.xiaole.video;

import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.IVideoModle;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.impl.VideoModleImpl;

public class VideoPresenter extends BasePresenter {
    private IVideoModle videoModle;
    private IVideoView videoView;

    public VideoPresenter(IVideoView view) {
        super(view);
        this.videoModle = new VideoModleImpl(UserToken.getDefault().getToken());
        this.videoView = view;
        setModle(videoModle);
    }

    /**
     * 读取视频列表
     * @param index 读取的页码
     */
    public void getVideoList(int index) {
        // index is passed to the model as the page number, and the resulting page reaches the view
        // through onVideo.
        videoModle.videoList(index, -1, new DataCallBack<VideoModleImpl.VideoPage>() {

            @Override
            public void onGetData(VideoModleImpl.VideoPage data) {
                super.onGetData(data);
                videoView.onVideo(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
            }
        });
    }

    public void saveVideo(String videoId, String coverUrl, String videoName, String songName) {
        videoModle.saveVideo(videoId, coverUrl, videoName, songName, new DataCallBack() {
            @Override
            public void onGetData(Object data) {
                super.onGetData(data);
                videoView.showSaveOk();
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                // The operation constant lets a single failure handler tell a save apart from a
                // delete.
                videoView.onOperationFail(IVideoModle.VIDEO_OPERATION_SAVE, code, errorMessage);
            }
        });
    }

    public void deleteVideo(String videoId) {
        videoModle.deleteVideo(videoId, new DataCallBack() {
            @Override
            public void onGetData(Object data) {
                super.onGetData(data);
                videoView.showDeleteOk();
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                videoView.onOperationFail(IVideoModle.VIDEO_OPERATION_DEL, code, errorMessage);
            }
        });
    }
}
