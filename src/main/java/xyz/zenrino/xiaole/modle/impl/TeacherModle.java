/*
 * Wraps the teacher endpoints of the backend as asynchronous OkGo calls that deliver their results
 * to the caller's DataCallBack. Every request sends the token given to the constructor. It also
 * sends a User-Group header that is read from UserToken when the call runs, so a group change is
 * picked up without rebuilding the object, but a new token is not. The read calls are GETs that
 * fall back to a cached reply when the request fails. Appointment and cancellation are POSTs with
 * no cache mode set.
 */
package xyz.zenrino.xiaole.modle.impl;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.ITeacherModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.PageBean;
import xyz.zenrino.xiaole.modle.bean.Teacher;
import xyz.zenrino.xiaole.modle.bean.TeacherWrapper;

public class TeacherModle implements ITeacherModle {
    /**
     * Session token fixed at construction and sent unchanged as the token header on each request.
     */
    private String token;

    public TeacherModle(String token) {
        this.token = token;
    }

    @Override
    public void myTeachers(DataCallBack<List<TeacherWrapper>> callBack) {
        // With REQUEST_FAILED_READ_CACHE, a failed request is answered from the cached reply for
        // this request, so the list can be stale while offline.
        OkGo.<DataResponse<List<TeacherWrapper>>>get(ModleUtil.host + "/api/teacher/index")
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void teacherDetail(long teacherId, DataCallBack<TeacherWrapper> callBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("teacher_id",teacherId);
        OkGo.<DataResponse<TeacherWrapper>>get(ModleUtil.host + "/api/teacher/get")
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .params(httpParams)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void teacherSearch(String tearm, int page, int pageSize, DataCallBack<PageBean<Teacher>> callBack) {
        HttpParams httpParams = new HttpParams();
        // Each filter is optional: an empty term, or a page or pageSize of zero or less, is left
        // out of the query. For example, teacherSearch(null, 2, 0, cb) sends only page=2.
        if (!TextUtils.isEmpty(tearm)) {
            httpParams.put("tearm",tearm);
        }
        if (page > 0) {
            httpParams.put("page",page);
        }
        if (pageSize > 0) {
            httpParams.put("pagesize",pageSize);
        }
        OkGo.<DataResponse<PageBean<Teacher>>>get(ModleUtil.host + "/api/teacher/search")
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .params(httpParams)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);
    }

    @Override
    public void teacherAppoint(long teacherId, String applyMsg, DataCallBack callBack) {

        // Unlike the search filters, apply_msg is put without an emptiness check, so it is always
        // part of the form.
        HttpParams httpParams = new HttpParams();
        httpParams.put("teacher_id",teacherId);
        httpParams.put("apply_msg",applyMsg);
        OkGo.post(ModleUtil.host + "/api/teacher/appoint")
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .params(httpParams)
                .execute(callBack);
    }

    @Override
    public void teacherCancel(long teacherId, DataCallBack callBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("teacher_id",teacherId);

        OkGo.post(ModleUtil.host + "/api/teacher/cancel")
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .params(httpParams)
                .execute(callBack);
    }
}
