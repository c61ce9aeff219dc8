// Stand-in for SoulPermission (com.qw.soul.permission): checks runtime permissions and asks the user for the
// missing ones from the activity on top (followed through the application's activity callbacks after init),
// receiving the answer in a headless fragment; then tells the listener which were granted or refused.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class SoulPermission {
    private static final String FRAGMENT_TAG = "soul.permission.request";
    private static SoulPermission instance;

    private Application application;
    private Activity top;

    public static synchronized SoulPermission getInstance() {
        if (instance == null) {
            instance = new SoulPermission();
        }
        return instance;
    }

    /** Follows the activities of the application, so requests go to the one on top. */
    public static void init(Application application) {
        SoulPermission soul = getInstance();
        soul.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                soul.top = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                soul.top = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (soul.top == activity) {
                    soul.top = null;
                }
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (!granted(name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(result(names, new int[names.length]));
            return;
        }
        request(missing.toArray(new String[0]), (asked, results) -> {
            List<Permission> refused = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(new Permission(asked[i], results[i], top));
                }
            }
            if (refused.isEmpty()) {
                listener.onAllPermissionOk(result(names, new int[names.length]));
            } else {
                listener.onPermissionDenied(refused.toArray(new Permission[0]));
            }
        });
    }

    public void checkAndRequestPermission(String name, CheckRequestPermissionListener listener) {
        checkAndRequestPermissions(Permissions.build(name), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                listener.onPermissionOk(allPermissions[0]);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                listener.onPermissionDenied(refusedPermissions[0]);
            }
        });
    }

    /** Opens the system settings page of this application. */
    public void goApplicationSettings() {
        android.content.Context context = top != null ? top : application;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private boolean granted(String name) {
        android.content.Context context = top != null ? top : application;
        return context != null && context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    private Permission[] result(String[] names, int[] results) {
        Permission[] out = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            out[i] = new Permission(names[i], results[i], top);
        }
        return out;
    }

    interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    private void request(String[] names, ResultCallback callback) {
        Activity activity = top;
        if (activity == null || activity.isFinishing()) {
            int[] denied = new int[names.length];
            java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            callback.onResult(names, denied);
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        fragment.ask(names, callback);
    }

    /** Headless fragment that asks and receives the answer. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5001;
        private ResultCallback callback;

        void ask(String[] names, ResultCallback callback) {
            this.callback = callback;
            requestPermissions(names, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE && callback != null) {
                ResultCallback c = callback;
                callback = null;
                c.onResult(permissions, grantResults);
            }
        }
    }
}
