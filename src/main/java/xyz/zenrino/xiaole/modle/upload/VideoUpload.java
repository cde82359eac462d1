/*
 * Uploads a local video and its cover image to the Alibaba Cloud VOD short-video service, using
 * temporary STS credentials obtained through StsTokenProvider. The constructor starts a token
 * fetch whose result lands in currentToken through onTokenFresh. upload either uses that cached
 * token or fetches one first and then calls itself again. uploadSVideo builds the session request
 * from currentToken and forwards the SDK's success, failure and progress callbacks to the caller's
 * VideoUploadListener on the main thread via TaskPool. A NetWatchdog pauses and resumes the
 * VODUploadClient as connectivity changes, and release stops that client and the watchdog.
 */
package xyz.zenrino.xiaole.modle.upload;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;

import xyz.zenrino.xiaole.base.utils.NetWatchdog;
import xyz.zenrino.xiaole.base.utils.TaskPool;
import xyz.zenrino.xiaole.modle.bean.StsToken;

/**
 * 视频上传流程
 * 1.获取上传凭证
 * 2.调用阿里云上传sdk
 */

public class VideoUpload implements StsTokenListener {

    private static final String TAG="VideoUpload";
    private final NetWatchdog netWatchdog;
    private VODUploadClient vodUploadClient;
    private StsTokenProvider tokenProvider;
    /**
     * Last STS credentials received; null until a fetch completes, and upload uses null to decide
     * whether to fetch before uploading.
     */
    private StsToken currentToken;
    /**
     * Token string handed to StsTokenProvider when it is created.
     */
    private String token;
    /**
     * Client that performs the uploads in uploadSVideo; created and initialised once in the
     * constructor.
     */
    private final VODSVideoUploadClientImpl vodsVideoUploadClient;

    public VideoUpload(Context context,String token){
        this.token=token;
        OSSLog.enableLog();
        vodUploadClient = new VODUploadClientImpl(context.getApplicationContext());
        tokenProvider = new StsTokenProvider(token,this);
        // Fetches credentials at construction so a later upload can skip the fetch once they have
        // arrived; the result comes back through this class's onTokenFresh.
        tokenProvider.getToken();
        netWatchdog = new NetWatchdog(context);
        netWatchdog.setNetConnectedListener(new NetWatchdog.NetConnectedListener() {
            @Override
            public void onReNetConnected(boolean isReconnect) {
                if (vodUploadClient!=null){
                    vodUploadClient.resume();
                }
            }

            @Override
            public void onNetUnConnected() {
                if (vodUploadClient!=null){
                    vodUploadClient.pause();
                }
            }
        });
        vodsVideoUploadClient = new VODSVideoUploadClientImpl(context.getApplicationContext());
        vodsVideoUploadClient.init();
        // Watching starts only after the listener is set, so the first connectivity change reaches
        // it.
        netWatchdog.startWatch();
    }

    @Override
    public void onTokenFresh(StsToken stsToken) {
        currentToken = stsToken;
    }

    @Override
    public void onTokenFailed(int code, String errorMessage) {

    }

    /**
     * Stops the general upload client and the connectivity watcher; the owner calls it when it no
     * longer needs uploads.
     */
    public void release(){
        if (vodUploadClient!=null){
            vodUploadClient.stop();
        }
        if (netWatchdog!=null){
            netWatchdog.stopWatch();
        }
    }


    /**
     * Starts an upload of the video at videoPath with the cover at imagePath. Without a cached
     * token it fetches one, stores it and calls upload again, which then takes the else branch. A
     * fetch failure goes to onFail with the numeric status turned into a string, and unlike the
     * SDK callbacks it is not posted through TaskPool.
     */
    public void upload(final String videoPath, final String imagePath, final VideoUploadListener uploadListener){
        if (currentToken==null){
            tokenProvider.getToken(new StsTokenListener() {
                @Override
                public void onTokenFresh(StsToken stsToken) {
                    currentToken=stsToken;
                    upload(videoPath,imagePath,uploadListener);
                }

                @Override
                public void onTokenFailed(int status, String errorMessage) {
                    uploadListener.onFail(status+"",errorMessage);
                }
            });
        }else {
            // The argument order flips here: uploadSVideo takes the image path first.
            uploadSVideo(imagePath, videoPath, uploadListener);
        }
    }


    /**
     * currentToken must be non-null here, because all of the credentials are read from it. The
     * callback bridges the SDK's results to uploadListener.
     */
    private void uploadSVideo(String imagePath, String videoPath, final VideoUploadListener uploadListener) {
        // Network settings for this upload: up to 2 retries, and 15-second (15 * 1000 ms)
        // connection and socket timeouts.
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();
        SvideoInfo svideoInfo = new SvideoInfo();
        // The title is the bare file name, so "/sdcard/a/clip.mp4" gives "clip.mp4"; the
        // description is empty and the category id is fixed at 1.
        svideoInfo.setTitle(new File(videoPath).getName());
        svideoInfo.setDesc("");
        svideoInfo.setCateId(1);
        // The part size is 1024 * 500 = 512000 bytes. The token's expiry time is passed along with
        // its three credential values.
        VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
                .setImagePath(imagePath)//上传封面图片地址
                .setVideoPath(videoPath)//上传本地视频地址
                .setAccessKeyId(currentToken.getAccessKeyId())//上传凭证accessKeyId
                .setAccessKeySecret(currentToken.getAccessKeySecret())//上传凭证AccessKeySecret
                .setSecurityToken(currentToken.getSecurityToken())//上传凭证SecurityToken
                .setRequestID(null)//请求中的RequestId
                .setExpriedTime(currentToken.getExpiration())//上传凭证过期时间
                .setIsTranscode(true)//是否转码
                .setSvideoInfo(svideoInfo)//视频标题及描述
                .setPartSize(1024 * 500L)//分片大小
                .setVodHttpClientConfig(vodHttpClientConfig)// 上传网络参数设置
                .build();
        vodsVideoUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
            //上传成功回调
            @Override
            public void onUploadSucceed(final String videoId, final String imageUrl) {
                Log.d(TAG,"onUploadSucceed"+"videoId:"+videoId+"imageUrl"+imageUrl);
                // Each result is posted to the main thread through TaskPool, and the listener is
                // checked for null inside the posted task.
                TaskPool.myPool().postTaskOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadListener!=null){
                            uploadListener.onSuccess(videoId,imageUrl);
                        }
                    }
                });
            }
            //上传失败回调
            @Override
            public void onUploadFailed(final String code, final String message) {
                Log.d(TAG,"onUploadFailed"+"code"+code+"message"+message);
                TaskPool.myPool().postTaskOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadListener!=null){
                            uploadListener.onFail(code,message);
                        }
                    }
                });
            }
            //上传进度返回
            @Override
            public void onUploadProgress(final long uploadedSize, final long totalSize) {
                // The percentage is only logged: for 2500000 of 10000000 bytes, 100 * 2500000 /
                // 10000000 = 25. Multiplying before dividing keeps whole-number precision. The
                // listener receives the raw byte counts.
                final long percent = 100 * uploadedSize / totalSize;
                Log.d(TAG,"onUploadProgress"+percent);
                TaskPool.myPool().postTaskOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadListener!=null){
                            uploadListener.onProgress(uploadedSize,totalSize);
                        }
                    }
                });
            }
            //上传凭证过期回调
            @Override
            public void onSTSTokenExpried() {
                Log.d(TAG,"onSTSTokenExpried");
                // On expiry the provider's stored token is cleared and a new one is requested. The
                // new token updates currentToken for later uploads and is pushed into the running
                // upload through refreshSTSToken.
                tokenProvider.clearToken();
                tokenProvider.getToken(new StsTokenListener() {
                    @Override
                    public void onTokenFresh(StsToken stsToken) {
                        currentToken=stsToken;
                        //重新刷新上传凭证
                        if (vodsVideoUploadClient!=null){
                            vodsVideoUploadClient.refreshSTSToken(stsToken.getAccessKeyId(),stsToken.getAccessKeySecret(),
                                    stsToken.getSecurityToken(),stsToken.getExpiration());
                        }
                    }

                    @Override
                    public void onTokenFailed(int code, String errorMessage) {
                        // A refresh failure calls onFail directly, without the null check or
                        // main-thread posting used by the other callbacks.
                        uploadListener.onFail(code+"",errorMessage);
                    }
                });
            }
            //上传失败重试调用的回调
            @Override
            public void onUploadRetry(String code, String message) {
                // Retries and resumes after a retry are only logged; the listener is not told
                // about them.
                Log.d(TAG,"onUploadRetry"+"code"+code+"message"+message);
            }
            //上传失败重试成功之后调用的回调
            @Override
            public void onUploadRetryResume() {
                Log.d(TAG,"onUploadRetryResume");
            }
        });
    }
}
