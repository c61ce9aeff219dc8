package com.selbemex.callbacks;

/**
 * Outcome of SELBEMEX.connect: success with a result word, or failure with the error text.
 */
public interface CallBack {
    void success(String result);

    void failure(String error);
}
