package com.pelrolin.parser

/*手机登录*/
data class LoginSmsModel(
    var phone:String = "",
    var smsCode:String = "",
    var domain:String = "",
    /*昵称*/
    var nickname:String = "",
    /*密码*/
    var password:String = ""
)
