/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.cyvotia.app330374;

public final class EmptyHolder {}
