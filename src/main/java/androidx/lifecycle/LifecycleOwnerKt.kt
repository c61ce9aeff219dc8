/*
 * Gives a LifecycleOwner the scope of its lifecycle.
 */
package androidx.lifecycle

val LifecycleOwner.lifecycleCoroutineScope: LifecycleCoroutineScopeBase
    get() = lifecycle.coroutineScope
