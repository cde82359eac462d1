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
    void taskList(long teacherId, long studentId, DataCallBack<List<Task>> callBack);

    /**
     * Takes no callback, so results must come through another route.
     */
    void taskDetail(long taskId);

    void addTask(long studentId, long musicId, String desc, DataCallBack<Task> callBack);

    /**
     * images is a list of image URLs sent with the reply.
     */
    void taskReply(long taskId, String videoId, String comments, List<String> images, DataCallBack<TaskReply> callBack);

    /**
     * replies is a String of comma-separated reply ids, while task ids elsewhere are long.
     */
    void delReply(String replies, DataCallBack callBack);

    void deleteTask(long taskId, DataCallBack callBack);

    void createTaskShare(long task_id, String replies, DataCallBack<ShareBean> callBack);
}
