package com.pelrolin.parser

import com.selbemex.entities.Participant

/*
 *用来标记 meet 聊天空间会话 选择会话 选择用户 数据模型
 */
data class ChatSearchModel(
        var hasCheck:Boolean,
        val participant:Participant
)
