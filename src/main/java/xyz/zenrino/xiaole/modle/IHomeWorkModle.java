package xyz.zenrino.xiaole.modle;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.ShareBean;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;

/**
 * Homework task operations for the signed-in user.
 */
public interface IHomeWorkModle extends IModle {
    /**
     * 获取任务列表
     */
    void taskList(long size, long page, DataCallBack<List<Task>> callBack);

    /**
     * Takes no callback, so results must come through another route.
     */
    void taskDetail(long taskId);

    void addTask(long studentId, long musicId, String videoUrl, DataCallBack<Task> callBack);

    /**
     * reson is a list of reason strings sent with the reply.
     */
    void taskReply(long musicId, String completed, String result, List<String> reson, DataCallBack<TaskReply> callBack);

    /**
     * replyId is a String, while task ids elsewhere are long.
     */
    void delReply(String replyId, DataCallBack callBack);

    void deleteTask(long taskId, DataCallBack callBack);

    void createTaskShare(long task_id, String platform, DataCallBack<ShareBean> callBack);
}
