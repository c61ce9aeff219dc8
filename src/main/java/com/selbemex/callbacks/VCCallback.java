package com.selbemex.callbacks;

/**
 * Result callback of the SDK's asynchronous calls; the arguments depend on the call.
 */
public interface VCCallback {
    void invoke(Object... args);
}
