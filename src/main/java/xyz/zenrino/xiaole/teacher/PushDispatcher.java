/*
 * Opens the screen for a push message's business type after removing the notification that carried
 * it. Types 11 and 14 read a student_id from the JSON payload data, and type 13 opens user info
 * with no data. Any other type only cancels the notification.
 */
package xyz.zenrino.xiaole.teacher;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import xyz.zenrino.xiaole.base.push.NotificationPoster;
import xyz.zenrino.xiaole.base.push.PushData;
import xyz.zenrino.xiaole.homework.HomeworkActivity;
import xyz.zenrino.xiaole.teacher.student.StudentInfoActivity;
import xyz.zenrino.xiaole.teacher.user.UserInfoActivity;

public class PushDispatcher {
    /**
     * SplashActivity and TeacherApplication set this same id for push notifications, so the cancel
     * below removes the one just posted.
     */
    public static final int notifyId = 1001;

    public static void dispatch(Activity activity, PushData pushData) {
        NotificationPoster.cancel(activity.getApplicationContext(), notifyId);

        switch (pushData.getbType()) {
            case 11: {
                // fastjson's getLongValue yields 0 when student_id is absent, so the screen then
                // gets 0. Example: bData {"student_id":42} starts StudentInfoActivity with extra
                // 42.
                JSONObject jsonObject = JSON.parseObject(pushData.getbData());
                Intent intent = new Intent(activity, StudentInfoActivity.class);
                intent.putExtra("student_id", jsonObject.getLongValue("student_id"));
                activity.startActivity(intent);
            }
            break;
            case 13: {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                activity.startActivity(intent);
            }
            break;
            case 14: {
                JSONObject jsonObject = JSON.parseObject(pushData.getbData());
                Intent intent = new Intent(activity, HomeworkActivity.class);
                intent.putExtra("student_id", jsonObject.getLongValue("student_id"));
                activity.startActivity(intent);
            }
            break;
        }
    }
}
