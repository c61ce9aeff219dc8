package androidx.lifecycle

import coroutines.CoroutineScope

/**
 * Public return type of the lifecycle scope accessors, hiding the implementation class.
 */
abstract class LifecycleCoroutineScopeBase : CoroutineScope
