/*
 * Lets a trueLet or falseLet call be chained with an elseLet block.
 */
package com.pelrolin.util

interface Else {
    infix fun elseLet(elseBlock: (Boolean) -> Unit)
}
