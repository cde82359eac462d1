// Stand-in for the loginshare library's platform type (see the class comment).
package com.blackchopper.loginshare.model;

/**
 * Stand-in for the loginshare library's platform type.
 */
public enum Type {
    QQ,
    Wechat,
    Weibo
}
