// Stand-in for SoulPermission (com.qw.soul.permission): one runtime permission and whether it is granted.
package com.qw.soul.permission.bean;

import android.app.Activity;
import android.content.pm.PackageManager;

public class Permission {
    public final String permissionName;
    public final int grantResult;
    private final Activity activity;

    public Permission(String permissionName, int grantResult, Activity activity) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
        this.activity = activity;
    }

    public boolean isGranted() {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /** true while the system would still ask again (the user has not chosen "don't ask again"). */
    public boolean shouldRationale() {
        return activity != null && activity.shouldShowRequestPermissionRationale(permissionName);
    }
}
