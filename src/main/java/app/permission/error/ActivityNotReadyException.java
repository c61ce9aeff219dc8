/*
 * Exception types raised when an Android context can't be obtained for a permission request.
 */
package app.permission.error;

/**
 * 抛在 context 是 activity时,activity 未存在，即activity未初始化
 *
 */
public class ActivityNotReadyException extends IllegalStateException {
    public ActivityNotReadyException() {
        super(" activity did not existence, check your app status before use soulPermission");
    }
}
