/*
 * Binds StudentAppoint items to rows that show a name, an avatar and two homework buttons. setData
 * swaps the list and rebinds everything. onBindViewHolder hands each item to a StudentHolder,
 * which keeps it for its click handlers. Tapping the avatar opens StudentInfoActivity directly
 * with the student's id. The two buttons are forwarded to an OnStudentItemClickListener supplied
 * by the hosting screen.
 */
package xyz.zenrino.xiaole.teacher.student;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import xyz.zenrino.xiaole.modle.bean.StudentAppoint;
import xyz.zenrino.xiaole.teacher.R;

class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentHolder> {

    private List<StudentAppoint> data;
    /**
     * Used both for Glide and for starting StudentInfoActivity. The host passes an activity, so
     * startActivity works without a new-task flag.
     */
    private Context context;

    /**
     * Optional; while it is null the two homework buttons do nothing.
     */
    private OnStudentItemClickListener clickListener;

    public void setClickListener(OnStudentItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public StudentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference, not copied. A null list is allowed and shows no rows, because
     * getItemCount then returns 0.
     */
    public void setData(List<StudentAppoint> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StudentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StudentHolder viewHolder = new StudentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull StudentHolder holder, int position) {
        // No bounds check here: RecyclerView only binds positions below getItemCount, so the list
        // is non-null on this path.
        StudentAppoint student = data.get(position);
        holder.setStudent(student);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class StudentHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView avatar;
        private Button finishBtn;
        private Button newBtn;
        private StudentAppoint student;

        public StudentHolder(View itemView) {
            super(itemView);
            finishBtn = itemView.findViewById(R.id.finish_hw);
            newBtn = itemView.findViewById(R.id.new_hw);
            avatar = itemView.findViewById(R.id.stu_pic);
            name = itemView.findViewById(R.id.stu_name);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // student stays null until the first bind, so an early tap does nothing.
                    if(student != null) {
                        Intent intent = new Intent(context, StudentInfoActivity.class);
                        intent.putExtra("student_id", student.getStudent().getId());
                        context.startActivity(intent);
                    }
                }
            });
            newBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Passes whatever was last bound, which is null before the first bind;
                        // only the listener itself is null-checked.
                        clickListener.onNewHomework(student);
                    }
                }
            });
            finishBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onFinishHomework(student);
                    }
                }
            });
        }

        public void setStudent(StudentAppoint student) {
            this.student = student;
            name.setText(student.getStudent().getNickName());
            // The portrait drawable shows while the avatar loads. SOURCE caches the original
            // download on disk.
            Glide.with(context).load(student.getStudent().getAvatar()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.portrait).into(avatar);
        }
    }

    /**
     * Implemented by the hosting screen; each method receives the row's bound StudentAppoint.
     */
    public interface OnStudentItemClickListener {
        void onNewHomework(StudentAppoint student);
        void onFinishHomework(StudentAppoint student);
    }

}
