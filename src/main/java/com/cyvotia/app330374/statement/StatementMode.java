package com.cyvotia.app330374.statement;

/**
 * Executable statement modes.
 */
public enum StatementMode {
	/** Statement is a query, as used for evaluating dependencies. */
	select,	
	/** Same as "select", except used for 'update' statements */
	update, 
	/** Same as "select", except used for 'insert' statements */
	insert
}
