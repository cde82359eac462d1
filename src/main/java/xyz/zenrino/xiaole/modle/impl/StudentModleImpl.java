/*
 * Lists students, loads one student, lists student appointments and sends an approve decision for
 * a student. Each is an OkGo request with the token and User-Group headers taken from
 * UserToken.getDefault() at call time. The three read calls use REQUEST_FAILED_READ_CACHE, so a
 * failed request falls back to OkGo's cached response. Results go straight to the caller's
 * callback.
 */
package xyz.zenrino.xiaole.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.IStudentModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.StudentAppoint;

public class StudentModleImpl implements IStudentModle
{
    @Override
    public void myStudents(DataCallBack<List<StudentAppoint>> dataCallBack) {
        OkGo.<DataResponse<List<StudentAppoint>>>get(ModleUtil.host + "/api/student/index")
                .headers("token", UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(dataCallBack);
    }

    /**
     * student_id is put into HttpParams and sent as a query parameter of the GET, with no check on
     * its value.
     */
    @Override
    public void studentDetail(long studentId, DataCallBack<StudentAppoint> dataCallBack) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("student_id", studentId);
        OkGo.<DataResponse<StudentAppoint>>get(ModleUtil.host + "/api/student/get")
                .headers("token", UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .params(httpParams)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(dataCallBack);
    }

    @Override
    public void studentsAppoints(DataCallBack<List<StudentAppoint>> dataCallBack) {
        OkGo.<DataResponse<List<StudentAppoint>>>get(ModleUtil.host + "/api/student/appoints")
                .headers("token", UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(dataCallBack);
    }

    /**
     * pass is sent as the given int with no range check; this post sets no cache mode and uses a
     * raw callback, so the reply's data type is not checked by the compiler.
     */
    @Override
    public void studentApprove(long studentId, int pass, DataCallBack callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("student_id", studentId);
        httpParams.put("pass", pass);
        OkGo.post(ModleUtil.host + "/api/student/approve")
                .headers("token", UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .params(httpParams)
                .execute(callback);
    }
}
