package com.blackchopper.loginshare.messager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the loginshare library's Messager, which relays WeChat responses to registered
 * handlers. No WeChat client answers here, so it only keeps the registrations.
 */
public class Messager {
    private static Messager instance;

    private final List<Object> receivers = new ArrayList<>();

    public static synchronized Messager getInstance() {
        if (instance == null) {
            instance = new Messager();
        }
        return instance;
    }

    public void register(Object receiver) {
        receivers.add(receiver);
    }

    public void unRegister(Object receiver) {
        receivers.remove(receiver);
    }
}
