/*
 * Callback contract the presenter uses to return student lists, details, decision results and
 * failure messages to a screen. Screens leave unused callbacks empty.
 */
package xyz.zenrino.xiaole.teacher.student;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IView;
import xyz.zenrino.xiaole.modle.bean.StudentAppoint;

public interface IStudentView extends IView {

    void myStudents(List<StudentAppoint> students);
    void studentDetail(StudentAppoint student);
    void studentApproved(boolean Approved);
    void studentAppoints(List<StudentAppoint> data);
    // 操作失败
    void onFail(String msg);

}
