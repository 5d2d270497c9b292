/*
 * An empty abstract class that declares no members for subclasses.
 */
package com.cyvotia.app330374.ui;

public abstract class OnSizeChangeListener {}
