/*
 * Wraps a single immutable Int value in its own object.
 */
package app.meeting

class IntHolder(val value: Int)
