/*
 * Lists the teacher's current students and routes from each row to other screens. initView wires
 * the adapter, its click listener and the presenter, then asks for the list. myStudents fills the
 * adapter, and onFail shows the failure message as a toast. The row buttons open homework creation
 * or the homework list for that student, passing the student's id under "student_id". A header
 * control opens the pending-request screen.
 */
package xyz.zenrino.xiaole.teacher.student;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.homework.HomeworkActivity;
import xyz.zenrino.xiaole.modle.bean.StudentAppoint;
import xyz.zenrino.xiaole.teacher.R;
import xyz.zenrino.xiaole.teacher.homework.AddHomeWorkActivity;

public class MyStudentActivity extends BaseActivity implements IStudentView {

    private RecyclerView recyclerView;
    private StudentAdapter studentAdapter;
    private StudentPresenter studentPresenter;

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(studentAdapter = new StudentAdapter(this));
        // The vertical divider draws a line between rows; the spacing comes from the divider
        // drawable, not from item offsets.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the pending-request screen. Approvals made there are not pushed back to this list;
        // it is loaded only once, in initView.
        findViewById(R.id.stu_appoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyStudentActivity.this, AppointingStudentActivity.class);
                startActivity(intent);
            }
        });
        // Set before any data arrives. The adapter still checks for a null listener at click time.
        studentAdapter.setClickListener(new StudentAdapter.OnStudentItemClickListener() {
            @Override
            public void onNewHomework(StudentAppoint student) {
                Intent intent = new Intent(MyStudentActivity.this, AddHomeWorkActivity.class);
                intent.putExtra("student_id", student.getStudent().getId());
                startActivity(intent);
            }

            @Override
            public void onFinishHomework(StudentAppoint student) {
                // Same extra key and value as the new-homework action; only the target activity
                // differs.
                Intent intent = new Intent(MyStudentActivity.this, HomeworkActivity.class);
                intent.putExtra("student_id", student.getStudent().getId());
                startActivity(intent);
            }
        });

        // Created after the adapter and listener are in place, so the list callback always has an
        // adapter to fill.
        studentPresenter = new StudentPresenter(this);
        studentPresenter.myStudent();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_student;
    }

    @Override
    public void myStudents(List<StudentAppoint> students) {
        studentAdapter.setData(students);
    }

    @Override
    public void studentDetail(StudentAppoint student) {

    }

    @Override
    public void studentApproved(boolean Approved) {

    }

    @Override
    public void studentAppoints(List<StudentAppoint> data) {

    }

    @Override
    public void onFail(String msg) {
        ToastManager.getInstance().showToast(msg);
    }

    @Override
    public void showErrorPage() {

    }
}
