/*
 * Lazily creates one scope per Lifecycle, using SupervisorJob and Dispatchers.Main.immediate. The
 * compare-and-set loop makes racing callers share one instance, and only the winner calls
 * register.
 */
package androidx.lifecycle

import coroutines.Dispatchers
import coroutines.SupervisorJob

val Lifecycle.coroutineScope: LifecycleCoroutineScopeBase
    get() {
        while (true) {
            val existing = internalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            
            val newScope = LifecycleCoroutineScopeImpl(this, SupervisorJob() + Dispatchers.Main.immediate)
            if (internalScopeRef.compareAndSet(null, newScope)) {
                newScope.register()
                return newScope
            }
        }
    }
