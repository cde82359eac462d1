/*
 * Connects an IHomeWorkView to a HomeWorkModleImpl built with the current user's token. Each
 * public method forwards one request to the model with a DataCallBack. The callback's success
 * branch calls the matching view method, and its failure branch calls view.onFail with the model's
 * code and message. createShare and deleteReplies first join the selected reply ids into one
 * comma-separated string.
 */
package xyz.zenrino.xiaole.homework;

import java.util.List;

import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.IHomeWorkModle;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.ShareBean;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;
import xyz.zenrino.xiaole.modle.impl.HomeWorkModleImpl;

public class HomeWorkPresenter extends BasePresenter {
    private IHomeWorkModle homeWorkModle;
    private IHomeWorkView homeWorkView;

    public HomeWorkPresenter(IHomeWorkView view) {
        super(view);
        this.homeWorkView = view;
        // The token is read once, when the presenter is built, and passed to the model's
        // constructor.
        homeWorkModle = new HomeWorkModleImpl(UserToken.getDefault().getToken());
        setModle(homeWorkModle);
    }

    public void addHomeWork(long studentId, long songId, String comments) {
        homeWorkModle.addTask(studentId, songId, comments, new DataCallBack<Task>() {
            @Override
            public void onGetData(Task data) {
                // Each callback calls the DataCallBack superclass method first and then forwards
                // to the view.
                super.onGetData(data);
                homeWorkView.addHomeWorkOk(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                homeWorkView.onFail(code, errorMessage);
            }
        });
    }

    /**
     * Both ids are passed to the model unchanged; HomeWorkFragment calls this with -1 for each.
     */
    public void getTasks(long teacherId, long studentId) {
        homeWorkModle.taskList(teacherId, studentId, new DataCallBack<List<Task>>() {
            @Override
            public void onGetData(List<Task> data) {
                super.onGetData(data);
                homeWorkView.showTask(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                homeWorkView.onFail(code, errorMessage);
            }
        });
    }

    /**
     * videoId, comments and images may each be null, since the fragment's reply action passes on
     * whatever the Bundle held.
     */
    public void reply(long taskId, String videoId, String comments, List<String> images) {
        homeWorkModle.taskReply(taskId, videoId, comments, images, new DataCallBack<TaskReply>() {
            @Override
            public void onGetData(TaskReply data) {
                super.onGetData(data);
                homeWorkView.reportOk(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                homeWorkView.onFail(code, errorMessage);
            }
        });
    }

    public void createShare(long taskId, List<TaskReply> selectReplies) {
        // Example: replies with ids 12 and 15 build "12,15,", and the trailing comma is then
        // removed, giving "12,15".
        StringBuilder replyStr = new StringBuilder();
        for (TaskReply reply : selectReplies) {
            replyStr.append(reply.getId()).append(",");
        }
        // An empty selection leaves the builder empty. The guard then skips the removal, and an
        // empty id string is sent.
        if (replyStr.length() > 0) {
            replyStr.deleteCharAt(replyStr.length() - 1);
        }
        homeWorkModle.createTaskShare(taskId, replyStr.toString(), new DataCallBack<ShareBean>() {
            @Override
            public void onGetData(ShareBean data) {
                super.onGetData(data);
                homeWorkView.showShare(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                homeWorkView.onFail(code, errorMessage);
            }
        });
    }

    public void deleteReplies(List<TaskReply> selectReplies) {
        StringBuilder replyStr = new StringBuilder();
        for (TaskReply reply : selectReplies) {
            replyStr.append(reply.getId()).append(",");
        }
        // Requires at least one reply, since an empty builder has no character to remove.
        // HomeWorkFragment checks the selection size before calling.
        replyStr.deleteCharAt(replyStr.length() - 1);
        homeWorkModle.delReply(replyStr.toString(), new DataCallBack() {
            @Override
            public void onGetData(Object data) {
                super.onGetData(data);
                // 1 tells the view that replies were deleted, while deleteTask reports 2.
                homeWorkView.deleteSuccess(1);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                homeWorkView.onFail(code, errorMessage);
            }
        });
    }

    public void deleteTask(long id) {
        homeWorkModle.deleteTask(id, new DataCallBack() {
            @Override
            public void onGetData(Object data) {
                super.onGetData(data);
                homeWorkView.deleteSuccess(2);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                homeWorkView.onFail(code, errorMessage);
            }
        });
    }
}
