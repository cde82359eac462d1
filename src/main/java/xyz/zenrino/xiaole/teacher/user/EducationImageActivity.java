/*
 * Lets a teacher view and replace an education photo. It shows the current image from the cached
 * user, asks for storage or camera permission, opens the camera or gallery, and uploads the picked
 * file to OSS. The uploader is built lazily from an STS token the first time a picture arrives.
 * The returned URL is then saved through a user-info presenter, and the image is reloaded from the
 * user that the presenter passes back.
 */
package xyz.zenrino.xiaole.teacher.user;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.PictureSelectUtils;
import xyz.zenrino.xiaole.base.utils.TaskPool;
import xyz.zenrino.xiaole.base.view.BottomDialog;
import xyz.zenrino.xiaole.base.view.Item;
import xyz.zenrino.xiaole.base.view.OnItemClickListener;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.StsToken;
import xyz.zenrino.xiaole.modle.bean.User;
import xyz.zenrino.xiaole.modle.upload.FileUpload;
import xyz.zenrino.xiaole.modle.upload.StsTokenListener;
import xyz.zenrino.xiaole.modle.upload.StsTokenProvider;
import xyz.zenrino.xiaole.teacher.R;
import xyz.zenrino.xiaole.userinfo.IUserInfoView;
import xyz.zenrino.xiaole.userinfo.UserInfoPresenter;

public class EducationImageActivity extends BaseActivity {

    /**
     * Target of every freshImage call; it is assigned in initView before the first load.
     */
    private ImageView imageView;

    /**
     * Null until the first STS token arrives; once set, it is reused for every later upload in
     * this activity.
     */
    private FileUpload fileUpload;

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {

        TextView titleTv = findViewById(R.id.title);
        titleTv.setText("学历照片");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The save button opens the photo source chooser, first requesting storage permission if
        // it is missing; a denial only shows a toast.
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //存储权限
                if (AndPermission.hasPermissions(EducationImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showAvatarSelectAlert();
                } else {
                    AndPermission.with(EducationImageActivity.this)
                            .runtime()
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    //被拒后提示
                                    ToastManager.getInstance().showToast("没有存储权限");
                                }
                            }).onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            showAvatarSelectAlert();
                        }
                    }).start();
                }
            }
        });

        imageView = findViewById(R.id.image);
        // Without a teacher record no image is loaded, and the view keeps its layout default.
        if(UserToken.getDefault().getUser().getTeacher() != null){
            freshImage(UserToken.getDefault().getUser().getTeacher().getEduImage());
        }

    }

    /**
     * 照片方式
     */
    private void showAvatarSelectAlert() {
        String itemStr[] = {"拍照", "从手机相册选择"};
        // Each item's id is its index, so in the click handler below 0 means camera and 1 means
        // gallery.
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < itemStr.length; i++) {
            Item item = new Item();
            item.setTitle(itemStr[i]);
            item.setId(i);
            items.add(item);
        }

        BottomDialog bottomDialog = new BottomDialog(EducationImageActivity.this);
        final BottomDialog finalDialog = bottomDialog;
        bottomDialog.layout(0).orientation(LinearLayout.VERTICAL).addItems(items, new OnItemClickListener() {
            @Override
            public void click(Item item) {
                finalDialog.dismiss();
                if (item.getId() == 1) {
                    //从相册获取
                    fromPhotos();
                } else if (item.getId() == 0) {
                    //从相机获取
                    fromCamera();
                }
            }
        }).show();
    }

    private void freshImage(String url){
        Glide.with(EducationImageActivity.this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .into(imageView);
    }

    /**
     * 拍照
     */
    private void fromCamera() {
        //照相权限
        if (AndPermission.hasPermissions(EducationImageActivity.this, Manifest.permission.CAMERA)) {
            gotoCamera();
        } else {
            AndPermission.with(EducationImageActivity.this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            //被拒后提示
                            ToastManager.getInstance().showToast("没有权限");
                        }
                    }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    gotoCamera();
                }
            }).start();
        }
    }

    private void gotoCamera() {
        PictureSelectUtils.goToCamera(EducationImageActivity.this);
    }

    // 选择图片
    private void fromPhotos() {
        PictureSelectUtils.goToPicture(EducationImageActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, a cancel included, shows the failure toast instead of
        // uploading.
        if (resultCode == RESULT_OK) {
            //选中图片的本地路径

            String reportImagePath =  PictureSelectUtils.getPictureUrl(this, requestCode,resultCode, data);

            // An empty path ends here without uploading; this early return also skips the super
            // call below.
            if (TextUtils.isEmpty(reportImagePath)) {
                return;
            }

            startUpload(reportImagePath);
        }else{
            ToastManager.getInstance().showToast("图片选择失败！");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startUpload(String localPath) {

        // On the first call this fetches an STS token and builds the uploader from its OSS bucket
        // and endpoint. It then calls startUpload again with the same path, which now takes the
        // upload branch.
        if(fileUpload==null){
            StsTokenProvider stsTokenProvider = new StsTokenProvider(UserToken.getDefault().getToken(), new StsTokenListener() {
                @Override
                public void onTokenFresh(StsToken stsToken) {
                    fileUpload = new FileUpload(EducationImageActivity.this,stsToken.getOss().getBucket(),stsToken.getOss().getEndPoint());
                    startUpload(localPath);
                }

                @Override
                public void onTokenFailed(int status, String message) {
                    // On token failure fileUpload stays null, so the next picked image tries the
                    // token request again.
                    ToastManager.getInstance().showToast(message);
                }
            });
            stsTokenProvider.getToken();
        }else {
            //已经拥有了
            fileUpload.upload(localPath, new FileUpload.FileUploadListener() {
                @Override
                public void onProgress(long current, long total) {

                }

                @Override
                public void onSuccess(final String url) {

                    // A separate presenter with its own view callbacks handles the save, so its
                    // results refresh only this screen's image and show toasts.
                    final UserInfoPresenter userInfoPresenter = new UserInfoPresenter(new IUserInfoView() {
                        @Override
                        public void showErrorPage() {

                        }

                        @Override
                        public void freshUserInfoView(User user) {
                            // Reloads the image from the teacher record the presenter passes back,
                            // not from the upload URL directly.
                            freshImage(user.getTeacher().getEduImage());
                        }

                        @Override
                        public void showModifyInfoSuccess() {
                            ToastManager.getInstance().showToast("学历照片上传成功");
                        }

                        @Override
                        public void onFail(int status, String message) {
                            ToastManager.getInstance().showToast(message);
                        }
                    });
                    // Only the education-image argument is set; the other fields are passed as
                    // null.
                    // The upload answers on the OSS worker thread, so the view work is posted to main.
                    TaskPool.myPool().postTaskOnMain(new Runnable() {
                        @Override
                        public void run() {
                            userInfoPresenter.modifyTeacherInfo(null,null,url,null,null);
                        }
                    });

                }

                @Override
                public void onFail(final String message) {
                    // The failure message is likewise shown on the main thread.
                    TaskPool.myPool().postTaskOnMain(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.getInstance().showToast(message);
                        }
                    });

                }
            });
        }
    }

    @Override
    protected int getLayoutRes() {
        // Reuses the avatar screen's layout, which supplies the title, back, save_btn and image
        // views used above.
        return R.layout.activity_user_avatar;
    }
}
