/*
 * Handler for a named action, stored by name in AppContext and given a context and a data bundle.
 */
package xyz.zenrino.xiaole;

import android.content.Context;
import android.os.Bundle;

public interface IntentAction {
    void processIntent(Context context, Bundle data);
}
