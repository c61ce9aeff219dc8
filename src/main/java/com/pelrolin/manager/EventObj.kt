/*
 * Integer event type codes, the same Int type as EventModule's eventType.
 */
package com.pelrolin.manager

object EventObj {
    /**
     * 从悬浮窗切换到内部聊天
     */
    const val CHAT_UI = 0

    /**
     * 内部聊天中设置响状态
     */
    const val SET_OUTER_VISIBLE = 1

    /**
     * 断网返回权限
     */
    const val PERMISSION = 2
}
