/*
 * Holds one permission name constant in the nested permission class.
 */
package xyz.zenrino.xiaole.teacher;

/**
 * 自动生成的用于权限认证的相关常量
 */

public final class Manifest {
    public static final class permission {
        public static final String teacher = "getui.permission.GetuiService.xyz.zenrino.xiaole.teacher";
    }
}
