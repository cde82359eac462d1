/*
 * Turns clicks on homework list entries into bottom-sheet menus, confirmation dialogs and activity
 * launches. onTaskReply picks a reply menu by user group. Each menu entry either starts the video
 * recorder, opens the video picker, or hands a Bundle holding the task to a named IntentAction
 * looked up in AppContext. The owning screen supplies the reply and delete action names through
 * the setters. These fields are read only when a menu entry is clicked, so they can be set after
 * the handler is attached. Music, image and video clicks open detail, preview and player screens
 * directly.
 */
package xyz.zenrino.xiaole.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.IntentAction;
import xyz.zenrino.xiaole.base.utils.DialogUtil;
import xyz.zenrino.xiaole.base.view.BottomDialog;
import xyz.zenrino.xiaole.base.view.Item;
import xyz.zenrino.xiaole.base.view.OnItemClickListener;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;
import xyz.zenrino.xiaole.puku.PuziInfoActivity;
import xyz.zenrino.xiaole.video.AliyunPlayerActivity;
import xyz.zenrino.xiaole.video.MyVideoActivity;
import xyz.zenrino.xiaole.video.VideoPreSendActivity;
import xyz.zenrino.xiaole.video.XiaoleRecorderActivity;

public class HWAdapterHandler implements HomeworkAdapter.HWAdapterListener {
    /**
     * Used as the Context for every dialog and every started activity.
     */
    private Activity activity;
    /**
     * Set by setDeleteAction and read only when the user accepts the delete confirmation.
     */
    private String deleteAction;
    /**
     * Forwarded to the recorder and the video picker under the replyAction extra. In
     * HomeWorkFragment this is the name of the registered action that calls the presenter's reply.
     */
    private String replyAction;
    private int from;

    public void setDeleteAction(String deleteAction) {
        this.deleteAction = deleteAction;
    }

    public void setReplyAction(String replyAction) {
        this.replyAction = replyAction;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public HWAdapterHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskReply(Task task) {
        // User group 1 gets teacherReply's five-entry menu, and every other value gets
        // studentReply's three entries.
        if (UserToken.getDefault().getUserGroup() == 1) {
            teacherReply(task);
        } else {
            studentReply(task);
        }
    }

    private void teacherReply(final Task task) {
        // Item ids are the array indices, so the branches below test positions: 0 text (文本), 1
        // record (录像), 2 pick from my recordings, 3 annotate score. Id 4 (取消, cancel) matches no
        // branch and only closes the sheet.
        String[] itemStr = {"文本", "录像", "从我的录像中选择","批注乐谱","取消"};
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < itemStr.length; i++) {
            Item item = new Item();
            item.setTitle(itemStr[i]);
            item.setId(i);
            items.add(item);
        }

        final BottomDialog bottomDialog = new BottomDialog(activity);

        bottomDialog.layout(0)
                .orientation(LinearLayout.VERTICAL)
                .addItems(items, new OnItemClickListener() {
                    @Override
                    public void click(Item item) {
                        // The sheet is closed before any branch runs, so cancel dismisses it as
                        // well.
                        bottomDialog.dismiss();
                        if (item.getId() == 2) {
                            replyWithVideo(task);
                        } else if (item.getId() == 1) {
                            replyWithRecord(task);
                        }else if (item.getId() == 0){
                            //留言
                            IntentAction intentAction = AppContext.getAppContext().getIntentAction("reply_task_text");
                            // Text replies are handed to whatever action is registered as
                            // reply_task_text, with the task under the "task" key. If none is
                            // registered, the click only closes the menu.
                            if (intentAction != null){
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("task",task);
                                intentAction.processIntent(activity,bundle);
                            }
                        }else if (item.getId() == 3){
                            //批单
                            IntentAction intentAction = AppContext.getAppContext().getIntentAction("reply_task_image");
                            // Same hand-off as the text reply, with the same "task" key, under the
                            // reply_task_image name.
                            if (intentAction != null){
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("task",task);
                                intentAction.processIntent(activity,bundle);
                            }
                        }
                    }
                })
                .show();
    }


    private void studentReply(final Task task) {
        // Same index-as-id scheme, but shifted: 0 records and 1 picks an existing video. For
        // example, tapping 录像 gives id 1 in teacherReply but id 0 here, and both reach
        // replyWithRecord.
        String[] itemStr = {"录像", "从我的录像中选择", "取消"};
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < itemStr.length; i++) {
            Item item = new Item();
            item.setTitle(itemStr[i]);
            item.setId(i);
            items.add(item);
        }

        final BottomDialog bottomDialog = new BottomDialog(activity);

        bottomDialog.layout(0)
                .orientation(LinearLayout.VERTICAL)
                .addItems(items, new OnItemClickListener() {
                    @Override
                    public void click(Item item) {
                        bottomDialog.dismiss();
                        if (item.getId() == 1) {
                            replyWithVideo(task);
                        } else if (item.getId() == 0) {
                            replyWithRecord(task);
                        }
                    }
                })
                .show();
    }

    /**
     * Builds a recorder config with captureThumbnailsTime set to 1. VideoPreSendActivity's class
     * name goes under over_activity_name, and the task and reply action name travel in the same
     * extras.
     */
    private void replyWithRecord(Task task) {
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .captureThumbnailsTime(1)
                .build();
        Intent intent = new Intent(activity, XiaoleRecorderActivity.class)
                .putExtra("over_activity_name", VideoPreSendActivity.class.getName())
                .putExtra("media_recorder_config_key", config);
        Bundle bundle = new Bundle();
        bundle.putSerializable("task", task);
        // putString stores null when no reply action was set, whereas replyWithVideo leaves the
        // extra out entirely in that case.
        bundle.putString("replyAction", replyAction);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens MyVideoActivity with edit_mode true and the task. The replyAction extra is added only
     * when a name was set.
     */
    private void replyWithVideo(Task task) {
        Intent intent = new Intent(activity, MyVideoActivity.class);
        intent.putExtra("edit_mode", true);
        if (replyAction != null)
            intent.putExtra("replyAction", replyAction);
        intent.putExtra("task", task);
        activity.startActivity(intent);
    }

    @Override
    public void onMusicCLick(Task task) {
        // task.getSong() must be non-null. Both the music id and its video id are passed to
        // PuziInfoActivity.
        Music music = task.getSong();
        Intent intent = new Intent(activity, PuziInfoActivity.class);
        intent.putExtra("music_id", music.getId());
        intent.putExtra("video_id", music.getVideoId());
        activity.startActivity(intent);
    }

    @Override
    public void onEditClick(final Task task) {
        // Ids again follow array position: 0 new task, 1 delete, 2 cancel. Cancel only dismisses
        // the sheet.
        String[] itemStr = {"新作业", "删除", "取消"};
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < itemStr.length; i++) {
            Item item = new Item();
            item.setTitle(itemStr[i]);
            item.setId(i);
            items.add(item);
        }

        final BottomDialog bottomDialog = new BottomDialog(activity);

        bottomDialog.layout(0)
                .orientation(LinearLayout.VERTICAL)
                .addItems(items, new OnItemClickListener() {
                    @Override
                    public void click(Item item) {
                        bottomDialog.dismiss();
                        if (item.getId() == 0) {
                            // The new_task action receives only the student id taken from this
                            // task, not the task itself. task.getStudent() is dereferenced, so the
                            // task must carry a student.
                            IntentAction intentAction = AppContext.getAppContext().getIntentAction("new_task");
                            if (intentAction != null) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("student_id", task.getStudent().getId());
                                intentAction.processIntent(activity, bundle);
                            }
                        } else if (item.getId() == 1) {
                            // Deleting needs a second confirmation, and only the sure button runs
                            // the delete action. In HomeWorkFragment that action calls
                            // HomeWorkPresenter.deleteTask with this task's id.
                            DialogUtil.DialogBuilder.createBuilder(activity)
                                    .setContent("确定要删除这个作业吗")
                                    .setSureText("删除")
                                    .setCancelText("取消")
                                    .setOnSureListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The action name is read at confirmation time, so a
                                            // setDeleteAction call made after the handler was
                                            // attached still takes effect.
                                            IntentAction delete = AppContext.getAppContext().getIntentAction(deleteAction);
                                            if (delete != null) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("task", task);
                                                delete.processIntent(activity, bundle);
                                            }
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onImageClick(Task task, TaskReply reply) {
        // reply.getImages() is cast to ArrayList, so the list it returns must be an ArrayList. The
        // preview opens at index 0, the first image.
        ImagesPreviewActivity.toActivity(activity, (ArrayList<String>) reply.getImages(), 0);
    }

    @Override
    public void onVideoClick(Task task, TaskReply reply) {
        // Plays the reply's video by its id, with the title 视频预览 ("video preview").
        Intent intent = new Intent(activity, AliyunPlayerActivity.class);
        intent.putExtra("video_id", reply.getVideoId());
        intent.putExtra("title", "视频预览");
        activity.startActivity(intent);
    }
}
