package com.pelrolin.bean

/**
 * Per its comment, reason carries the requester's nickname, and value allows or refuses.
 */
data class PrivateMessage(
    /**
     * 必选, 私聊请求参会者的
     * participant id
     */
    val requester: String,

    /**
     * 必选, 私聊请求参会
     * 者的昵称
     */
    val reason: String,

    /**
     * 必选, 私聊请求参会
     * 者允许/拒绝私聊
     */
    val value: Int
)
