/*
 * Flattens a list of tasks into RecyclerView rows and binds them to three kinds of view holder.
 * Each task becomes a homework row, then one row per reply, then an operation row, and the rows
 * are stored in order as HWBean entries. The adapter keeps the edit-mode selection in selectTask
 * and selectReplies. Bind reads this selection to set the select icons, and the holders' click
 * listeners write to it. Outside edit mode, clicks on the music, edit, reply, video and image
 * views are passed to HWAdapterListener. User group 1 decides which names, buttons and labels each
 * row shows.
 */
package xyz.zenrino.xiaole.homework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.utils.DateUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;
import xyz.zenrino.xiaole.modle.bean.User;

/**
 * 作业Adapter, 做了3个类型, 结构通过 HWBean进行转换
 */

public class HomeworkAdapter extends RecyclerView.Adapter {
    /**
     * Shown in place of a nickname when the task's student or teacher is null.
     */
    private static final String USER_DELETE = "用户已删除";
    /**
     * These values are both the HWBean itemType and the RecyclerView view type, and
     * onCreateViewHolder returns null for any other value.
     */
    private static final int ITEM_HOMEWORK = 1;// 作业item 类型
    private static final int ITEM_REPLY = 2; // 回复 类型
    private static final int ITEM_OPERATION = 3;// 操作按钮 item 类型
    private Context context;
    /**
     * Rows are drawn only from hwBeans, and after the first addOriginData this holds the caller's
     * list itself, so later appends also change that list.
     */
    private List<Task> originData;
    /**
     * Stays null until the first addOriginData or setOriginData, and getItemCount reports 0 until
     * then.
     */
    private List<HWBean> hwBeans; // 经过结构转换之后的数据组
    private HWAdapterListener hwAdapterListener;
    private boolean editMode;
    /**
     * At most one task is selected at a time, and only its replies can be toggled into
     * selectReplies.
     */
    private Task selectTask;
    private List<TaskReply> selectReplies = new ArrayList<>();// 多选回复

    public interface HWAdapterListener {

        /**
         * 点击编辑之后的进入编辑详情界面回调(仅学生端有效)
         */
        public void onEditClick(Task task);

        /**
         * 点击音乐图标回调
         */
        public void onMusicCLick(Task task);

        /**
         * 点击底部功能 老师 : 回课 学生: 批注
         */
        public void onTaskReply(Task task);

        /**
         * 点击回复中的视频回调
         */
        public void onVideoClick(Task task, TaskReply reply);

        /**
         * 点击回复中的图片回调
         */
        public void onImageClick(Task task, TaskReply reply);
    }

    public HomeworkAdapter(Context context) {
        this.context = context;
    }

    public void setHwAdapterListener(HWAdapterListener hwAdapterListener) {
        this.hwAdapterListener = hwAdapterListener;
    }

    public Task getSelectTask() {
        return selectTask;
    }

    /**
     * Returns the adapter's live list, so the caller sees later selection changes and can change
     * the selection itself.
     */
    public List<TaskReply> getSelectReplies() {
        return selectReplies;
    }

    /**
     * Appends and never clears, so callers must create hwBeans first. For example, a task with 2
     * replies adds 4 rows: homework, reply, reply, operation. A task with null replies adds 2
     * rows.
     */
    private void setHwBeans(List<Task> originData) {
        for (Task task : originData) {
            HWBean hwBean = new HWBean();
            hwBean.task = task;
            hwBean.itemType = ITEM_HOMEWORK;
            hwBeans.add(hwBean);
            List<TaskReply> replies = task.getReplies();
            if (replies != null) {
                for (TaskReply taskReply : replies) {
                    HWBean replyBean = new HWBean();
                    replyBean.task = task;
                    replyBean.itemType = ITEM_REPLY;
                    replyBean.value = taskReply;
                    hwBeans.add(replyBean);
                }
            }
            HWBean operationBean = new HWBean();
            operationBean.task = task;
            operationBean.itemType = ITEM_OPERATION;
            hwBeans.add(operationBean);
        }
    }

    /**
     * Only the new tasks are flattened and appended, so existing rows keep their positions before
     * the full refresh.
     */
    public void addOriginData(List<Task> originData) {
        if (this.originData == null) {
            this.originData = originData;
        } else {
            this.originData.addAll(originData);
        }
        if (hwBeans == null) {
            hwBeans = new ArrayList<>();
        }
        setHwBeans(originData);
        notifyDataSetChanged();
    }

    /**
     * Clears and rebuilds every row from the given list, so earlier positions no longer apply.
     */
    public void setOriginData(List<Task> originData) {
        this.originData = originData;
        if (hwBeans == null) {
            hwBeans = new ArrayList<>();
        }
        hwBeans.clear();
        setHwBeans(originData);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops the selection, and the refresh makes every bound holder hide its
        // select icon.
        if (!editMode) {
            selectTask = null;
            selectReplies.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (ITEM_HOMEWORK == viewType) {
            return new HomeworkItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework, parent, false));
        } else if (ITEM_OPERATION == viewType) {
            return new OperationItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_operation, parent, false));
        } else if (ITEM_REPLY == viewType) {
            return new ReplyItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_reply, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row's HWBean decides the cast below, so each holder must match the type returned by
        // getItemViewType at the same position.
        HWBean hwBean = hwBeans.get(position);
        if (hwBean.itemType == ITEM_HOMEWORK) {
            HomeworkItem homeworkItem = (HomeworkItem) holder;
            // Set edit mode first, because setEditMode(false) hides the icon, while in edit mode
            // the icon state comes from comparing this task with selectTask.
            homeworkItem.setEditMode(editMode);
            homeworkItem.setTask(hwBean.task);
            if (editMode) {
                if (hwBean.task.equals(selectTask)) {
                    homeworkItem.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    homeworkItem.selectIcon.setVisibility(View.GONE);
                }
            }
        } else if (hwBean.itemType == ITEM_REPLY) {
            ReplyItem replyItem = (ReplyItem) holder;
            // The task must be set before setTaskReply, which reads task to pick the name to show.
            replyItem.task = hwBean.task;
            replyItem.setTaskReply((TaskReply) hwBean.value);
            if (editMode) {
                // A reply is toggleable only while its own task is the selected one, and
                // setEditMode(false) hides its icon otherwise.
                replyItem.setEditMode(replyItem.task.equals(selectTask));
                if (selectReplies != null && selectReplies.contains(replyItem.taskReply)) {
                    replyItem.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    replyItem.selectIcon.setVisibility(View.GONE);
                }
            } else {
                replyItem.setEditMode(false);
            }
        } else if (hwBean.itemType == ITEM_OPERATION) {
            OperationItem operationItem = (OperationItem) holder;
            operationItem.setTask(hwBean.task);
        }
    }

    @Override
    public int getItemViewType(int position) {
        HWBean hwBean = hwBeans.get(position);
        return hwBean.itemType;
    }

    /**
     * 单条作业
     */
    private class HomeworkItem extends RecyclerView.ViewHolder {
        private TextView owner;
        private TextView title;
        private TextView description;
        private Task task;
        private ImageView music;
        private ImageView stuEdit;
        private TextView stuTag;
        /**
         * A copy of the adapter's editMode, refreshed on each bind, which the click listeners
         * read.
         */
        private boolean editMode;
        private ImageView selectIcon;

        /**
         * Turning edit mode off hides the icon; turning it on leaves the icon for the caller to
         * set.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            if (!this.editMode) {
                selectIcon.setVisibility(View.GONE);
            }
        }

        public HomeworkItem(View itemView) {
            super(itemView);
            stuEdit = itemView.findViewById(R.id.stu_edit);
            stuTag = itemView.findViewById(R.id.stu_tag);
            // The edit button and tag are shown or hidden once per holder, when it is created,
            // from the current user's group.
            if (UserToken.getDefault().getUserGroup() == 1) {
                stuEdit.setVisibility(View.VISIBLE);
                stuTag.setVisibility(View.VISIBLE);
            } else {
                stuEdit.setVisibility(View.GONE);
                stuTag.setVisibility(View.GONE);
            }
            owner = itemView.findViewById(R.id.hw_owner);
            title = itemView.findViewById(R.id.hw_title);
            description = itemView.findViewById(R.id.hw_description);
            music = itemView.findViewById(R.id.hw_image);
            selectIcon = itemView.findViewById(R.id.select_icon);
            // These listeners are made once per holder, but they read the task field, which
            // setTask replaces on every bind, so clicks go to the task bound now.
            music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        return;
                    }
                    if (hwAdapterListener != null) {
                        hwAdapterListener.onMusicCLick(task);
                    }
                }
            });

            stuEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        return;
                    }
                    if (hwAdapterListener != null) {
                        hwAdapterListener.onEditClick(task);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an unselected task reacts, and clicking a selected task again does
                    // nothing. The icon is shown at once, then onTaskSelect refreshes all rows,
                    // which hides the icons on other tasks and their replies.
                    if (editMode && selectIcon.getVisibility() == View.GONE) {
                        selectIcon.setVisibility(View.VISIBLE);
                        onTaskSelect(task);
                    }
                }
            });

        }

        /**
         * Group 1 shows the task's student as owner, and any other group shows the teacher.
         */
        public void setTask(Task task) {
            this.task = task;
            if (UserToken.getDefault().getUserGroup() == 1) {
                if (task.getStudent() == null) {
                    owner.setText(USER_DELETE);
                } else {
                    owner.setText(task.getStudent().getNickName());
                }
            } else {
                if (task.getTeacher() == null) {
                    owner.setText(USER_DELETE);
                } else {
                    owner.setText(task.getTeacher().getNickName());
                }
            }
            // Expects a song with at least one image, and only the first image URL is loaded into
            // the music view.
            title.setText(task.getSong().getName());
            description.setText(task.getDescription());
            Glide.with(context)
                    .load(task.getSong().getImages().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(music);
        }
    }

    private class OperationItem extends RecyclerView.ViewHolder {

        private TextView date;
        private TextView reply;
        private Task task;

        public OperationItem(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.hw_date);
            reply = itemView.findViewById(R.id.hw_reply);
            Drawable leftDra;
            // The label and icon are chosen once per holder, when it is created, from the user's
            // group.
            if (UserToken.getDefault().getUserGroup() == 1) {
                leftDra = itemView.getContext().getResources().getDrawable(R.drawable.icon_comment);
                reply.setText("批注");
            } else {
                leftDra = itemView.getContext().getResources().getDrawable(R.drawable.icon_review);
                reply.setText("回课");
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first, or nothing would appear.
            leftDra.setBounds(0, 0, leftDra.getMinimumWidth(), leftDra.getMinimumHeight());
            // 设置回课或者评论的图片
            reply.setCompoundDrawables(leftDra, null, null, null);

            // Unlike the other buttons, this click does not check edit mode.
            reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hwAdapterListener != null) {
                        hwAdapterListener.onTaskReply(task);
                    }
                }
            });
        }

        public void setTask(Task task) {
            this.task = task;
            date.setText(DateUtil.getChatTimeStr(task.getCreateTime()));
        }
    }

    private class ReplyItem extends RecyclerView.ViewHolder {
        private ImageView video;
        private ImageView music;
        private TextView user;
        private TextView date;
        private TextView comments;// 评论
        private TaskReply taskReply; // 本条回复
        /**
         * True only in edit mode and only for replies of the selected task, as set in
         * onBindViewHolder.
         */
        private boolean editMode;
        private Task task;
        private ImageView selectIcon;

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            if (!this.editMode) {
                selectIcon.setVisibility(View.GONE);
            }
        }

        public ReplyItem(View itemView) {
            super(itemView);
            video = itemView.findViewById(R.id.video);
            music = itemView.findViewById(R.id.quzi);
            user = itemView.findViewById(R.id.reply_user);
            date = itemView.findViewById(R.id.reply_date);
            comments = itemView.findViewById(R.id.comments);
            selectIcon = itemView.findViewById(R.id.select_icon);
            // This view shows the reply's first image, and its click is forwarded as an image
            // click.
            music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        return;
                    }
                    if (hwAdapterListener != null) {
                        hwAdapterListener.onImageClick(task, taskReply);
                    }
                }
            });

            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        return;
                    }
                    if (hwAdapterListener != null) {
                        hwAdapterListener.onVideoClick(task, taskReply);
                    }
                }
            });
            // Toggles the selection, using the icon's visibility as the current state, so each add
            // or remove matches one visible change.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        if (selectIcon.getVisibility() == View.VISIBLE) {
                            selectIcon.setVisibility(View.GONE);
                            onReplySelect(taskReply, false);
                        } else {
                            selectIcon.setVisibility(View.VISIBLE);
                            onReplySelect(taskReply, true);
                        }
                    }
                }
            });
        }

        /**
         * Expects task to be set already.
         */
        public void setTaskReply(TaskReply taskReply) {
            this.taskReply = taskReply;
            User replyUser;
            if (UserToken.getDefault().getUserGroup() == 1) {
                replyUser = task.getStudent();
            } else {
                replyUser = task.getTeacher();
            }

            // The current user's own replies show "我". Other replies show the task's student or
            // teacher by group, not a name read from the reply.
            if (taskReply.getUserId() == UserToken.getDefault().getUser().getId()) {
                user.setText("我");
            } else {
                if (replyUser == null) {
                    user.setText(USER_DELETE);
                } else {
                    user.setText(replyUser.getNickName());
                }
            }

            // The video thumbnail is shown only when the reply has a video id, and it loads the
            // reply's cover URL.
            if (TextUtils.isEmpty(taskReply.getVideoId())) {
                video.setVisibility(View.GONE);
            } else {
                video.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(taskReply.getCoverUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(video);
            }

            if (TextUtils.isEmpty(taskReply.getComments())) {
                comments.setVisibility(View.GONE);
            } else {
                comments.setVisibility(View.VISIBLE);
                comments.setText(taskReply.getComments());
            }

            date.setText(DateUtil.getChatTimeStr(taskReply.getCreateTime()));

            // Only the first image is shown, and the view is hidden when the list is null or
            // empty.
            if (taskReply.getImages() != null && taskReply.getImages().size() > 0) {
                Glide.with(context)
                        .load(taskReply.getImages().get(0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(music);
                music.setVisibility(View.VISIBLE);
            } else {
                music.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Choosing a task clears the replies picked under the previous one, and the full refresh
     * redraws every icon.
     */
    private void onTaskSelect(Task task) {
        selectTask = task;
        if (selectReplies != null) {
            selectReplies.clear();
        } else {
            selectReplies = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Changes only the list and does not refresh, because the clicked holder has already updated
     * its own icon.
     */
    private void onReplySelect(TaskReply taskReply, boolean select) {
        if (select) {
            selectReplies.add(taskReply);
        } else {
            selectReplies.remove(taskReply);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before any data has been set.
        return hwBeans == null ? 0 : hwBeans.size();
    }

    /**
     * 作业界面的结构转化
     */
    private class HWBean {
        /**
         * One of ITEM_HOMEWORK, ITEM_REPLY or ITEM_OPERATION.
         */
        private int itemType; // 区分类型 : 作业, 回复, 操作
        private Task task;
        /**
         * Holds the TaskReply for reply rows and is null for the other row types.
         */
        private Object value;

    }

}
