/*
 * Coroutine scope type returned by the lifecycle extension properties.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

abstract class LifecycleCoroutineScopeBase : CoroutineScope
