/*
 * Empty abstract base type; taskimpl.Task must extend it, because TaskCompletionSource returns one
 * as this type.
 */
package tasks;

public abstract class Task<TResult> {
}
