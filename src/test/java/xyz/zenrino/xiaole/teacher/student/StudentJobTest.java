/*
 * Drives the teacher app's student screens through Robolectric against the in-process
 * BackendServer. myStudents reaches the list from the main screen's homework tab. row polls find
 * until a named row has been laid out. appointed scans the server's "appoints" table under that
 * list's lock. One test opens a listed student's profile, agrees to a pending request, and expects
 * the student in the list afterwards. The other refuses a request, expects no appoint row at
 * status 1 or 2 for that student, and expects StudentInfoActivity to finish when it has no
 * student_id extra or has 0.
 */
package xyz.zenrino.xiaole.teacher.student;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import server.BackendServer;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.teacher.MainActivity;
import xyz.zenrino.xiaole.teacher.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My students, a student's profile, and agreeing to or refusing pending requests. A row's
 * new-homework and homework buttons are driven in the homework tests.
 */
public class StudentJobTest extends JobTest {

    /** The homework tab's top-right button opens my students, as the app does. */
    private static MyStudentActivity myStudents() throws Exception {
        MainActivity main = main();
        click(main, R.id.tab_homework);
        // teacher_btn is looked up only after the tab switch has put it in place; clicking earlier
        // would find no view to click.
        waitUntil(() -> main.findViewById(R.id.teacher_btn) != null);
        click(main, R.id.teacher_btn);
        return next(MyStudentActivity.class);
    }

    /** The laid-out row whose name view shows the name, or null. */
    private static View find(RecyclerView list, int nameId, String name) {
        // Laying out first makes getChildCount reflect the adapter's rows; an unlaid list can have
        // no children even when data has loaded.
        layOut(list);
        for (int k = 0; k < list.getChildCount(); k++) {
            if (name.equals(text(list.getChildAt(k), nameId))) return list.getChildAt(k);
        }
        return null;
    }

    /**
     * Polls until the row appears, then calls find again so the returned view comes from the
     * latest layout pass.
     */
    private static View row(RecyclerView list, int nameId, String name) throws Exception {
        waitUntil(() -> find(list, nameId, name) != null);
        return find(list, nameId, name);
    }

    private static boolean appointed(long student, long status) {
        // The server's row list is iterated while holding its own monitor, the same lock the other
        // checks take when they read server tables.
        synchronized (BackendServer.rows("appoints")) {
            for (Map<String, Object> a : BackendServer.rows("appoints")) {
                // Ids and statuses are compared through Number.longValue, so a row holding either
                // Integer or Long matches.
                if (((Number) a.get("student_id")).longValue() == student && ((Number) a.get("status")).longValue() == status) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void studentsProfileAndAgree() throws Exception {
        signIn();
        MyStudentActivity students = myStudents();
        View first = row(students.findViewById(R.id.recycleview), R.id.stu_name, "小明");

        assertTrue(first.findViewById(R.id.stu_pic).performClick());
        StudentInfoActivity info = next(StudentInfoActivity.class);
        waitUntil(() -> "小明".equals(text(info, R.id.name)));
        assertEquals("学琴两年", text(info, R.id.desc));

        // Goes back to the students screen, which stays open under the profile, to reach the
        // pending requests.
        click(students, R.id.stu_appoint);
        AppointingStudentActivity requests = next(AppointingStudentActivity.class);
        RecyclerView list = requests.findViewById(R.id.recycleview);
        View request = row(list, R.id.user_name, "小刚");
        assertEquals("验证消息：老师您好，我想报名钢琴课", text(request, R.id.appointing_des));
        assertTrue(request.findViewById(R.id.agree).performClick());
        waitForToast("提交成功");
        // An agreed request must leave the pending list; find runs layOut again on each poll, so
        // the removal is seen.
        waitUntil(() -> find(list, R.id.user_name, "小刚") == null);
        // Agreeing must leave student 13 with an appoint row whose status is 2.
        assertTrue(appointed(13, 2));

        // A fresh my-students screen must now list the newly agreed student.
        row(myStudents().findViewById(R.id.recycleview), R.id.stu_name, "小刚");
    }

    @Test
    public void refuseDropsTheRequestAndInfoNeedsAnId() throws Exception {
        signIn();
        // Built directly rather than navigated to, so only the refusal path is exercised.
        AppointingStudentActivity requests = Robolectric.buildActivity(AppointingStudentActivity.class).setup().get();
        RecyclerView list = requests.findViewById(R.id.recycleview);
        assertTrue(row(list, R.id.user_name, "小丽").findViewById(R.id.confuse).performClick());
        waitForToast("提交成功");
        waitUntil(() -> find(list, R.id.user_name, "小丽") == null);
        // After refusal, student 14 has no appoint row at status 1 or 2.
        assertTrue(!appointed(14, 1) && !appointed(14, 2));
        RecyclerView mine = myStudents().findViewById(R.id.recycleview);
        row(mine, R.id.stu_name, "小红");
        // row has already laid out the list here, so a null from find means the refused student is
        // really absent.
        assertEquals(null, find(mine, R.id.stu_name, "小丽"));

        // With no student_id extra, and with 0, the profile screen must finish during setup.
        assertTrue(Robolectric.buildActivity(StudentInfoActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(StudentInfoActivity.class, new Intent().putExtra("student_id", 0L))
                .setup().get().isFinishing());
    }

    private static String text(View view, int id) {
        // The id must name a TextView inside the given view, or the cast fails.
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
