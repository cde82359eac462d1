/*
 * Teacher contract: search teachers by keyword with paging, list one's teachers, send an
 * appointment request with an intro, load details and cancel. Results come through DataCallBack.
 */
package xyz.zenrino.xiaole.modle;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.PageBean;
import xyz.zenrino.xiaole.modle.bean.Teacher;
import xyz.zenrino.xiaole.modle.bean.TeacherWrapper;

public interface ITeacherModle extends IModle {

    /**
     * page and size select one page of matches, returned wrapped in a PageBean.
     */
    void teacherSearch(String keyword, int page, int size, DataCallBack<PageBean<Teacher>> callBack);

    void myTeachers(DataCallBack<List<TeacherWrapper>> callBack);

    void teacherAppoint(long teacherId, String intro, DataCallBack callBack);

    void teacherDetail(long teacherId, DataCallBack<TeacherWrapper> callBack);

    void teacherCancel(long teacherId, DataCallBack callBack);
}
