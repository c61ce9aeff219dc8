package com.pelrolin.util

import app.net.StringUtils

/** 密码规则：只能由字母和数字组成（与 StringUtils.isAlphanumeric 同一规则）。 */
object PwdUtil {
    @JvmStatic
    fun isLetterOrDigit(pwd: String): Boolean = StringUtils.isAlphanumeric(pwd)
}
