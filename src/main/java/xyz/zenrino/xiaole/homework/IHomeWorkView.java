/*
 * Declares the callbacks a homework view implements to receive task lists, an added task, a
 * TaskReply, share data, deletions by action code, and failures with a code and message.
 */
package xyz.zenrino.xiaole.homework;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IView;
import xyz.zenrino.xiaole.modle.bean.ShareBean;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;

public interface IHomeWorkView extends IView{

    void onFail(int code, String message);

    void showTask(List<Task> taskList);

    void addHomeWorkOk(Task task);

    void reportOk(TaskReply taskReply);

    /**
     * action identifies the deleted item for the view.
     */
    void deleteSuccess(int action);

    void showShare(ShareBean shareBean);

}
