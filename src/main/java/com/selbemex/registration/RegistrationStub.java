/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.selbemex.registration;

public final class RegistrationStub {}
