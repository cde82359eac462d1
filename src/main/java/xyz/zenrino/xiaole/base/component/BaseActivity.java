/*
 * Base for screens. onCreate records the activity in ActivityStack, sets the layout from
 * getLayoutRes, then calls initView and initData in that order, so views exist before data is
 * bound to them. onDestroy removes the activity from the stack. onNewIntent replaces the stored
 * intent and runs initData again.
 */
package xyz.zenrino.xiaole.base.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import xyz.zenrino.xiaole.base.utils.IXLogger;
import xyz.zenrino.xiaole.base.utils.SystemLogger;

public abstract class BaseActivity extends AppCompatActivity {

    private IXLogger logger;

    private boolean isDestroyed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        isDestroyed = false;
        super.onCreate(savedInstanceState);
        ActivityStack.pushActtivty(this);
        // Any exception from setup is printed and the activity finishes, so no partly built screen
        // stays open.
        try {
            // A subclass that returns 0 gets no setContentView call.
            if (getLayoutRes() != 0) {
                setContentView(getLayoutRes());
            }
            initView();
            initData(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        ActivityStack.popActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Calling setIntent first makes later getIntent calls return the new intent instead of the
        // launching one.
        setIntent(intent);
        initData(intent);
    }

    protected BasePresenter getPresenter()
    {
        // Subclasses that have no presenter keep this null default.
        return null;
    }


    protected IXLogger getLogger() {
        if (logger == null) {
            // Built on first use and tagged with the concrete subclass's simple name.
            logger = new SystemLogger(getClass().getSimpleName());
        }
        return logger;
    }


    protected abstract int getLayoutRes();

    protected abstract void initView();

    protected abstract void initData(Intent intent);

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }
}
