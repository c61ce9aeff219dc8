package com.selbemex;

/**
 * An outgoing presentation that SELBEMEX can stop.
 */
interface VCPresentation {
    void disconnect();
}
