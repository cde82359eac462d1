/*
 * Shows one student's name, bio and avatar. The caller passes the id as a long extra under
 * "student_id". initData asks the presenter for that student, and the studentDetail callback fills
 * the three views. onFail is empty, so a failed request leaves the views as the layout defines
 * them.
 */
package xyz.zenrino.xiaole.teacher.student;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.modle.bean.StudentAppoint;
import xyz.zenrino.xiaole.teacher.R;

public class StudentInfoActivity extends BaseActivity implements IStudentView {

    private StudentPresenter studentPresenter;

    private TextView name;
    private TextView desc;
    private ImageView avatar;


    @Override
    protected void initData(Intent intent) {
        // Defaults to -1, and any id that is not positive closes the screen without a request. For
        // example, a missing extra gives -1 and the screen finishes.
        long studentId = intent.getLongExtra("student_id", -1);
        if (studentId > 0) {
            studentPresenter.studentDetail(studentId);
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        name = findViewById(R.id.name);
        desc = findViewById(R.id.desc);
        avatar = findViewById(R.id.avatar);
        studentPresenter = new StudentPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_student_information;
    }

    @Override
    public void myStudents(List<StudentAppoint> students) {

    }

    /**
     * Fills all three views from the nested student object; the portrait placeholder shows while
     * the avatar loads.
     */
    @Override
    public void studentDetail(StudentAppoint student) {
        name.setText(student.getStudent().getNickName());
        desc.setText(student.getStudent().getBio());
        Glide.with(this).load(student.getStudent().getAvatar()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.portrait).into(avatar);
    }

    @Override
    public void studentApproved(boolean Approved) {

    }

    @Override
    public void studentAppoints(List<StudentAppoint> data) {

    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public void showErrorPage() {

    }
}
