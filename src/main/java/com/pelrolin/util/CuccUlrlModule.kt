/*
 * Holds one server entry: a display name, an address, HTTP and HTTPS ports, an OEM id and a login
 * domain, plus a selection flag. The constructor sets every field except isSelect, which starts
 * false.
 */
package com.pelrolin.util

class CuccUlrlModule {
    constructor(
        name: String,
        url: String,
        httpPoint: String,
        httpsPoint: String,
        oemId: String,
        domain: String
    ) {
        this.server_name = name
        this.server_addr = url
        this.http_port = httpPoint
        this.https_port = httpsPoint
        this.oem_id = oemId
        this.login_domain = domain
    }

    var server_name = ""
    var server_addr = ""
    var http_port = ""
    var https_port = ""
    var oem_id = ""
    var login_domain = ""
    var isSelect = false
}
