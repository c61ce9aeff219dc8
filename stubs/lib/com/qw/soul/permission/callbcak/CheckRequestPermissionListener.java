// Stand-in for SoulPermission (com.qw.soul.permission; the package is spelled "callbcak" upstream).
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionListener {
    void onPermissionOk(Permission permission);

    void onPermissionDenied(Permission permission);
}
