// Stand-in for xUtils' annotation-driven view injection (see the class comment).
package com.lidroid.xutils;

import android.app.Activity;

/**
 * Stand-in for xUtils' annotation-driven view injection. The only caller's class has no
 * injection annotations, so there is nothing to inject.
 */
public class ViewUtils {
    public static void inject(Activity activity) {
    }
}
