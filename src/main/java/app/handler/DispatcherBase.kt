package app.handler

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * Base of the handler dispatchers: a main dispatcher that also supports [Delay].
 */
@OptIn(InternalCoroutinesApi::class)
internal sealed class DispatcherBase : MainCoroutineDispatcher(), Delay
