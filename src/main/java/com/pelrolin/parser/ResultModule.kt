/*
 * Holds a parsed command result with optional password-rule and example fields.
 */
package com.pelrolin.parser

data class ResultModule(
    val cmdid: String = "",
    val result: String,
    val pwd_regulation: String = "",
    val example_pwd: String = ""
)
