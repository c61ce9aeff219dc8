/*
 * Serializable launch settings for joining a meeting by password: server host, HTTP and HTTPS
 * ports, meeting number, PIN, subject, login type and credentials; type picks one of the
 * companion's launch modes.
 */
package com.pelrolin.parser

import java.io.Serializable

/*
 * 密码入会
 */
class LaunchParamModule : Serializable {
    /*--------------------服务器地址配置---------------------*/
    /*服务器地址*/
    var host: String? = null
    /*音视频链接码*/
    var mrnum: String? = null
    /*会议密码*/
    var mrpin: String? = null
    /*会议主题*/
    var subject: String? = null
    /*http端口号*/
    var http_port: String? = null
    /*https端口号*/
    var https_port: String? = null
    /*登录类型*/
    var type: Int = 0
    /*动态口令登录信息*/
    var code: String? = null
    /*第三方登录认证key*/
    var appkey: String? = null


    /**
     * Lists all nine fields, including mrpin, code and appkey.
     */
    override fun toString(): String {
        return "LaunchParamModule(host=$host, mrnum=$mrnum, mrpin=$mrpin, subject=$subject, http_port=$http_port, https_port=$https_port, type=$type, code=$code, appkey=$appkey)"
    }

    /**
     * type defaults to 0, which matches none of JUST_LAUNCH (1), LAUNCH_LOGIN (2) or
     * JOIN_CONFERENCEE (3).
     */
    companion object {
        /*单独登录*/
        val JUST_LAUNCH = 1

        /*登录并进入*/
        val LAUNCH_LOGIN = 2

        /*进入会议*/
        val JOIN_CONFERENCEE = 3

        /*SDK 配置key*/
        val ZHONGTIE = "YOUR_SDK_KEY"
    }
}
