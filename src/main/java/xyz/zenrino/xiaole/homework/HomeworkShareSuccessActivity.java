/*
 * Shows a share-success screen that pops a centered long toast when its views are set up and
 * closes when the back button is pressed, with no intent data read.
 */
package xyz.zenrino.xiaole.homework;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;

public class HomeworkShareSuccessActivity extends BaseActivity {
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_homework_share;
    }

    @Override
    protected void initView() {

        Toast t = Toast.makeText(this, "+10积分", Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Intent intent) {

    }

    /**
     * Starts the screen with an explicit intent and no extras.
     */
    public static void startActivty(Context c) {
        c.startActivity(new Intent(c, HomeworkShareSuccessActivity.class));
    }
}
