/*
 * Process-wide registry reached through a singleton that is created on first call. It maps string
 * keys to Activity classes and action names to IntentAction handlers, and passes the user group
 * through to UserToken's default instance. getMainClass returns null until init has run, because
 * init is what stores the main class under the "mai_activity" key.
 */
package xyz.zenrino.xiaole;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import xyz.zenrino.xiaole.modle.UserToken;

public class AppContext {

    private Map<String,Class<? extends Activity>> mappings = new HashMap<>();

    private Map<String,IntentAction> intentAction = new HashMap<>();

    private static AppContext appContext;

    private AppContext()
    {

    }

    public static AppContext getAppContext()
    {
        if(appContext == null)
        {
            appContext = new AppContext();
        }
        return appContext;
    }

    public void init(int userGroup,Class<? extends Activity> mainClass)
    {
        UserToken.getDefault().setUserGroup(userGroup);
        // getMainClass reads this same literal key, so the two strings must change together.
        mappings.put("mai_activity",mainClass);
    }


    public int getUserGroup()
    {
        return UserToken.getDefault().getUserGroup();
    }

    public static final String ACTION_NEW_TASK = "new_task";

    public static final String ACTION_REPLY_TASK_TEXT = "reply_task_text";

    public static final String ACTION_REPLY_TASK_IMAGE = "reply_task_image";


    public Class getMainClass()
    {
        return mappings.get("mai_activity");
    }

    public Class<? extends Activity> getActivityClass(String keyName)
    {
        return mappings.get(keyName);
    }

    /**
     * Registering a key that already exists replaces the earlier class, and getActivityClass
     * returns null for a key never registered.
     */
    public void registerActivity(String key,Class<? extends Activity> activityClass)
    {
        mappings.put(key,activityClass);
    }

    public void registerIntentAction(String actionName,IntentAction action)
    {
        intentAction.put(actionName,action);
    }

    public void unregisterIntentAction(String actionName)
    {
        intentAction.remove(actionName);
    }

    /**
     * Returns null for a name that was never registered or has been unregistered.
     */
    public IntentAction getIntentAction(String actionName)
    {
        return intentAction.get(actionName);
    }
}
