// Stand-in for the loginshare library's Messager (see the class comment).
package com.blackchopper.loginshare.messager;

/**
 * Stand-in for the loginshare library's Messager, which relays WeChat responses to registered
 * handlers. No WeChat client answers here, so there is nothing to relay and registrations are not
 * kept.
 */
public class Messager {
    private static Messager instance;

    public static synchronized Messager getInstance() {
        if (instance == null) {
            instance = new Messager();
        }
        return instance;
    }

    public void register(Object receiver) {
    }

    public void unRegister(Object receiver) {
    }
}
