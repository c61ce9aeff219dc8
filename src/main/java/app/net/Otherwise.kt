/*
 * Declares one callback that hands a Boolean to a block.
 */
package app.net

interface Otherwise {
    fun otherwise(block: (Boolean) -> Unit)
}
