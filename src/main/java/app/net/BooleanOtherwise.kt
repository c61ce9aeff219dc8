/*
 * Implements Otherwise by passing its stored Boolean straight to the block.
 */
package app.net

class BooleanOtherwise(private val value:Boolean):Otherwise {
    override fun otherwise(elseBlock: (Boolean) -> Unit) {
        elseBlock(value)
    }
}
