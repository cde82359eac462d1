/*
 * Lists the user's videos page by page in a RecyclerView and works in one of two modes chosen by
 * the edit_mode extra. Without edit mode, each row can open AliyunPlayerActivity to play its
 * video, or ask for confirmation and then have VideoPresenter delete the video and reload page 1.
 * In edit mode, the delete button is replaced by a selection mark and one row is selected at a
 * time. Submit then hands the task and the chosen video id to the IntentAction registered under
 * the replyAction name, and closes the screen. Row clicks travel from VideoHolder through the
 * OnVideoClickListener that VideosAdapter builds, and from there back to the activity.
 */
package xyz.zenrino.xiaole.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.IntentAction;
import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.DialogUtil;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.Video;
import xyz.zenrino.xiaole.modle.impl.VideoModleImpl;

/**
 *
 * 这个Activity兼具两个功能：
 *      编辑状态：选择视频，完成操作；
 *      非编辑状态：展示视频，方便管理视频，这个时候editMode == false
 */
public class MyVideoActivity extends BaseActivity implements IVideoView {

    private RecyclerView recyclerView;
    private TextView submit;
    private VideosAdapter adapter;

    private VideoPresenter videoPresenter;
    private int page;

    /**
     * Read once from the intent. onCreateViewHolder copies it into each new holder, so every row
     * follows the mode the screen was opened with.
     */
    private boolean editMode;
    /**
     * Looked up by the name in the replyAction extra. While it is null, submit does nothing.
     */
    private IntentAction intentAction;
    private Task task;
    @Override
    protected void initData(Intent intent) {
        editMode = intent.getBooleanExtra("edit_mode", false);
        task = (Task) intent.getSerializableExtra("task");
        String actionName = intent.getStringExtra("replyAction");
        intentAction = AppContext.getAppContext().getIntentAction(actionName);
        // submit must already be bound by initView when this runs, because its visibility is set
        // here from the mode.
        if (editMode)
            submit.setVisibility(View.VISIBLE);
        else
            submit.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submit = findViewById(R.id.submit);
        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideosAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL)); // 分割线

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless a reply action exists and a row has been selected. In
                // edit mode the first row is marked on its first bind, so a selection exists once
                // the list shows a row.
                if (intentAction != null && adapter.selectedHolder != null) {
                    Video video = adapter.selectedVideo;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("task", task);
                    // The bundle carries the task this screen received and the selected video's
                    // id. The screen closes right after handing them off.
                    bundle.putString("video_id", video.getVideoId());
                    intentAction.processIntent(MyVideoActivity.this, bundle);
                    finish();
                }
            }
        });

        videoPresenter = new VideoPresenter(this);
        // Paging starts at 1. onVideo replaces the rows for page 1 and appends them for any other
        // page.
        page = 1;
        videoPresenter.getVideoList(page);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_videos;
    }

    /**
     * 删除警告框
     */
    private void deleteVideoAlert(final Video video) {
        // Only the sure button deletes. Its success callback, showDeleteOk, then reloads the list.
        DialogUtil.DialogBuilder.createBuilder(this).centerContent()
                .setContent("要删除这个录像吗？")
                .setSureText("删除")
                .setCancelText("取消")
                .setOnSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoPresenter.deleteVideo(video.getVideoId());
                    }
                })
                .build()
                .show();
    }

    private void toPlayVideoActivity(Video video) {
        // The player receives the video id, and the video name as its title.
        Intent intent = new Intent(this, AliyunPlayerActivity.class);
        intent.putExtra("video_id", video.getVideoId());
        intent.putExtra("title", video.getVideoName());
        startActivity(intent);
    }

    @Override
    public void onVideo(VideoModleImpl.VideoPage data) {
        // Example: a page-1 response replaces the shown rows, so the reload after a delete drops
        // the removed video. A page-2 response is appended after the existing rows.
        if (data.getCurrentPage() == 1)
            adapter.setData(data.getData());
        else
            adapter.addData(data.getData());
    }

    @Override
    public void showSaveOk() {
    }

    @Override
    public void showDeleteOk() {
        ToastManager.getInstance().showToast("视频删除成功");
        // Resetting to page 1 makes onVideo replace the list instead of appending to it.
        page = 1;
        videoPresenter.getVideoList(page);
    }

    @Override
    public void onOperationFail(int operation, int code, String error) {

    }

    @Override
    public void showErrorPage() {

    }

    /**
     * Lets a row report its three actions to the adapter, which forwards them to the activity.
     */
    interface OnVideoClickListener{
        void onPlay(Video video);
        void onDelete(Video video);
        void onSelectHolder(VideoHolder videoHolder);
    }

    class VideoHolder extends RecyclerView.ViewHolder {

        /**
         * Copy of the activity's mode, set by setEditMode right after the holder is created. It
         * decides whether a row click selects the row and whether isSelected can report true.
         */
        private boolean editMode;

        private TextView name;

        private ImageView playBtn;
        private ImageView delBTN;

        private ImageView editView;

        /**
         * The video bound most recently. The click listeners read it at click time, so they act on
         * whatever the holder shows now.
         */
        private Video video;

        public VideoHolder(View itemView, final OnVideoClickListener onVideoClickListener) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            delBTN = itemView.findViewById(R.id.btn_delete);
            playBtn = itemView.findViewById(R.id.btn_play);
            editView = itemView.findViewById(R.id.edit_image);

            delBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onVideoClickListener != null)
                        onVideoClickListener.onDelete(video);
                }
            });

            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onVideoClickListener != null)
                        onVideoClickListener.onPlay(video);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row click means selection only in edit mode. Otherwise only the play and
                    // delete buttons act.
                    if (editMode) {
                        if (onVideoClickListener != null) {
                            onVideoClickListener.onSelectHolder(VideoHolder.this);
                        }
                    }
                }
            });
        }

        public boolean isSelected() {
            // Outside edit mode this reports false, even if the mark view still holds a selected
            // state.
            if (editMode)
                return editView.isSelected();
            return false;
        }

        public void setSelected(boolean selected) {
            editView.setSelected(selected);
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            // Edit mode hides delete and shows the selection mark; the other mode does the
            // reverse.
            delBTN.setVisibility(editMode ? View.GONE : View.VISIBLE);
            editView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }

        public void setVideo(Video video) {
            this.video = video;
            name.setText(video.getVideoName());
        }
    }

    class VideosAdapter extends RecyclerView.Adapter<VideoHolder> {

        /**
         * Backing list for the rows; it stays null until the first page arrives.
         */
        private List<Video> data;
        /**
         * The video selected in edit mode, and the holder that last showed it as selected. Each
         * bind sets the mark from the video, so it does not follow a view rebound to another video.
         */
        private VideoHolder selectedHolder;
        private Video selectedVideo;

        public void setData(List<Video> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public void addData(List<Video> data) {
            // When no list exists yet, the passed list itself becomes the backing list, and later
            // pages are added into it.
            if (this.data == null)
                this.data = data;
            else
                this.data.addAll(data);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            VideoHolder vh = new VideoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video, parent, false), new OnVideoClickListener() {
                @Override
                public void onPlay(Video video) {
                    toPlayVideoActivity(video);
                }
                @Override
                public void onDelete(Video video) {
                    deleteVideoAlert(video);
                }

                @Override
                public void onSelectHolder(VideoHolder videoHolder) {
                    // Compares by reference. Clicking the video that is already selected does
                    // nothing. Otherwise the mark moves from the previous holder to this one, and
                    // this holder's video becomes the selection.
                    if (selectedVideo != videoHolder.video) {
                        selectedHolder.setSelected(false);
                        videoHolder.setSelected(true);
                        selectedHolder = videoHolder;
                        selectedVideo = videoHolder.video;
                    }
                }
            });
            vh.setEditMode(editMode);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            // Rows are only requested while data is set, since getItemCount returns 0 while it is
            // null.
            Video video = data.get(position);
            holder.setVideo(video);
            // The first row is preselected only once, while nothing is selected yet. After that
            // the mark goes with the selected video to whichever holder shows it.
            if (editMode && selectedHolder == null && position == 0) {
                selectedHolder = holder;
                selectedVideo = video;
            }
            // Example: the first video is selected and a recycled holder is rebound to row five,
            // so its mark is cleared. When row one is later bound to another holder, that holder
            // is marked and becomes selectedHolder.
            holder.setSelected(video == selectedVideo);
            if (video == selectedVideo) {
                selectedHolder = holder;
            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }
}
