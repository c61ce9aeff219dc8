/*
 * Holds one parsed message with its origin, type, payload, uuid and privacy flag.
 */
package com.pelrolin.parser

data class MessageRec(val origin: String, val type: String, val payload: String, val uuid: String, val is_private: Int)
