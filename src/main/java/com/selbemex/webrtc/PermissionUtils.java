/*
 * Asks for Android runtime permissions and screen capture permission, with results delivered
 * through a ResultReceiver. requestPermissions checks each permission first. It answers at once
 * when nothing is missing, when the app targets an SDK below 23, or when no Activity is available.
 * Otherwise it attaches a headless RequestPermissionsFragment, which requests the missing
 * permissions when it resumes and reports once the user answers. The callback form wraps the
 * receiver so that only the first result reaches the caller. Screen capture uses a separate
 * fragment that launches the capture intent and stores the returned Intent in screenIntent.
 */
package com.selbemex.webrtc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * Receives the permissions and a grant result for each one, in the same order.
     */
    public interface Callback {
        void invoke(String[] permissions, int[] grantResults);
    }

    /**
     * Has no UI. Its arguments carry the request code, the receiver and the permission names, and
     * are read in both onResume and the result callback.
     */
    public static class RequestPermissionsFragment
            extends Fragment {

        @TargetApi(23)
        private void checkSelfPermissions(boolean requestPermissions) {
            // When the fragment has no Activity, every result stays 0 and nothing is requested, so
            // the current results are reported at once.
            final Bundle args = getArguments();

            final String[] permissions = args.getStringArray(PERMISSIONS);
            final int permissionCount = permissions.length;
            final Context context = getActivity();
            final int[] grantResults = new int[permissionCount];
            final List<String> permissionsToRequest = new ArrayList<>();

            if (context != null) {
                for (int i = 0; i < permissionCount; ++i) {
                    String permission = permissions[i];

                    int r = context.checkSelfPermission(permission);
                    grantResults[i] = r;
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(permission);
                    }
                }
            }

            final int requestCode = args.getInt(REQUEST_CODE, 0);

            // The fragment is removed before the result is sent. When called with false, the
            // results are sent even if some permissions are still denied.
            if (permissionsToRequest.isEmpty() || !requestPermissions) {
                finish();

                ResultReceiver resultReceiver
                        = (ResultReceiver) args.getParcelable(RESULT_RECEIVER);

                send(resultReceiver, requestCode, permissions, grantResults);
            } else {
                requestPermissions(
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        requestCode);
            }
        }

        private void finish() {
            Activity activity = getActivity();

            if (activity != null) {
                activity.getFragmentManager()
                        .beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(
                int requestCode,
                String[] permissions,
                int[] grantResults) {
            Bundle args = getArguments();

            // A result with a different code belongs to another request and is ignored.
            if (args.getInt(REQUEST_CODE, 0) != requestCode)
                return;

            // Empty arrays mean the dialog was dismissed without an answer. The whole request
            // starts over under a new request code, with the same receiver.
            if (permissions.length == 0 || grantResults.length == 0) {
                // Aborted. Retry.
                Activity activity = getActivity();

                finish();
                PermissionUtils
                        .requestPermissions(
                                activity,
                                args.getStringArray(PERMISSIONS),
                                (ResultReceiver) args.getParcelable(RESULT_RECEIVER));
            } else {
                // The user may have granted some of the requested permissions. Let the request
                // initiator decide what to do about it.
                checkSelfPermissions(/* requestPermissions */ false);
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // Runs on every resume, which makes the request once the fragment is attached.
            checkSelfPermissions(/* requestPermissions */ true);
        }
    }

    private static final String GRANT_RESULTS = "GRANT_RESULT";

    private static final String PERMISSIONS = "PERMISSION";

    private static final String REQUEST_CODE = "REQUEST_CODE";

    private static final String RESULT_RECEIVER = "RESULT_RECEIVER";

    /**
     * A shared counter. Each call to requestPermissions takes the next value, so every fragment
     * tag and result code is distinct.
     */
    private static int requestCode = 0;

    /**
     * Holds the data Intent from the last screen capture result. It is overwritten each time,
     * including when the user declined.
     */
    public static Intent screenIntent = null;
    /**
     * Returns null for any non-Activity context, such as an application context.
     */
    private static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    /**
     * Sends the results checked so far, without waiting for the host to resume or asking the user.
     */
    private static void maybeRequestPermissionsOnHostResume(
            String[] permissions,
            int[] grantResults,
            ResultReceiver resultReceiver,
            int requestCode) {

        send(resultReceiver, requestCode, permissions, grantResults);
    }

    private static void requestPermissions(
            Context context,
            String[] permissions,
            ResultReceiver resultReceiver) {

        // With a null context the loop is skipped and allGranted stays true. The short-circuit in
        // the check below then keeps context from being dereferenced, and all-zero results are
        // sent.
        int permissionCount = permissions.length;
        int[] grantResults = new int[permissionCount];
        boolean allGranted = true;

        if (context != null) {
            for (int i = 0; i < permissionCount; ++i) {
                int r = ContextCompat.checkSelfPermission(context, permissions[i]);
                grantResults[i] = r;
                if (r != PackageManager.PERMISSION_GRANTED)
                    allGranted = false;
            }
        }

        // Pre-increments, so the first request uses code 1.
        int requestCode = ++PermissionUtils.requestCode;
        Activity activity;

        if (allGranted || context.getApplicationInfo().targetSdkVersion < 23) {
            send(resultReceiver, requestCode, permissions, grantResults);
        }
        else if ((activity = getActivity(context)) == null) {
            maybeRequestPermissionsOnHostResume(
                    permissions,
                    grantResults,
                    resultReceiver,
                    requestCode);
        }
        else {
            Bundle args = new Bundle();

            args.putInt(REQUEST_CODE, requestCode);
            args.putParcelable(RESULT_RECEIVER, resultReceiver);
            args.putStringArray(PERMISSIONS, permissions);

            FragmentManager fragmentManager = activity.getFragmentManager();
            // For example, request code 3 gives the class name followed by "-3", so overlapping
            // requests get separate fragments.
            String fragmentTag
                    = RequestPermissionsFragment.class.getName()
                    + "-" + requestCode;
            Fragment fragment = new RequestPermissionsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            fragment.setArguments(args);
            transaction = transaction.add(fragment, fragmentTag);
            try {
                transaction.commit();
            } catch (IllegalStateException t) {
                maybeRequestPermissionsOnHostResume(
                        permissions,
                        grantResults,
                        resultReceiver,
                        requestCode);
            }
        }
    }

    /**
     * A non-Activity context gets no result at all, so the receiver may never be called; a failed
     * commit is printed and reported to the receiver as RESULT_CANCELED.
     */
    public static void requestScreenPermission(Context context, ResultReceiver resultReceiver) {
        Bundle args = new Bundle();
        args.putParcelable(RESULT_RECEIVER, resultReceiver);
        Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        Fragment fragment = new RequestScreenPermissionFragment();
        fragment.setArguments(args);
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Uses a fixed tag, unlike permission requests, so every screen request's fragment shares
        // one tag.
        String fragmentTag = RequestScreenPermissionFragment.class.getName() + "-" + 123456;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction = transaction.add(fragment, fragmentTag);
        try {
            transaction.commit();
        } catch (IllegalStateException t) {
            System.out.println("requestScreenPermission transition failed.");
            resultReceiver.send(Activity.RESULT_CANCELED, null);
        }
    }

    public static class RequestScreenPermissionFragment extends Fragment {
        private static final int SCREEN_REQUEST_CODE = 1000;
        private MediaProjectionManager mProjectionManager;
        /**
         * Detaches this fragment from its Activity, tolerating a saved state.
         */
        private void finish() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.getFragmentManager()
                        .beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the capture request code is handled. Any other code is logged, and the receiver
            // is not called.
            switch (requestCode) {
                case SCREEN_REQUEST_CODE:
                    screenIntent = data;
                    Log.d(TAG, "Request Screen Permission successful!");
                    finish();
                    Bundle args = getArguments();
                    ResultReceiver resultReceiver = args.getParcelable(RESULT_RECEIVER);
                    // The receiver gets the raw Activity result code, such as RESULT_OK or
                    // RESULT_CANCELED, with no data bundle.
                    resultReceiver.send(resultCode, null);
                    break;
                default:
                    Log.e(TAG, "Unknown request code: " + requestCode);
            }
        }

        @TargetApi(21)
        @Override
        public void onResume() {
            super.onResume();

            // Runs on each resume, launching the system capture consent screen with request code
            // 1000.
            mProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), SCREEN_REQUEST_CODE);
        }
    }

    /**
     * The receiver's result code carries the request code, and the bundle holds both arrays under
     * the PERMISSIONS and GRANT_RESULTS keys.
     */
    private static void send(
            ResultReceiver resultReceiver,
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        Bundle resultData = new Bundle();

        resultData.putStringArray(PERMISSIONS, permissions);
        resultData.putIntArray(GRANT_RESULTS, grantResults);
        resultReceiver.send(requestCode, resultData);
    }

    /**
     * The receiver posts to the main looper, so the callback always runs on the main thread. The
     * request code in resultCode is not used.
     */
    public static void requestPermissions(
            Context context,
            String[] permissions,
            final Callback callback) {
        requestPermissions(
                context,
                permissions,
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    private boolean resultReceived = false;

                    @Override
                    protected void onReceiveResult(
                            int resultCode,
                            Bundle resultData) {
                        // A retried request can reach this receiver more than once. Only the first
                        // result is passed on, and later ones are only logged.
                        if (resultReceived) {
                            Log.w(
                                    "PermissionUtils",
                                    "PermissionUtils.ResultReceiver.onReceiveResult invoked more than once!");
                        } else {
                            resultReceived = true;
                            callback.invoke(
                                    resultData.getStringArray(PERMISSIONS),
                                    resultData.getIntArray(GRANT_RESULTS));
                        }
                    }
                });
    }
}
