/*
 * Lets the user replace the avatar in a chain of asynchronous steps. The save button ensures
 * storage permission, then opens a bottom menu for the camera (which also needs camera permission)
 * or the album. The picked path arrives in onActivityResult and goes to startUpload. startUpload
 * lazily builds a FileUpload from an STS token, then sends the uploaded URL to
 * UserInfoPresenter.modifyUserInfo. The presenter's freshUserInfoView callback reloads the picture
 * with Glide, and a failure at any step ends in a toast.
 */
package xyz.zenrino.xiaole.userinfo;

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

import xyz.zenrino.xiaole.R;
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

/**
 * Screen for viewing and replacing the user's avatar: pick or shoot an image, upload it, then save
 * the returned URL on the user through modifyUserInfo, which also updates the cached user.
 */
public class UserAvatarActivity extends BaseActivity implements IUserInfoView {

    private ImageView imageView;

    /**
     * Null until the first STS token arrives; after that it is reused for every later upload from
     * this screen instance, so the token is fetched only once per screen.
     */
    private FileUpload fileUpload;

    private UserInfoPresenter userInfoPresenter;

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText("头像");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This button starts choosing a new image rather than saving anything, and only after
        // storage permission is held or granted.
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //存储权限
                if (AndPermission.hasPermissions(UserAvatarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showAvatarSelectAlert();
                } else {
                    // If the request is denied, only a toast is shown and the picker menu never
                    // opens.
                    AndPermission.with(UserAvatarActivity.this)
                            .runtime()
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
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
        userInfoPresenter = new UserInfoPresenter(this);
        // The currently cached avatar is shown at once; this assumes UserToken holds a user when
        // the screen opens.
        freshImage(UserToken.getDefault().getUser().getAvatar());
    }

    /**
     * Item id 0 opens the camera, 1 the album.
     */
    private void showAvatarSelectAlert() {
        String itemStr[] = {"拍照", "从手机相册选择"};
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < itemStr.length; i++) {
            Item item = new Item();
            item.setTitle(itemStr[i]);
            // The id is the index into itemStr, and that index is what the click handler tests, so
            // reordering the titles changes which action each row runs.
            item.setId(i);
            items.add(item);
        }

        final BottomDialog bottomDialog = new BottomDialog(UserAvatarActivity.this);
        bottomDialog.layout(0).orientation(LinearLayout.VERTICAL).addItems(items, new OnItemClickListener() {
            @Override
            public void click(Item item) {
                // The menu is dismissed before the next screen or permission prompt starts, so it
                // does not stay on screen behind it.
                bottomDialog.dismiss();
                if (item.getId() == 1) {
                    PictureSelectUtils.goToPicture(UserAvatarActivity.this);
                } else if (item.getId() == 0) {
                    fromCamera();
                }
            }
        }).show();
    }

    private void freshImage(String url) {
        // Loads into the single avatar ImageView. Both the initial load and freshUserInfoView go
        // through here, so a changed URL replaces the picture in place.
        Glide.with(UserAvatarActivity.this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .into(imageView);
    }

    private void fromCamera() {
        // Only CAMERA is tested here because this path is reached from the save button, which
        // already ensured storage; if CAMERA is missing, the request asks for both permissions
        // together.
        if (AndPermission.hasPermissions(UserAvatarActivity.this, Manifest.permission.CAMERA)) {
            PictureSelectUtils.goToCamera(UserAvatarActivity.this);
        } else {
            AndPermission.with(UserAvatarActivity.this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            ToastManager.getInstance().showToast("没有权限");
                        }
                    }).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    PictureSelectUtils.goToCamera(UserAvatarActivity.this);
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including the user backing out, shows the failure
        // toast. An OK result whose path resolves to empty does nothing at all.
        if (resultCode == RESULT_OK) {
            // requestCode is passed through so the helper can tell a camera result from an album
            // result when it builds the path.
            String imagePath = PictureSelectUtils.getPictureUrl(this, requestCode, resultCode, data);
            if (!TextUtils.isEmpty(imagePath)) {
                startUpload(imagePath);
            }
        } else {
            ToastManager.getInstance().showToast("图片选择失败！");
        }
    }

    /**
     * The first call fetches an STS token and builds the uploader, then calls itself again to
     * upload. The uploader's callbacks may come on the OSS worker thread, so they post to main.
     */
    private void startUpload(final String path) {
        if (fileUpload == null) {
            new StsTokenProvider(UserToken.getDefault().getToken(), new StsTokenListener() {
                @Override
                public void onTokenFresh(StsToken stsToken) {
                    // The bucket and endpoint come from the token response, so the uploader cannot
                    // be built before the token arrives.
                    fileUpload = new FileUpload(UserAvatarActivity.this, stsToken.getOss().getBucket(), stsToken.getOss().getEndPoint());
                    // The recursion ends after one step: fileUpload is now set, so this call takes
                    // the upload branch with the same path.
                    startUpload(path);
                }

                @Override
                public void onTokenFailed(int status, String message) {
                    // If the token fetch fails, fileUpload stays null, so the next picked image
                    // tries to fetch a token again.
                    ToastManager.getInstance().showToast(message);
                }
            }).getToken();
        } else {
            fileUpload.upload(path, new FileUpload.FileUploadListener() {
                @Override
                public void onProgress(long current, long total) {

                }

                @Override
                public void onSuccess(final String url) {
                    TaskPool.myPool().postTaskOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first argument carries a value; the other two are passed as
                            // null.
                            userInfoPresenter.modifyUserInfo(url, null, null);
                        }
                    });
                }

                @Override
                public void onFail(final String message) {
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
    public void freshUserInfoView(User userInfo) {
        // The image is reloaded from the user the presenter returns, not from the uploaded URL
        // directly.
        freshImage(userInfo.getAvatar());
    }

    @Override
    public void showModifyInfoSuccess() {
        ToastManager.getInstance().showToast("头像上传成功");
    }

    @Override
    public void onFail(int code, String errorMessage) {
        ToastManager.getInstance().showToast(errorMessage);
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_user_avatar;
    }
}
