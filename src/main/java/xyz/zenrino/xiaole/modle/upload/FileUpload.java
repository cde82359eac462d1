/*
 * Uploads a local file to an OSS bucket and reports progress, the object's public URL or an error
 * message through a FileUploadListener. The OSS client is built once in the constructor. It uses a
 * credential provider that, whenever the SDK asks, fetches temporary STS credentials from the
 * backend in a blocking call using the current user token. upload names each object under uploads/
 * with a timestamp-plus-random name and the file's extension, then starts an asynchronous put.
 */
package xyz.zenrino.xiaole.modle.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.StsToken;

public class FileUpload {

    private OSS oss;
    private String ossBucket;
    /**
     * This initial value is replaced by the constructor argument before the client is built.
     */
    private String endPoints = "http://oss-cn-hangzhou.aliyuncs.com";

    public FileUpload(Context context, String oosBucket, String endPoints) {
        this.ossBucket = oosBucket;
        this.endPoints = endPoints;
        oss = new OSSClient(context,this.endPoints,
                new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    StsToken stsToken = StsTokenProvider.requestTokenSync(UserToken.getDefault().getToken());
                    if (stsToken != null) {
                        return new OSSFederationToken(stsToken.getAccessKeyId(),stsToken.getAccessKeySecret(),stsToken.getSecurityToken(),stsToken.getExpiration());
                    }
                    return null;
                }
            });
    }

    /**
     * @param filePath 本地文件路径
     * @param fileUploadListener 监听回调
     */
    public void upload(String filePath, FileUploadListener fileUploadListener) {
        File file = new File(filePath);
        // A missing path returns at once without calling the listener, so the caller gets neither
        // onSuccess nor onFail.
        if (file == null || !file.exists()) {
            return;
        }
        // The suffix keeps the dot: clip.mp4 gives .mp4. A name without a dot, or a directory,
        // gives an empty suffix.
        String fileSuffix = "";
        if (file.isFile()) {
            int dotIndex = file.getName().lastIndexOf(".");
            if (dotIndex >= 0) {
                fileSuffix = file.getName().substring(dotIndex);
            }
        }
        String objectKey = "uploads/" + getRandomFileName() + fileSuffix;
        PutObjectRequest put = new PutObjectRequest(ossBucket, objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (fileUploadListener != null) {
                    fileUploadListener.onProgress(currentSize,totalSize);
                }
            }
        });

        // The URL is computed from the bucket and key before the upload starts and is passed to
        // onSuccess unchanged, so it does not depend on the put result.
        String url = oss.presignPublicObjectURL(ossBucket,objectKey);

        //异步上传，实现了OSSCompletedCallback，可以设置进度回调
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (fileUploadListener != null) {
                    fileUploadListener.onSuccess(url);

                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (fileUploadListener != null) {
                    // A service error's raw message takes precedence over a client error's
                    // message. If both are null, a fixed fallback text is reported.
                    if (serviceException != null) {
                        fileUploadListener.onFail(serviceException.getRawMessage());
                    } else if(clientException != null) {
                        fileUploadListener.onFail(clientException.getMessage());

                    } else {
                        fileUploadListener.onFail("未知原因");
                    }
                }
            }
        });
    }

    /**
     * 获取上传的文件名，以当前毫秒时间戳与6位随机数拼接
     * 
     * @return 文件名
     */
    public String getRandomFileName() {
        // Math.random() is in [0,1), so 9x+1 is in [1,10) and sixInt runs from 100000 to 999999,
        // always six digits. For example, 0.5 gives 5.5*100000 = 550000, which is appended to the
        // millisecond time.
        int sixInt = (int) ((Math.random() * 9 + 1) * 100000);
        return System.currentTimeMillis()+""+sixInt;
    }

    public interface FileUploadListener {
        void onProgress(long progress, long total);
        void onSuccess(String urlPath);
        void onFail(String error);
    }
}
