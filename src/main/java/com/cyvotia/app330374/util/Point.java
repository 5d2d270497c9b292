/*
 * A mutable pair of ints; both fields start at 0.
 */
package com.cyvotia.app330374.util;

public final class Point {
    public int first;
    public int second;
}
