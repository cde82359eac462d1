/*
 * Sends homework requests to the server through OkGo: listing, replying to, sharing and deleting
 * tasks, deleting replies and adding tasks. Methods that take a DataCallBack hand it straight to
 * execute. The token is fixed at construction, while User-Group is read from
 * UserToken.getDefault() on each call, so a group change applies at once but a new token needs a
 * new instance.
 */
package xyz.zenrino.xiaole.modle.impl;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.IHomeWorkModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.ShareBean;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;

public class HomeWorkModleImpl implements IHomeWorkModle {
    /**
     * Sent as the token header on every request; set once by the constructor and never changed.
     */
    private String token;

    public HomeWorkModleImpl(String token) {
        this.token = token;
    }

    @Override
    public void taskList(long teacherId, long studentId, DataCallBack<List<Task>> callBack) {
        HttpParams params = new HttpParams();
        // A negative id leaves that filter out of the query, so passing -1 for both requests the
        // list with neither teacher_id nor student_id.
        if (teacherId >= 0)
            params.put("teacher_id", teacherId);
        if (studentId >= 0)
            params.put("student_id", studentId);
        // REQUEST_FAILED_READ_CACHE lets the list fall back to the cached response when the
        // network request fails.
        OkGo.<List<Task>>get(ModleUtil.host + "/api/tasks/index")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup() + "")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void taskDetail(long id) {

    }

    @Override
    public void taskReply(long taskId, String videoId, String comments, List<String> images, DataCallBack<TaskReply> callBack) {
        HttpParams params = new HttpParams();
        params.put("task_id", taskId);
        // TextUtils.isEmpty is true for both null and "", so either value omits the field.
        if (!TextUtils.isEmpty(videoId)) {
            params.put("videoid", videoId);
        }
        if (!TextUtils.isEmpty(comments)) {
            params.put("comments", comments);
        }
        // Joins the images with commas, e.g. ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg"; a null or
        // empty list sends no images parameter.
        if (images != null && images.size() > 0) {
            StringBuffer imagesBuilder = new StringBuffer();
            for (int i = 0; i < images.size(); i++) {
                imagesBuilder.append(images.get(i));
                imagesBuilder.append(",");
            }
            // Removes the trailing comma; the size check above guarantees at least one was
            // appended, so the buffer is never empty here.
            imagesBuilder.deleteCharAt(imagesBuilder.length() - 1);
            params.put("images", imagesBuilder.toString());
        }
        // No cache: a failed post must not be answered with an earlier reply.
        OkGo.<TaskReply>post(ModleUtil.host + "/api/tasks/reply")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup() + "")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callBack);
    }

    @Override
    public void createTaskShare(long taskId, String replies, DataCallBack<ShareBean> callBack) {
        HttpParams params = new HttpParams();
        params.put("task_id", taskId);
        params.put("replies", replies);
        // Uses the cached response when the request fails, unlike the reply post.
        OkGo.<ShareBean>post(ModleUtil.host + "/api/tasks/share")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup() + "")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void deleteTask(long taskId, DataCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("task_id",taskId);
        // No cacheMode is set here, so OkGo's configured default applies; the same holds for
        // delReply and addTask.
        OkGo.post(ModleUtil.host+"/api/tasks/del")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup() + "")
                .execute(callBack);
    }

    @Override
    public void delReply(String replies, DataCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("replies",replies);
        OkGo.post(ModleUtil.host+"/api/tasks/delReply")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup() + "")
                .execute(callBack);
    }

    @Override
    public void addTask(long studentId,long songId,String desc,DataCallBack<Task> callBack) {
        HttpParams params = new HttpParams();
        params.put("student_id",studentId);
        params.put("song_id",songId);
        params.put("description",desc);
        // desc is put without an empty check, unlike taskReply's optional fields.
        OkGo.<Task>post(ModleUtil.host+"/api/tasks/add")
                .params(params)
                .headers("token",token)
                .headers("User-Group",UserToken.getDefault().getUserGroup()+"")
                .execute(callBack);
    }
}
