/*
 * Exception type raised when automatic setup can't supply a context; its message asks for explicit
 * initialization.
 */
package app.permission.error;

/**
 * @Description：SoulPermission自动初始化提供context时的异常描述类
 *
 */
public class AutoInitFailedException extends IllegalStateException {
    public AutoInitFailedException() {
        super("auto init failed ,you need invoke SoulPermission.init() in your application");
    }
}
