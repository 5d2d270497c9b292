package com.cyvotia.app330374.statement;

/**
 * Supported conditions for configured statements which a dependend upon.
 * 
 * <p>
 * The following situations are currently supported:
 * </P>
 * 
 * <ul>
 * <li>
 * @see ReturnType#bool
 * <br>
 * {@link #exists}: select [script] which test when a given table exists.  The results must be set as "true"
 * <br>
 * {@link #equal}: select [script] that tests whether a certain state is matched.  The results must be "true", so the row
 *  in the database must exist and comply to the condition.
 * </li>
 * 
 * <li>
 * 
 * @see ReturnType#integer
 * <br>
 * {@link #equal}: select [script] that tests whether a certain state is matched: the result must match a given integer
 * , so the row in the database must exist and comply to the condition.
 * <br>
 * {@link #greaterthan}: select [script] that tests whether a certain state is matched: the result must be greater than a given integer
 * , so the row in the database must exist and comply to the condition.
 * <br>
 * {@link #greaterthanequal}: select [script] that tests whether a certain state is matched: the result must be greater than or equal to a given integer
 * , so the row in the database must exist and comply to the condition.
 * <br>
 * {@link #lessthan}: select [script] that tests whether a certain state is matched: the result must be less than to a given integer
 * , so the row in the database must exist and comply to the condition.
 * <br>
 * {@link #lessthanequal}: same as greaterthanequal, except "less than or equal to"
 * <br>
 * {@link #notequal}: same as equal to, except with "not equal to
 * </li>
 * </ul>
 * 
 * <p>
 * Note that the unary conditions ({@link #exists} and {@link #equal} with return type {@link ReturnType#bool}) 
 * will be evaluated positive when the query yields no row, the return type 
 * is of type {@link ReturnType#bool} and the value is set to "false".  For example, the following configuration
 * will check whether a table 'table_name' has no rows:
 * </p>
 * <p>
 * <tt>
 * &lt;statement id="1" type="bool" condition="exists" result="false" dependent="true"&gt;
 * SELECT 1 FROM [table_name]
 * &lt;/statement&gt;
 * </tt>
 * </p>
 */
public enum Condition {
	/** Second operand is equal to the condition evaluation */
	equal,
	/** Second operand is greater than the condition evaluation */
	greaterthan, 
	/** Second operand is greater than or equal to the condition evaluation */
	greaterthanequal, 
	/** Second operand is less than or equal to the condition evaluation */
	lessthanequal, 
	/** Second operand is less than the condition evaluation */
	lessthan,
	/** Second operand is not equal to the condition evaluation */
	notequal,
	/** Select should return output rows (none when the result is "false") */
	exists,
	/** Column should exist for a given table*/
	column_exists
}
