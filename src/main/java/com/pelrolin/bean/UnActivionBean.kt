/*
 * Mutable record of one account entry; numeric fields start at -1, text fields empty, and isShow
 * starts true.
 */
package com.pelrolin.bean

class UnActivionBean {
    var companyId: Int = -1
    var companyName: String = ""
    var createTime: String = ""
    var csId: Int = -1
    var email: String = ""
    var id: Int = -1
    var partnerId: Int = -1
    var phone: String = ""
    var state: Int = -1
    var trueName: String = ""
    var userName: String = ""
    var isShow: Boolean = true

    override fun toString(): String {
        // Prints only the real name and the isShow flag.
        return "$trueName $isShow"
    }
}
