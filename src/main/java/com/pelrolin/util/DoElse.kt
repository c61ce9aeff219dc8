package com.pelrolin.util

/**
 * Else that runs its block with the checked value (the branch trueLet/falseLet did not take).
 */
class DoElse(private val value: Boolean) : Else {
    override fun elseLet(elseBlock: (Boolean) -> Unit) {
        elseBlock(value)
    }
}
