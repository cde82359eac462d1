/*
 * Runs the app from its launcher intent against the test backend and prints each screen the app
 * opens on its own, following intents until none arrives within ten seconds.
 */
package xyz.zenrino.xiaole.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import xyz.zenrino.xiaole.JobTest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -q -B test -Dtest=AppStart): launches SplashActivity as the launcher does,
 * against the backend replacement, and prints each screen the app then opens by itself.
 */
public class AppStart extends JobTest {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName() + " (backend " + host + ")");
        // Advances the main looper clock by 2.5 s so that work the splash screen posts with a
        // delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        while (true) {
            Intent intent = null;
            // Each screen gets up to ten seconds of wall time to start another. If none starts,
            // the test returns, so it ends as soon as the app stops moving on by itself.
            long end = System.currentTimeMillis() + 10000;
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(10);
            }
            if (intent == null) {
                return;
            }
            // Builds whichever activity the intent names and gives it that intent, so its extras
            // reach the new screen.
            screen = (Activity) Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Only the welcome screen has this pager. For it, the print adds the page count and
            // the urls extra it was started with.
            ViewPager pager = screen.findViewById(xyz.zenrino.xiaole.R.id.welcome_pager);
            System.out.println("screen: " + screen.getClass().getSimpleName()
                    + (pager != null ? " (" + pager.getAdapter().getCount() + " advert pages " + intent.getStringArrayListExtra("urls") + ")" : ""));
        }
    }
}
