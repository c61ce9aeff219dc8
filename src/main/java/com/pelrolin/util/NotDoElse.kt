package com.pelrolin.util

/**
 * Else that runs nothing.
 */
class NotDoElse(private val value: Boolean) : Else {
    /**
     * elseBlock is never invoked.
     */
    override fun elseLet(elseBlock: (Boolean) -> Unit) {
        return
    }
}
