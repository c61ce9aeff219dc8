/*
 * A minimal event object that carries only an integer event type.
 */
package com.pelrolin.manager

class EventModule(val eventType: Int)
