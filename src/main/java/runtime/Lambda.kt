/*
 * A serializable function base with a fixed arity, whose toString delegates to LambdaRenderer.
 */
package runtime

import java.io.Serializable

abstract class Lambda<out R>(override val arity: Int) : FunctionWithArity<R>, Serializable {

    override fun toString(): String = LambdaRenderer.renderLambdaToString(this)
}
