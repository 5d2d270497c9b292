package com.cyvotia.app330374.statement;

/**
 * Abstraction around query result.
 * An instance of this class is returned by the {@link ScriptExecutor#query(String)} method.
 * @see ReturnType
 * @see Condition
 */
public abstract class QueryResult {
	/**
	 * Each read takes the current row and moves on; isValid tells whether a row is left to read.
	 */
	public abstract boolean isValid();
	public abstract boolean readBoolean();
	public abstract long readLong();
	public abstract boolean hasColumn(String columnName);
	public abstract void close();
}
