/*
 * Holds a boolean condition and implements Otherwise with an empty otherwise.
 */
package app.net

 class ConditionalBranch(private val condition : Boolean) : Otherwise {
    override fun otherwise(elseBlock: (Boolean) -> Unit) {
    }
}
