/*
 * Checks the main screen's tabs after login: which tab is selected, which fragment in the
 * container is shown, and that switching tabs keeps the same fragment instance and its state. The
 * recorder tab opens its own activity and leaves the current tab as it was. The shown helper
 * flushes pending fragment transactions, then finds the single fragment in the container that is
 * not hidden.
 */
package xyz.zenrino.xiaole.teacher;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import xyz.zenrino.xiaole.AppContext;
import xyz.zenrino.xiaole.JobTest;
import xyz.zenrino.xiaole.homework.HomeWorkFragment;
import xyz.zenrino.xiaole.puku.PuKuFragment;
import xyz.zenrino.xiaole.teacher.user.UserFragment;
import xyz.zenrino.xiaole.video.XiaoleRecorderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The main tabs after login.
 */
public class MainTabsTest extends JobTest {

    @Test
    public void tabs() throws Exception {
        signIn();
        // as LoginActivity.goMainView opens it
        MainActivity main = main(new Intent(RuntimeEnvironment.getApplication(), AppContext.getAppContext().getMainClass()));
        assertTrue(main.findViewById(R.id.tab_puku).isSelected());
        assertEquals(PuKuFragment.class, shown(main).getClass());

        click(main, R.id.tab_homework);
        Fragment homework = shown(main);
        assertEquals(HomeWorkFragment.class, homework.getClass());
        // Select mode on the homework tab turns the button text to 取消.
        click(main, R.id.select);
        assertEquals("取消", text(main, R.id.select));

        click(main, R.id.tab_user);
        assertEquals(UserFragment.class, shown(main).getClass());
        assertTrue(main.findViewById(R.id.tab_user).isSelected());

        click(main, R.id.tab_homework);
        // Coming back to homework returns the same fragment, still in select mode, so the tabs
        // hide and show fragments rather than replace them.
        assertSame(homework, shown(main));
        assertEquals("取消", text(main, R.id.select));

        // The recorder tab only starts XiaoleRecorderActivity. The homework tab and its fragment
        // stay selected and shown.
        click(main, R.id.tab_recorder);
        next(XiaoleRecorderActivity.class);
        assertTrue(main.findViewById(R.id.tab_homework).isSelected());
        assertFalse(main.findViewById(R.id.tab_recorder).isSelected());
        assertSame(homework, shown(main));
    }

    /** The one fragment of the container that is not hidden. */
    private static Fragment shown(MainActivity main) throws Exception {
        // executePendingTransactions returns true while it still ran something, so the loop waits
        // until no transaction is pending.
        waitUntil(() -> !main.getSupportFragmentManager().executePendingTransactions());
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                // A second visible fragment in the container fails the test. If none is visible,
                // null is returned.
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }
}
