/*
 * Sits between the student screens and the student model. Each public method starts one model
 * request with an anonymous DataCallBack, then forwards success to the matching IStudentView
 * callback. Every override calls the base DataCallBack method first. The model is created in the
 * constructor and also registered with BasePresenter through setModle.
 */
package xyz.zenrino.xiaole.teacher.student;

import java.util.List;

import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.IStudentModle;
import xyz.zenrino.xiaole.modle.bean.StudentAppoint;
import xyz.zenrino.xiaole.modle.impl.StudentModleImpl;

public class StudentPresenter extends BasePresenter {

    private IStudentView studentView;
    private IStudentModle studentModle;

    /**
     * The view goes to BasePresenter and is also stored here as IStudentView, so the
     * student-specific callbacks can be called without a cast.
     */
    public StudentPresenter(IStudentView view) {
        super(view);
        this.studentView = view;
        studentModle = new StudentModleImpl();
        setModle(studentModle);
    }

    public void myStudent() {
        studentModle.myStudents(new DataCallBack<List<StudentAppoint>>() {
            @Override
            public void onGetData(List<StudentAppoint> data) {
                super.onGetData(data);
                studentView.myStudents(data);
            }

            // The numeric error code is dropped; only the message reaches the view.
            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                studentView.onFail(errorMessage);
            }
        });
    }

    public void studentAppoints() {
        studentModle.studentsAppoints(new DataCallBack<List<StudentAppoint>>() {
            @Override
            public void onGetData(List<StudentAppoint> data) {
                super.onGetData(data);
                studentView.studentAppoints(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                studentView.onFail(errorMessage);
            }
        });
    }

    public void studentDetail(long studentId) {
        studentModle.studentDetail(studentId, new DataCallBack<StudentAppoint>() {
            @Override
            public void onGetData(StudentAppoint data) {
                super.onGetData(data);
                studentView.studentDetail(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                studentView.onFail(errorMessage);
            }
        });
    }

    public void studentApprove(long studentId, final boolean approve) {
        // Maps the decision to the model's numeric value: true sends 2 and false sends 0. The
        // success callback reports the original boolean and ignores the returned data.
        studentModle.studentApprove(studentId, approve ? 2 : 0, new DataCallBack<Object>() {
            @Override
            public void onGetData(Object data) {
                super.onGetData(data);
                studentView.studentApproved(approve);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                studentView.onFail(errorMessage);
            }
        });
    }
}
