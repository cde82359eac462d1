/*
 * Static record of live activities in creation order, filled and emptied by BaseActivity's
 * onCreate and onDestroy.
 */
package xyz.zenrino.xiaole.base.component;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static Stack<Activity> activityStack = new Stack<>();

    public static void pushActtivty(Activity activity)
    {
        activityStack.push(activity);
    }

    public static void popActivity(Activity activity)
    {
        // Removes the given activity wherever it sits, not only from the top.
        activityStack.remove(activity);
    }

    public static Activity topActivity()
    {
        // Throws NoSuchElementException when no activity is recorded.
        return activityStack.lastElement();
    }
}
