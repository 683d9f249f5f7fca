/*
 * Tells whether the app holds one permission by checking it for the current process id and user
 * id.
 */
package com.nortevan.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class Permission {
    /**
     * @return whether the app holds the permission
     */
    public static boolean checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
