package xyz.zenrino.xiaole.base.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own service handed to the push SDK at initialization; it does no work itself and
 * cannot be bound.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
