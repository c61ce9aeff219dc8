/*
 * Stand-in for Huawei HMS ScanKit (com.huawei.hms.scankit / com.huawei.hms.ml.scan): not served by
 * any registry. Opens the scan screen; its result (an HmsScan under "SCAN_RESULT") comes to the
 * activity's onActivityResult under requestCode.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class)
                .putExtra(ScanKitActivity.EXTRA_SCAN_TYPES, options == null ? 0 : options.scanTypes), requestCode);
        return 0;
    }
}
