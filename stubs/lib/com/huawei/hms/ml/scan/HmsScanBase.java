/*
 * Stand-in for Huawei HMS ScanKit (com.huawei.hms.scankit / com.huawei.hms.ml.scan): not served by
 * any registry. The code types a scan can look for.
 */
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
}
