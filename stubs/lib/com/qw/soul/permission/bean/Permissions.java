// Stand-in for SoulPermission (com.qw.soul.permission): the permissions one request asks for.
package com.qw.soul.permission.bean;

public class Permissions {
    private final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names.clone());
    }

    public String[] getPermissionsString() {
        return names.clone();
    }
}
