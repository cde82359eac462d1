/*
 * Shows the homework task list in a pull-to-refresh RecyclerView and acts as the view for
 * HomeWorkPresenter. The presenter pushes results back through showTask, reportOk, deleteSuccess,
 * showShare and onFail. While attached, the fragment registers two IntentActions under
 * per-instance names and hands those names to an HWAdapterHandler, so reply and delete flows
 * started from list menus end in presenter calls. An edit mode, toggled by the select button,
 * shows a bottom bar for sharing the selected replies to WeChat or deleting them. A successful
 * reply is broadcast as a HomeworkEvent on EventBus, and this fragment's own subscriber reloads
 * the list when it receives one.
 */
package xyz.zenrino.xiaole.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blackchopper.loginshare.impl.LoginShare;
import com.blackchopper.loginshare.interfaces.OnLoginshareListener;
import com.blackchopper.loginshare.model.Type;
import com.blackchopper.loginshare.model.WechatMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.IntentAction;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseFragment;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.DialogUtil;
import xyz.zenrino.xiaole.base.view.BottomDialog;
import xyz.zenrino.xiaole.base.view.Item;
import xyz.zenrino.xiaole.base.view.OnItemClickListener;
import xyz.zenrino.xiaole.event.HomeworkEvent;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.ShareBean;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;

public class HomeWorkFragment extends BaseFragment implements IHomeWorkView, OnLoginshareListener {
    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeworkAdapter adapter;
    private HomeWorkPresenter homeWorkPresenter;
    private TextView topRightBtn;
    /**
     * Flipped by selectBTN and cleared after a successful share. freshEdit applies it to the
     * adapter and the bottom bar.
     */
    private boolean editMode;//编辑模式
    private View selectLayout;//编辑时显示的分享菜单
    private TextView selectBTN;//选择按钮
    /**
     * Appending hashCode() gives each fragment instance its own action names, so separate
     * instances register under separate names in AppContext unless their hash codes coincide.
     */
    private final String replyActionName = "replyAction" + hashCode();//回复事件名称
    private final String deleteActionName = "deleteAction" + hashCode();//删除事件名称
    /**
     * Created in onAttach with this fragment as its listener, so share results arrive in
     * onShareSuccess, onShareCancel and onShareError.
     */
    private LoginShare loginShare;//分享

    /**
     * Must be called before initView, which looks up the share and delete buttons inside this view
     * without a null check.
     */
    public void setSelectLayout(View selectLayout) {
        this.selectLayout = selectLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent can be called whenever the
        // fragment object exists, not only while its view does.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be an AppCompatActivity.
        loginShare = new LoginShare((AppCompatActivity) getActivity());
        loginShare.register(this);
        //删除作业事件
        AppContext.getAppContext().registerIntentAction(deleteActionName, new IntentAction() {
            @Override
            public void processIntent(Context context, Bundle params) {
                // homeWorkPresenter is created in initView, and until then both registered actions
                // do nothing.
                if (homeWorkPresenter != null) {
                    Task task = (Task) params.getSerializable("task");
                    homeWorkPresenter.deleteTask(task.getId());
                }
            }
        });
        //回复作业事件
        AppContext.getAppContext().registerIntentAction(replyActionName, new IntentAction() {
            @Override
            public void processIntent(Context context, Bundle params) {
                if (homeWorkPresenter != null) {
                    // Reads the reply content from the Bundle keys task, video_id, comments and
                    // images. A missing key among the last three arrives as null and is passed on
                    // as null.
                    Task task = (Task) params.getSerializable("task");
                    String videoId = params.getString("video_id");
                    String comments = params.getString("comments");
                    List<String> images = params.getStringArrayList("images");
                    homeWorkPresenter.reply(task.getId(), videoId, comments, images);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes both registrations made in onAttach, so AppContext no longer holds actions that
        // reach this fragment.
        loginShare.unRegister();
        AppContext.getAppContext().unregisterIntentAction(replyActionName);
        AppContext.getAppContext().unregisterIntentAction(deleteActionName);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fresh_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new HomeworkAdapter(getActivity()));
        //分享到微信
        selectLayout.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Task task = adapter.getSelectTask();
                // The share bar acts only when the adapter reports a selected task; with none, the
                // click is ignored.
                if (task != null) {
                    String[] itemStr = {"分享到微信朋友圈进行打卡", "取消"};
                    List<Item> items = new ArrayList<>();
                    for (int i = 0; i < itemStr.length; i++) {
                        Item item = new Item();
                        item.setTitle(itemStr[i]);
                        item.setId(i);
                        items.add(item);
                    }

                    final BottomDialog bottomDialog = new BottomDialog(getActivity());

                    bottomDialog.layout(0)
                            .orientation(LinearLayout.VERTICAL)
                            .addItems(items, new OnItemClickListener() {
                                @Override
                                public void click(Item item) {
                                    // Entry 0 asks the presenter for share data built from the
                                    // task id and the selected replies. The WeChat share itself
                                    // starts later, in showShare.
                                    if (item.getId() == 0)
                                        homeWorkPresenter.createShare(task.getId(), adapter.getSelectReplies());
                                    bottomDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
        //删除回复
        selectLayout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Task task = adapter.getSelectTask();
                if (task != null) {
                    // At least one reply must be selected, which also means deleteReplies never
                    // receives an empty list from here.
                    if (adapter.getSelectReplies().size() == 0) {
                        ToastManager.getInstance().showToast("请选择回复");
                        return;
                    }
                    DialogUtil.DialogBuilder.createBuilder(getActivity())
                            .setContent("确定要删除这些作业回复吗？")
                            .setSureText("删除")
                            .setCancelText("取消")
                            .setOnSureListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The selection is read again when the user confirms, not when
                                    // the delete button was pressed.
                                    homeWorkPresenter.deleteReplies(adapter.getSelectReplies());
                                }
                            })
                            .build()
                            .show();

                }
            }
        });
        selectBTN = (TextView) findViewById(R.id.select);
        selectBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips edit mode, so the same button reads 选择 (select) or 取消 (cancel)
                // depending on the state.
                editMode = !editMode;
                freshEdit();
            }
        });
        HWAdapterHandler hwAdapterHandler = new HWAdapterHandler(getActivity());
        hwAdapterHandler.setFrom(1);
        // The listener is attached before the action names are set below. This order works because
        // the handler reads the names only when a menu entry is clicked.
        adapter.setHwAdapterListener(hwAdapterHandler);
        topRightBtn = (TextView) findViewById(R.id.teacher_btn);
        // User group 1 sees 我的学生 (my students) and others see 我的老师 (my teachers). Both labels open
        // the activity class registered as homework_menu_activity.
        if (UserToken.getDefault().getUserGroup() == 1) {
            topRightBtn.setText("我的学生");
        } else {
            topRightBtn.setText("我的老师");
        }
        topRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AppContext.getAppContext().getActivityClass("homework_menu_activity"));
                startActivity(intent);
            }
        });
        homeWorkPresenter = new HomeWorkPresenter(this);
        hwAdapterHandler.setDeleteAction(deleteActionName);
        hwAdapterHandler.setReplyAction(replyActionName);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                freshData();
            }
        });
        // Shows the spinner for the first load; showTask or onFail turns it off.
        swipeRefreshLayout.setRefreshing(true);
        freshData();
    }

    private void freshData() {
        // The null check covers calls that arrive before initView creates the presenter, such as a
        // HomeworkEvent received right after onCreate.
        if (homeWorkPresenter != null) {
            homeWorkPresenter.getTasks(-1, -1);
        }
    }

    /**
     * Brings the adapter, the bottom bar and the button label in line with editMode. The bar is
     * visible only in edit mode.
     */
    private void freshEdit() {
        adapter.setEditMode(editMode);
        if (editMode) {
            selectLayout.setVisibility(View.VISIBLE);
            selectBTN.setText("取消");
        } else {
            selectLayout.setVisibility(View.GONE);
            selectBTN.setText("选择");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_homework;
    }

    @Override
    public void showTask(List<Task> tasks) {
        // Replaces the adapter's data with the full list, then stops the refresh spinner.
        adapter.setOriginData(tasks);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void reportOk(TaskReply taskReply) {
        ToastManager.getInstance().showToast("提交成功");
        // Every registered HomeworkEvent subscriber receives this post, this fragment included,
        // and its onEvent reloads the list.
        HomeworkEvent homeworkEvent = new HomeworkEvent();
        homeworkEvent.reply = taskReply;
        EventBus.getDefault().post(homeworkEvent);
    }

    @Override
    public void addHomeWorkOk(Task task) {

    }

    @Override
    public void showShare(ShareBean shareBean) {
        // Fills the WeChat message from the ShareBean's title, description, image URL and page
        // URL. The type and msgType values are handed to the share library as they stand.
        WechatMessageBody wechatMessageBody = new WechatMessageBody();
        wechatMessageBody.type = 2;
        wechatMessageBody.msgType = 8;
        wechatMessageBody.title(shareBean.getTitle());
        wechatMessageBody.description(shareBean.getDesc());
        wechatMessageBody.imageUrl(shareBean.getImgUrl());
        wechatMessageBody.webpageUrl(shareBean.getUrl());
        loginShare.launchWechatShare(wechatMessageBody);
    }

    @Override
    public void deleteSuccess(int action) {
        // action is 1 after deleting replies and 2 after deleting a task, and both cases reload
        // the list the same way.
        ToastManager.getInstance().showToast("删除成功");
        freshData();
    }

    @Override
    public void onFail(int code, String errorMessage) {
        // The same 提交失败 (submit failed) toast is shown for every failed presenter request,
        // including the list load, and the spinner is stopped.
        ToastManager.getInstance().showToast("提交失败");
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeworkEvent homeworkEvent) {
        // A swipe shows its own spinner, but an event-driven reload has to switch it on here
        // before fetching.
        swipeRefreshLayout.setRefreshing(true);
        freshData();
    }

    @Override
    public void onLoginSuccess(Type type, String code, String info) {

    }

    @Override
    public void onLoginCancel(Type type) {

    }

    @Override
    public void onLoginError(Type type, int errorCode) {

    }

    @Override
    public void onShareSuccess(Type type) {
        ToastManager.getInstance().showToast("打卡成功");
        // After a share the fragment leaves edit mode, and for user group 2 it also opens
        // HomeworkShareSuccessActivity.
        editMode = false;
        freshEdit();
        if (AppContext.getAppContext().getUserGroup() == 2)
            HomeworkShareSuccessActivity.startActivty(getContext());
    }

    @Override
    public void onShareCancel(Type type) {
        ToastManager.getInstance().showToast("打卡取消");
    }

    @Override
    public void onShareError(Type type, int code) {
        // Error code 1000 gets no toast, and every other code shows 打卡失败 (check-in failed).
        if (code != 1000) {
            ToastManager.getInstance().showToast("打卡失败");
        }
    }
}
