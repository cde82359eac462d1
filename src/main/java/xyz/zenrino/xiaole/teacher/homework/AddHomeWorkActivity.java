/*
 * Lets a teacher assign homework to one student. The student id comes from the launching intent. A
 * piece of music is picked in PuKuActivity (select mode, request code 101), and a text is typed.
 * The send button stays disabled until the trimmed text is non-empty and a music is chosen; it
 * then passes the student id, music id and text to HomeWorkPresenter. On success the screen
 * toasts, posts a HomeworkEvent on the default EventBus and closes; on failure it only toasts the
 * message.
 */
package xyz.zenrino.xiaole.teacher.homework;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.event.HomeworkEvent;
import xyz.zenrino.xiaole.homework.HomeWorkPresenter;
import xyz.zenrino.xiaole.homework.IHomeWorkView;
import xyz.zenrino.xiaole.modle.bean.Music;
import xyz.zenrino.xiaole.modle.bean.ShareBean;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;
import xyz.zenrino.xiaole.puku.PuKuActivity;
import xyz.zenrino.xiaole.teacher.R;

public class AddHomeWorkActivity extends BaseActivity implements IHomeWorkView {

    private HomeWorkPresenter homeWorkPresenter;
    private Music selectMusic;
    private long studentId;
    private ImageView addBtn;
    private ImageView musicImg;
    private EditText inputText;
    private TextView sendBtn;

    @Override
    protected void initData(Intent intent) {
        // Defaults to 0 when the extra is absent; the value is passed as-is to addHomeWork.
        studentId = intent.getLongExtra("student_id", 0);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addBtn = findViewById(R.id.add_btn);
        musicImg = findViewById(R.id.music_img);
        inputText = findViewById(R.id.input_text);
        sendBtn = findViewById(R.id.save_btn);
        // Re-evaluates the send button after every edit, so its enabled state always follows the
        // current trimmed text.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                freshBtnState();

            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed so whitespace-only input is never sent; the button is enabled only when
                // freshBtnState has also seen selectMusic set, which selectMusic.getId() relies
                // on.
                String content = inputText.getText().toString().trim();
                homeWorkPresenter.addHomeWork(studentId, selectMusic.getId(), content);
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHomeWorkActivity.this, PuKuActivity.class);
                // select_mode asks PuKuActivity to return a chosen music; the result arrives in
                // onActivityResult under request code 101.
                intent.putExtra("select_mode", true);
                startActivityForResult(intent, 101);
            }
        });

        // Both refreshes run after the views are bound, since they read inputText and musicImg;
        // with no music yet, the image is hidden and the button is disabled.
        freshMusic();
        freshBtnState();
        // Created last; the send listener reads it only when clicked, by which point it is set.
        homeWorkPresenter = new HomeWorkPresenter(this);
    }

    private void freshBtnState() {
        String content = inputText.getText().toString().trim();
        // Example: input of two spaces trims to empty, so the button stays disabled even with a
        // music selected.
        boolean state = !TextUtils.isEmpty(content) && selectMusic != null;
        sendBtn.setEnabled(state);
    }

    private void freshMusic() {
        if (selectMusic != null) {
            musicImg.setVisibility(View.VISIBLE);
            // Shows the first image of the music, so getImages() is expected to hold at least one
            // entry.
            Glide.with(this)
                    .load(selectMusic.getImages().get(0))
                    .into(musicImg);
        } else {
            musicImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_homework;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (any resultCode other than RESULT_OK) leaves the previous selection and
        // button state unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            selectMusic = (Music) data.getSerializableExtra("music");
            freshMusic();
            freshBtnState();
        }
    }

    /**
     * Only addHomeWorkOk and onFail act on this screen; the other IHomeWorkView callbacks do
     * nothing here.
     */
    @Override
    public void showTask(List<Task> data) {

    }

    @Override
    public void reportOk(TaskReply replyMap) {

    }

    @Override
    public void addHomeWorkOk(Task task) {
        ToastManager.getInstance().showToast("作业发布成功");
        HomeworkEvent homeworkEvent = new HomeworkEvent();
        // The event carries no data; subscribers learn only that a homework was added.
        EventBus.getDefault().post(homeworkEvent);
        finish();
    }

    @Override
    public void showShare(ShareBean shareBean) {

    }

    @Override
    public void deleteSuccess(int pos) {

    }

    @Override
    public void onFail(int code, String msg) {
        // Shows the presenter's message and keeps the screen open with its input intact.
        ToastManager.getInstance().showToast(msg);
    }

    @Override
    public void showErrorPage() {

    }
}
