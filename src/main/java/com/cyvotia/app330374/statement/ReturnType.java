package com.cyvotia.app330374.statement;

/**
 * Return types for configured statement dependency.
 * 
 * @see Condition
 */
public enum ReturnType {
  /** Result is a String type */
  string,
  /** Result is a Long type */
  integer,
  /** Result is a Boolean type */
  bool
}
