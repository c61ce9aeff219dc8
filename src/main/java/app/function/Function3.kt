/*
 * Declares a three-parameter function type returning R, with no invoke member of its own.
 */
package app.function

interface Function3<in P1, in P2, in P3, out R> : Function<R>
