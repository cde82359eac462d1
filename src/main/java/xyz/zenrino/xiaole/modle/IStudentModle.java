package xyz.zenrino.xiaole.modle;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.StudentAppoint;

/**
 * Student listings and appointment handling.
 */
public interface IStudentModle extends IModle {

    void myStudents(DataCallBack<List<StudentAppoint>> callBack);

    void studentsAppoints(DataCallBack<List<StudentAppoint>> callBack);

    void studentDetail(long teacherId, DataCallBack<StudentAppoint> callBack);

    /**
     * status is the approval decision sent for appointment id.
     */
    void studentApprove(long id, int status, DataCallBack callBack);
}
