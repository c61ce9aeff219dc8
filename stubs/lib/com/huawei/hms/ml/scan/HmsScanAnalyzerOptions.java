/*
 * Stand-in for Huawei HMS ScanKit (com.huawei.hms.scankit / com.huawei.hms.ml.scan): not served by
 * any registry. Which code types a scan looks for.
 */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int scanTypes;

    private HmsScanAnalyzerOptions(int scanTypes) {
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private int scanTypes = HmsScanBase.QRCODE_SCAN_TYPE;

        public Creator setHmsScanTypes(int type) {
            this.scanTypes = type;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes);
        }
    }
}
