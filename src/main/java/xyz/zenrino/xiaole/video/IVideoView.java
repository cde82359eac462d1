/*
 * Callbacks for delivering a page of videos, reporting a failed operation by code, and confirming
 * a save or delete.
 */
package xyz.zenrino.xiaole.video;

import xyz.zenrino.xiaole.base.component.IView;
import xyz.zenrino.xiaole.modle.impl.VideoModleImpl;

public interface IVideoView extends IView {
    void onVideo(VideoModleImpl.VideoPage page);

    void onOperationFail(int operation, int errorCode, String errorMessage);

    void showSaveOk();

    void showDeleteOk();
}
