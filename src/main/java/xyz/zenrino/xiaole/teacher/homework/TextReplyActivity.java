/*
 * Sends a typed text reply for the task passed in the "task" extra. The send button is enabled
 * only while the trimmed input is not empty. Pressing it passes the task id and the text to
 * HomeWorkPresenter.reply. On success reportOk posts a HomeworkEvent with the reply and closes the
 * screen; on failure onFail shows the error and keeps the text.
 */
package xyz.zenrino.xiaole.teacher.homework;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.event.HomeworkEvent;
import xyz.zenrino.xiaole.homework.HomeWorkPresenter;
import xyz.zenrino.xiaole.homework.IHomeWorkView;
import xyz.zenrino.xiaole.modle.bean.ShareBean;
import xyz.zenrino.xiaole.modle.bean.Task;
import xyz.zenrino.xiaole.modle.bean.TaskReply;
import xyz.zenrino.xiaole.teacher.R;

public class TextReplyActivity extends BaseActivity implements IHomeWorkView {
    private EditText input ;
    private Task     task;
    private HomeWorkPresenter homeWorkPresenter;
    private TextView sendBTN;

    @Override
    protected void initData(Intent intent) {
        task = (Task)intent.getSerializableExtra("task");
    }

    @Override
    protected void initView() {
        input = findViewById(R.id.input_text);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: input of only spaces trims to length 0 and disables the button. sendBTN
                // is assigned just below, before any edit can run this.
                sendBTN.setEnabled(input.getText().toString().trim().length() > 0);
            }

        });
        sendBTN = findViewById(R.id.save_btn);
        sendBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a task, the click does nothing.
                if (task != null) {
                    String text = input.getText().toString().trim();
                    // This is the same reply call as the image screen's, with the text in the
                    // third argument and no URL list.
                    homeWorkPresenter.reply(task.getId(),null,text,null);
                }
            }
        });
        homeWorkPresenter = new HomeWorkPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_text_reply;
    }

    @Override
    public void showTask(List<Task> tasks) {

    }

    @Override
    public void reportOk(TaskReply taskReply) {
        HomeworkEvent homeworkEvent = new HomeworkEvent();
        homeworkEvent.reply = taskReply;
        EventBus.getDefault().post(homeworkEvent);
        // The screen closes only after the event is posted; a failure keeps it open.
        finish();
    }

    @Override
    public void addHomeWorkOk(Task task) {

    }

    @Override
    public void showShare(ShareBean sb) {

    }

    @Override
    public void deleteSuccess(int action) {

    }

    @Override
    public void onFail(int code, String errorMessage) {
        ToastManager.getInstance().showToast(errorMessage);
    }

    @Override
    public void showErrorPage() {

    }

}
