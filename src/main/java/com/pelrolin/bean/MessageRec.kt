/*
 * Holds one received message: sender, type, payload, identifier and private flag.
 */
package com.pelrolin.bean

data class MessageRec(
    val origin: String,
    val type: String,
    val payload: String,
    val uuid: String,
    val is_private: Int
)
