/*
 * Saves and reads two first-launch flags as booleans in the private preferences file named by SP,
 * one flag for student mode and one for teacher mode. Each load defaults to true when its flag was
 * never saved, so a fresh install reads as a first launch until the matching save stores false.
 */
package xyz.zenrino.xiaole.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static final String SP = "set";

    /**
     * 学生模式是否第一次启动
     * @param context
     * @param isFirst
     */
    public static void saveStudentFirst(Context context, boolean isFirst){
        SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_student_first", isFirst);
        // commit writes on the calling thread, and its boolean success result is ignored.
        edit.commit();
    }

    public static boolean loadSutdentFirst(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return sp.getBoolean("is_student_first", true);
    }

    /**
     * 老师模式是否第一次启动
     * @param context
     * @param isFirst
     */
    public static void saveTeacherFirst(Context context, boolean isFirst){
        SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_teacher_first", isFirst);
        edit.commit();
    }

    public static boolean loadTeacherFirst(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
        return sp.getBoolean("is_teacher_first", true);
    }

}
