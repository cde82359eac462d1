/*
 * Callbacks for one video upload: result ids on success, failure codes, and byte progress.
 */
package xyz.zenrino.xiaole.modle.upload;

public interface VideoUploadListener {
    void onSuccess(String videoId,String imageUrl);
    void onFail(String errorCode,String errorMessage);
    void onProgress(long uploaded,long totalSize);
}
