/*
 * Implements IXLogger by forwarding each message to android.util.Log under the tag given at
 * construction. When BuildConfig.DEBUG is false, every call does nothing.
 */
package xyz.zenrino.xiaole.base.utils;

import android.util.Log;

import xyz.zenrino.xiaole.base.BuildConfig;

public class SystemLogger implements IXLogger{

    private String tag;

    public SystemLogger(String tag){
        this.tag = tag;
    }

    @Override
    public void logI(String message) {
        if(BuildConfig.DEBUG){
            Log.i(tag, message);
        }
    }

    @Override
    public void logW(String message) {
        if(BuildConfig.DEBUG){
            Log.w(tag, message);
        }
    }

    @Override
    public void logE(String message) {
        if(BuildConfig.DEBUG){
            Log.e(tag, message);
        }
    }
}
