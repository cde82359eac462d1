/*
 * Shows pending student requests in a list and lets the teacher accept or reject each one.
 * initView builds the list and the presenter, then asks for pending requests. The presenter
 * answers through studentAppoints, which hands the list to the adapter. Each row's holder keeps
 * its bound StudentAppoint, so its two buttons can call studentApprove with true or false. On
 * success, studentApproved shows a toast and asks for the list again. Of the view callbacks, only
 * those two change the screen; onFail leaves it as it is.
 */
package xyz.zenrino.xiaole.teacher.student;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.DensityUtils;
import xyz.zenrino.xiaole.modle.bean.StudentAppoint;
import xyz.zenrino.xiaole.teacher.R;

public class AppointingStudentActivity extends BaseActivity implements IStudentView {

    private RecyclerView recyclerView;
    private StudentPresenter studentPresenter;
    private AppointingAdapter adapter;

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 14dp bottom gap, converted to pixels, under every row and leaves the other sides
        // at zero, so rows are spaced without drawing a divider.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, DensityUtils.dip2px(AppointingStudentActivity.this, 14));
            }
        });
        // The adapter is assigned before the request below because studentAppoints dereferences it
        // when the result arrives.
        recyclerView.setAdapter(adapter = new AppointingAdapter());
        // The presenter receives this activity as its IStudentView, so results return through the
        // overridden callbacks below.
        studentPresenter = new StudentPresenter(this);
        studentPresenter.studentAppoints();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_appointing_student;
    }

    @Override
    public void myStudents(List<StudentAppoint> students) {

    }

    @Override
    public void studentDetail(StudentAppoint student) {

    }

    /**
     * Called only after the approve or reject request succeeds. The flag is not read, and the
     * pending list is fetched again so the rows reflect the current server list.
     */
    @Override
    public void studentApproved(boolean Approved) {
        ToastManager.getInstance().showToast("提交成功");
        studentPresenter.studentAppoints();
    }

    @Override
    public void studentAppoints(List<StudentAppoint> data) {
        adapter.setStudentAppoints(data);
    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public void showErrorPage() {

    }

    /**
     * Sends only the student's id and the decision; the presenter turns true into 2 and false into
     * 0 for the model.
     */
    private void studentApprove(StudentAppoint studentAppoint, boolean approve) {
        studentPresenter.studentApprove(studentAppoint.getStudent().getId(), approve);
    }


    /**
     * Holds the list by reference. setStudentAppoints replaces it and rebinds every row, with no
     * per-item diff.
     */
    class AppointingAdapter extends RecyclerView.Adapter<AppointingHolder> {

        private List<StudentAppoint> studentAppoints;

        public void setStudentAppoints(List<StudentAppoint> studentAppoints) {
            this.studentAppoints = studentAppoints;
            notifyDataSetChanged();
        }


        @NonNull
        @Override
        public AppointingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AppointingStudentActivity.this).inflate(R.layout.item_appointing, parent, false);
            return new AppointingHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AppointingHolder holder, int position) {
            StudentAppoint studentAppoint = get(position);
            holder.setStudentAppoint(studentAppoint);
        }

        /**
         * Bounds-checked lookup that returns null for any position outside 0..size-1. That
         * includes every position when the list is null, since getItemCount is then 0.
         */
        public StudentAppoint get(int position) {
            if (position < getItemCount() && position >= 0) {
                return studentAppoints.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return studentAppoints == null ? 0 : studentAppoints.size();
        }
    }

    /**
     * Remembers the bound StudentAppoint so the listeners set once in the constructor act on
     * whichever row the holder shows after recycling.
     */
    class AppointingHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView des;
        private ImageView avatar;
        private StudentAppoint studentAppoint;

        public AppointingHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_avatar);
            name = itemView.findViewById(R.id.user_name);
            des = itemView.findViewById(R.id.appointing_des);
            itemView.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null until the first bind, so a tap before then does nothing.
                    if (studentAppoint != null) {
                        studentApprove(studentAppoint, true);
                    }
                }
            });

            itemView.findViewById(R.id.confuse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (studentAppoint != null) {
                        studentApprove(studentAppoint, false);
                    }
                }
            });
        }

        public void setStudentAppoint(StudentAppoint studentAppoint) {
            this.studentAppoint = studentAppoint;
            // Loads with the application context, so the image request is not tied to this
            // activity's lifecycle. SOURCE caches the original downloaded data on disk.
            Glide.with(getApplicationContext()).load(studentAppoint.getStudent().getAvatar()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatar);
            name.setText(studentAppoint.getStudent().getNickName());

            des.setText("验证消息：" + studentAppoint.getApplyMsg());
        }
    }
}
