/*
 * Hosts the main tabbed screen, which switches between three lazily created fragments and uses a
 * fourth tab only to launch the video recorder. A push payload passed in the start intent is
 * handed to PushDispatcher in initData. initView also wires the push client: it sets a handler
 * that binds the user id as alias, checks runtime permissions before the push SDK starts, and
 * registers this class with the app's push manager. currentIndex and currentFragment are shared
 * between the tab listener and showSelectPage, and onDestroy clears the push handler set here.
 */
package xyz.zenrino.xiaole.teacher;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.util.List;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.push.PushData;
import xyz.zenrino.xiaole.base.push.PushHandler;
import xyz.zenrino.xiaole.base.push.PushService;
import xyz.zenrino.xiaole.base.push.PushSettings;
import xyz.zenrino.xiaole.base.push.XLPushManager;
import xyz.zenrino.xiaole.base.view.SwitchWidget;
import xyz.zenrino.xiaole.base.view.TabItem;
import xyz.zenrino.xiaole.homework.HomeWorkFragment;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.puku.PuKuFragment;
import xyz.zenrino.xiaole.teacher.user.UserFragment;
import xyz.zenrino.xiaole.video.VideoPreSendActivity;
import xyz.zenrino.xiaole.video.XiaoleRecorderActivity;

public class MainActivity extends BaseActivity {
    private TabItem pukuItem;

    private TabItem recorderItem;

    private TabItem homeworkItem;

    private TabItem userItem;

    private SwitchWidget switchWidget;

    /**
     * Each page fragment is created on its first selection and then kept, so later switches only
     * hide and show it and the page keeps its state.
     */
    private PuKuFragment pkFragment;

    private HomeWorkFragment hwFragment;

    private UserFragment userFragment;

    /**
     * The fragment now shown, or null before any page has been selected; it is hidden at the start
     * of each switch.
     */
    private Fragment currentFragment;

    private View selectLayout;

    /**
     * Index of the last page passed to showSelectPage; it starts at 0, and the recorder tab
     * reselects it so the tab bar does not stay on tab 1.
     */
    private int currentIndex;

    @Override
    protected void initData(Intent intent) {
        // The extra is present only when the starter put a push payload in; a non-null value must
        // be a PushData or the cast throws ClassCastException.
        Serializable pushData = intent.getSerializableExtra("pushData");
        if (pushData != null) {
            PushDispatcher.dispatch(this, (PushData) pushData);
        }
    }

    @Override
    protected void initView() {
        switchWidget = findViewById(R.id.main_tab);
        pukuItem = findViewById(R.id.tab_puku);
        recorderItem = findViewById(R.id.tab_recorder);
        homeworkItem = findViewById(R.id.tab_homework);
        userItem = findViewById(R.id.tab_user);
        selectLayout = findViewById(R.id.select_layout);

        pukuItem.setImg(R.drawable.tab_puku_seletor);
        pukuItem.setTxt("谱库");
        pukuItem.setTextColor(R.color.tab_text_color);

        recorderItem.setImg(R.drawable.tab_recorder_seletor);
        recorderItem.setTxt("录制");
        recorderItem.setTextColor(R.color.tab_text_color);

        homeworkItem.setImg(R.drawable.tab_homework_seletor);
        homeworkItem.setTxt("我的作业");
        homeworkItem.setTextColor(R.color.tab_text_color);

        userItem.setImg(R.drawable.tab_user_seletor);
        userItem.setTxt("用户");
        userItem.setTextColor(R.color.tab_text_color);

        switchWidget.setOnSwitchedListener(new SwitchWidget.OnSwitchedListener() {
            @Override
            public void onItemSelected(int index) {
                // Tab 1 has no page: it builds a recorder config with thumbnail capture time 1 and
                // opens the recorder, naming VideoPreSendActivity by class name as the screen to
                // continue to.
                if (index == 1) {
                    MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                            .captureThumbnailsTime(1)
                            .build();

                    XiaoleRecorderActivity.goSmallVideoRecorder(MainActivity.this, VideoPreSendActivity.class.getName(), config);
                    // the recorder tab only opens the recorder; keep the previous tab selected
                    switchWidget.setItemSelected(currentIndex);
                } else {
                    showSelectPage(index);
                }
            }
        });

        // Of the four callbacks, only the client-id one acts; the message and notification
        // callbacks are left empty.
        XLPushManager.getPushManager().setPushHandler(new PushHandler() {
            @Override
            public void onCid(String cid) {
                // Binds the push alias to the user id whenever a client id arrives, only when a
                // user is logged in, as with the setUserId call below.
                if (UserToken.getDefault().getUser() != null)
                    PushManager.getInstance().bindAlias(getApplicationContext(), String.valueOf(UserToken.getDefault().getUser().getId()));
            }

            @Override
            public void onReceiveMessage(GTTransmitMessage message) {

            }

            @Override
            public void onNotificationArrived(GTNotificationMessage message) {

            }

            @Override
            public void onNotificationClicked(GTNotificationMessage message) {

            }
        });

        // The push SDK starts only once both the storage-write and phone-state permissions are
        // held. If they are already granted it starts at once, otherwise after the runtime grant;
        // on denial this screen never initializes it.
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
        if (AndPermission.hasPermissions(getApplicationContext(), permissions)) {
            PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
        } else {
            AndPermission.with(getApplicationContext())
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {

                        }
                    })
                    .start();
        }

        // Registration and init of the app push manager run whatever the permission result is.
        XLPushManager.getPushManager().registerClass(MainActivity.class);
        XLPushManager.getPushManager().init(getApplicationContext());

        // The user id goes to the push settings only when a user is logged in, the same check
        // onCid makes.
        if (UserToken.getDefault().getUser() != null)
            PushSettings.pushSettings().setUserId(String.valueOf(UserToken.getDefault().getUser().getId()));
    }

    /**
     * Switches the visible page in one transaction: hide the old fragment, add the new one to
     * fragment_container the first time it is needed, then show it. Example: tabs 0, 2, 0 add
     * PuKu, hide it, add HomeWork, hide it, then show the existing PuKu again.
     */
    private void showSelectPage(final int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (currentFragment != null)
            transaction.hide(currentFragment);

        // Set before the switch, so any index is recorded, even one with no case below.
        currentIndex = index;
        switch (index) {
            case 0:
                if (pkFragment == null) {
                    pkFragment = new PuKuFragment();
                    transaction.add(R.id.fragment_container, pkFragment);
                }

                currentFragment = pkFragment;
                break;
            case 2:
                if (hwFragment == null) {
                    hwFragment = new HomeWorkFragment();
                    // The homework fragment gets selectLayout from this activity's layout, once,
                    // at creation.
                    hwFragment.setSelectLayout(selectLayout);
                    transaction.add(R.id.fragment_container, hwFragment);
                }
                currentFragment = hwFragment;
                break;
            case 3:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.fragment_container, userFragment);
                }
                currentFragment = userFragment;
                break;
        }

        // For an index with no case (1, or outside 0 to 3), currentFragment stays the previous
        // one, hidden above and shown again here, so the visible page does not change.
        if (currentFragment != null)
            transaction.show(currentFragment);

        transaction.commit();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_teacher_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The push manager outlives this screen, so it keeps no handler that refers to it.
        XLPushManager.getPushManager().setPushHandler(null);
    }

    /**
     * Lets other code move the tab highlight and the shown page together; indexes follow the tab
     * order 0 puku, 1 recorder, 2 homework, 3 user.
     */
    public void showPage(int index) {
        switchWidget.setItemSelected(index);
        showSelectPage(index);
    }
}
