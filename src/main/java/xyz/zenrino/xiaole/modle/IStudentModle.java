/*
 * Student contract: list students and appointment requests, load one student by id and send an
 * approval decision. Each call reports through the DataCallBack it is given.
 */
package xyz.zenrino.xiaole.modle;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.StudentAppoint;

public interface IStudentModle extends IModle {

    void myStudents(DataCallBack<List<StudentAppoint>> callBack);

    void studentsAppoints(DataCallBack<List<StudentAppoint>> callBack);

    void studentDetail(long studentId, DataCallBack<StudentAppoint> callBack);

    /**
     * pass is the approval decision sent for the student studentId.
     */
    void studentApprove(long studentId, int pass, DataCallBack callBack);
}
