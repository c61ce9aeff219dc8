/*
 * Declares Reflections as a singleton object with no members.
 */
package runtime

object Reflections {

}
