/*
 * Holds a private message's requester, its reason and an integer value.
 */
package com.pelrolin.parser

data class PrivateMessage(val requester: String, val reason: String, val value: Int)
