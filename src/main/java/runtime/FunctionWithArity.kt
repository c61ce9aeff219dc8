/*
 * A Function type that also reports its parameter count through arity.
 */
package runtime

interface FunctionWithArity<out R> : Function<R> {
    val arity: Int
}
