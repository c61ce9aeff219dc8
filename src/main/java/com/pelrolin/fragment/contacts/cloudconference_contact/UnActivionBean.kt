/*
 * Holds one invitation record parsed from the server's JSON, with an isShow flag for search and a
 * toString giving the name and that flag.
 */
package com.pelrolin.fragment.contacts.cloudconference_contact

class UnActivionBean {
    var companyId = -1
    var companyName = ""
    var createTime = ""
    var csId = -1
    var email = ""
    var id = -1
    var partnerId = -1
    var phone = ""
    var state = -1
    var trueName = ""
    var userName = ""
    var isShow=true
    override fun toString(): String {
        return trueName+" "+isShow
    }
}
