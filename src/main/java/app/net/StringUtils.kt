/*
 * Returns true only for a non-empty string made solely of ASCII letters and digits; "é1" passes
 * the any check but fails the regex.
 */
package app.net

class StringUtils {
    companion object {
        fun isAlphanumeric(str: String): Boolean {
            if (!str.any { it.isLetterOrDigit() }) {
                return false // 返回 false 如果字符串中没有字母或数字
            }
            // 简单的正则表达式检查，只允许字母和数字
            return str.matches("^[a-zA-Z0-9]+$".toRegex())
        }
    }
}
