/*
 * Shows the homework tasks for one teacher and student pair, and lets the user select replies to
 * share to WeChat Moments or to delete. initData reads the two ids and calls freshData, which asks
 * HomeWorkPresenter for tasks. The presenter answers through the IHomeWorkView callbacks:
 * showTask, showShare, deleteSuccess and onFail. Two named actions are registered with AppContext
 * and handed to HWAdapterHandler, so adapter items can route task deletes and replies back to the
 * presenter. A HomeworkEvent on the EventBus, which reportOk also posts, triggers a reload.
 * initData uses refreshLayout, which only initView assigns, so initView must run first.
 */
package xyz.zenrino.xiaole.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.DialogUtil;
import xyz.zenrino.xiaole.base.view.BottomDialog;
import xyz.zenrino.xiaole.base.view.Item;
import xyz.zenrino.xiaole.base.view.OnItemClickListener;
import xyz.zenrino.xiaole.event.HomeworkEvent;
import xyz.zenrino.xiaole.modle.bean.ShareBean;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;

/**
 * The presenter reports results through the IHomeWorkView methods, and LoginShare reports WeChat
 * share outcomes through the OnLoginshareListener methods.
 */
public class HomeworkActivity extends BaseActivity implements IHomeWorkView,OnLoginshareListener{
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HomeworkAdapter adapter;
    private LoginShare loginShare;
    private View bottomLayout;
    private boolean editMode;
    private TextView selectBTN;
    private HomeWorkPresenter homeWorkPresenter;
    /**
     * The hashCode suffix ties each action key in the app-wide AppContext registry to this
     * activity instance, and onDestroy removes the same keys.
     */
    private final String replyActionName = "replyAction"+hashCode();
    private final String deleteActionName = "deleteAction"+hashCode();
    /**
     * Both ids are -1 when the launching intent has no such extra, and they are passed to getTasks
     * unchanged.
     */
    private long teacherId, studentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is what lets onEvent receive HomeworkEvent, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        loginShare = new LoginShare(this);
        loginShare.register(this);
        // The adapter side invokes this with a Bundle holding the Task under "task", and only its
        // id reaches the presenter. The null check is needed because the presenter is created in
        // initView, not here.
        AppContext.getAppContext().registerIntentAction(deleteActionName, new IntentAction() {
            @Override
            public void processIntent(Context context, Bundle params) {
                if (homeWorkPresenter !=null) {
                    Task task = (Task) params.getSerializable("task");
                    homeWorkPresenter.deleteTask(task.getId());
                }
            }
        });
        // The reply bundle carries the task plus "video_id", "comments" and an "images" string
        // list, all forwarded to presenter.reply.
        AppContext.getAppContext().registerIntentAction(replyActionName, new IntentAction() {
            @Override
            public void processIntent(Context context, Bundle params) {
                if (homeWorkPresenter != null) {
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        loginShare.unRegister();
        // Removing both actions stops the registry from keeping callbacks that point at this
        // destroyed activity and its presenter.
        AppContext.getAppContext().unregisterIntentAction(replyActionName);
        AppContext.getAppContext().unregisterIntentAction(deleteActionName);
    }

    @Override
    protected void initData(Intent intent) {
        teacherId = intent.getLongExtra("teacher_id", -1);
        studentId = intent.getLongExtra("student_id", -1);
        // The spinner is shown before the first load, and showTask turns it off when tasks arrive,
        // onFail when the load fails.
        refreshLayout.setRefreshing(true);
        freshData();
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshLayout = findViewById(R.id.fresh_layout);
        selectBTN = findViewById(R.id.select);
        bottomLayout = findViewById(R.id.bottom_layout);
        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is assigned inline because freshEdit, share and delete all read selection
        // state from this field later.
        recyclerView.setAdapter(adapter = new HomeworkAdapter(this));
        HWAdapterHandler hwAdapterHandler=new HWAdapterHandler(this);
        hwAdapterHandler.setFrom(2);
		adapter.setHwAdapterListener(hwAdapterHandler);
		
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
        homeWorkPresenter=new HomeWorkPresenter(this);
        selectBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips selection mode, and freshEdit keeps the adapter, the bottom bar
                // and the button label in step with it.
                editMode = !editMode;
                freshEdit();
            }
        });

        // The handler gets the same keys registered in onCreate, so item actions in the list reach
        // the processIntent callbacks there.
        hwAdapterHandler.setDeleteAction(deleteActionName);
        hwAdapterHandler.setReplyAction(replyActionName);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                freshData();
            }
        });
    }


    private void freshData() {
        if (homeWorkPresenter != null) {
            homeWorkPresenter.getTasks(teacherId, studentId);
        }
    }

    /**
     * The bottom bar holding the share and delete buttons is visible only in edit mode, and the
     * select button's label switches between its two texts.
     */
    private void freshEdit(){
        adapter.setEditMode(editMode);
        if (editMode) {
            bottomLayout.setVisibility(View.VISIBLE);
            selectBTN.setText("取消");
        } else {
            bottomLayout.setVisibility(View.GONE);
            selectBTN.setText("选择");
        }
    }

    /**
     * Share does nothing unless the adapter reports a selected task.
     */
    private void share(){
        final Task task=adapter.getSelectTask();
        if(task!=null){
            String itemStr[]={"分享到微信朋友圈进行打卡","取消"};
            List<Item> items=new ArrayList<Item>();
            // Item ids come from the array index, so the first entry gets id 0 and the cancel
            // entry gets id 1.
            for (int i=0;i<itemStr.length;i++){
                Item item=new Item();
                item.setTitle(itemStr[i]);
                item.setId(i);
                items.add(item);
            }

            final BottomDialog bottomDialog=new BottomDialog(this);
            bottomDialog.layout(0).orientation(LinearLayout.VERTICAL).addItems(items, new OnItemClickListener() {
                @Override
                public void click(Item item) {
                    bottomDialog.dismiss();
                    // Only id 0 requests a share; cancel just dismisses. The presenter answers
                    // asynchronously through showShare.
                    if(item.getId()==0){
                        homeWorkPresenter.createShare(task.getId(),adapter.getSelectReplies());
                    }

                }
            }).show();
        }
    }


    private void delete(){
        final Task task=adapter.getSelectTask();
        if(task!=null) {
            // An empty reply selection stops here with a toast, so no confirmation dialog opens.
            if (adapter.getSelectReplies().size() == 0) {
                ToastManager.getInstance().showToast("请选择回复");
                return;
            }
            DialogUtil.DialogBuilder.createBuilder(this)
                    .setContent("确定要删除这些作业回复吗？")
                    .setSureText("删除")
                    .setCancelText("取消")
                    .setOnSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Selected replies are read when the user confirms, not when the
                            // dialog opens, and success arrives via deleteSuccess, which reloads
                            // the list.
                            homeWorkPresenter.deleteReplies(adapter.getSelectReplies());
                        }
                    })
                    .build().show();
        }
    }

    // This method will be called when a Event is delivered
    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onEvent(HomeworkEvent homeworkEvent) {
        // MAIN thread mode matters because this touches the SwipeRefreshLayout. Any HomeworkEvent,
        // including one this activity posts, causes a full reload.
        refreshLayout.setRefreshing(true);
        freshData();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_homework;
    }

    @Override
    public void showTask(List<Task> tasks) {
        // The list is replaced with the new tasks, and the spinner started by initData, onEvent or
        // a pull gesture is stopped.
        adapter.setOriginData(tasks);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void reportOk(TaskReply taskReply) {
        ToastManager.getInstance().showToast("提交成功");
        // Posting the event carries the reply to every subscriber, and because this activity is
        // subscribed, its own onEvent reloads the tasks too.
        HomeworkEvent homeworkEvent = new HomeworkEvent();
        homeworkEvent.reply = taskReply;
        EventBus.getDefault().post(homeworkEvent);
    }

    @Override
    public void addHomeWorkOk(Task task) {

    }

    @Override
    public void showShare(ShareBean shareBean) {
        // The message is filled from the presenter's ShareBean and passed to LoginShare, and the
        // outcome returns through onShareSuccess, onShareCancel or onShareError.
        WechatMessageBody wechatMessageBody=new WechatMessageBody();
        // share to moments as a web page
        wechatMessageBody.type= 2;
        wechatMessageBody.msgType= 8;
        wechatMessageBody.title(shareBean.getTitle());
        wechatMessageBody.description(shareBean.getDesc());
        wechatMessageBody.imageUrl(shareBean.getImgUrl());
        wechatMessageBody.webpageUrl(shareBean.getUrl());
        loginShare.launchWechatShare(wechatMessageBody);
    }

    @Override
    public void deleteSuccess(int action) {
        ToastManager.getInstance().showToast("删除成功");
        // A reload after deletion does not show the spinner first, but showTask still clears it.
        freshData();
    }

    @Override
    public void showErrorPage() {

    }

    @Override
    public void onFail(int code, String errorMessage) {
        // The same failure toast is shown whatever the code or message.
        ToastManager.getInstance().showToast("提交失败");
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onLoginSuccess(Type type, String code, String info) {

    }

    @Override
    public void onLoginCancel(Type type) {

    }

    @Override
    public void onLoginError(Type type, int errCode) {

    }

    @Override
    public void onShareSuccess(Type type) {
        ToastManager.getInstance().showToast("打卡成功");
        // A successful share leaves edit mode and hides the bottom bar through freshEdit.
        editMode = false;
        freshEdit();
    }

    @Override
    public void onShareCancel(Type type) {
        ToastManager.getInstance().showToast("打卡取消");
    }

    @Override
    public void onShareError(Type type, int errCode) {
        // An errCode of 1000 shows no toast, and every other code shows the failure message.
        if(errCode!=1000){
            ToastManager.getInstance().showToast("打卡失败");
        }
    }

}
