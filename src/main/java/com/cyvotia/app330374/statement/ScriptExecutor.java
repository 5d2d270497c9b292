/*
 * Runs a map of configured statements against a data store whose query and execution are supplied
 * by subclasses. executeAll picks out the statements not marked dependent and keeps their map
 * order. For each one that names a dependsOn id, checkDependency evaluates the referenced
 * statement before the statement runs. checkDependency validates the dependency's type, condition,
 * result and mode, runs its text through query, and compares the QueryResult with the configured
 * result. Subclasses implement query, execute and executeUpdate, and the class keeps no state
 * between calls.
 */
package com.cyvotia.app330374.statement;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cyvotia.app330374.module.ServiceModule;

/**
 * Generic executor.
 */
public abstract class ScriptExecutor {
	
	
	
	/**
	 * Applies the given statements.  Statements designated as "dependent" are only evaluated as dependencies;
	 * every other statement is executed when the statement it depends upon, if any, evaluates as expected.
	 * @param statements the statements to apply 
	 * @return the number of statements executed
	 */
	public final int executeAll(Map statements) {
		// define the statements NOT dependent
		int executed = 0;
		
		// Statements marked dependent are left out here; they only ever run as a dependency's
		// query.
		Map declaredStatements = new LinkedHashMap();
		
		Collection values = statements.values();
		for (Iterator it = values.iterator(); it.hasNext();) {			
			Statement rawStatement = (Statement) it.next();
			if (!rawStatement.isDependent()) {
				declaredStatements.put(rawStatement.getId(), rawStatement);				
			}
		}
		if (declaredStatements.size() > 0) {	
			//loop over statement declarations, execute only when dependency is satisfied					
			for (Iterator it = declaredStatements.values().iterator(); it.hasNext();) {	
				// A statement with no dependsOn, or with one naming an unknown id, stays allowed.
				boolean allowed = true;
				Statement statement = (Statement) it.next();				
				if (statement.getDependsOn() != null) {
					// The dependency is looked up in the full map, and its own dependsOn is not
					// followed. A dependency shared by several statements is queried again for
					// each of them.
					Statement dep = (Statement) statements.get(statement.getDependsOn());
					// checkDependency is called outside the try below, so an exception from its
					// query leaves executeAll.
					if (dep != null) {																															
							//the statement may only run when its dependency evaluates as expected
							allowed = checkDependency(dep);	
					}
					else {
						ServiceModule.getLogger().warn("Statement [" + statement.getText() + "] with ID [" +
								statement.getId() + "] is said to depend on statement with ID [" +
								statement.getDependsOn() + "] but the latter could not be found.  The dependency will be ignored.");
					}
				}
				if (allowed) {
					ServiceModule.getLogger().info("Executing script: [" + statement.getText() + "].");
					try {
						// valueOf throws for a null or unknown mode; the catch below logs it and
						// the statement is not counted. A select mode matches neither branch, so
						// nothing runs, yet executed is still incremented.
						StatementMode mode = StatementMode.valueOf(statement.getMode());
						// update mode goes to execute and insert mode goes to executeUpdate.
						if (mode.equals(StatementMode.update)) {
							execute(statement.getText());
						}
						else if (mode.equals(StatementMode.insert)) {
							executeUpdate(statement.getText());
						}
						ServiceModule.getLogger().info("Script: [" + statement.getText() + "] executed OK.");
						executed++;
					}
					catch (Exception e) {
						// A failing statement is logged and the loop continues with the next one.
						ServiceModule.getLogger().error("Script error occurred on: " + statement.getText() + ": " + e.getMessage());						
					}
				}
				else {
					ServiceModule.getLogger().info("Script: [" + statement.getText() + 
							"] will not be executed due to a failed dependency.");
				}
			}			
		}
		// Counts the statements that ran without an exception: three runnable statements with one
		// failing return 2.
		return executed;
	}	
	
	/**
	 * Evaluates the given dependent statement against its configured return type, condition and result.
	 * 
	 * @param statement the dependent statement
	 * @return true if the dependency is satisfied
	 */
	private boolean checkDependency(Statement statement) {
		boolean allowed = false;
		
		// A statement reached as a dependency is evaluated even when it is not marked dependent;
		// only a warning is logged.
		if (!statement.isDependent()) {
			ServiceModule.getLogger()
				.warn("Dependent script [" + statement.getText() + 
					"] with id [" + statement.getId() + "] should designate dependent=\"true\" in configuration");
		}
		
		String result = statement.getResult();
		// The null check comes first because Enum.valueOf throws NullPointerException on a null
		// name, and lookup does not catch that.
		if (statement.getType() == null || lookup(ReturnType.class, statement.getType()) == null) {
			ServiceModule.getLogger()
				.error("Dependent script [" + statement.getText() + "] with id [" +
					statement.getId() + "] does not designate a valid return type [" + 
					joinNames(ReturnType.values()) + 
					"]. Statement will be ignored.");
			//do not allow this statement
			return allowed;			
		}
		// valueOf cannot throw here because lookup has already found the constant.
		ReturnType type = ReturnType.valueOf(statement.getType());
		if (statement.getCondition() == null || lookup(Condition.class, statement.getCondition()) == null) {
			ServiceModule.getLogger()
				.error("Dependent script [" + statement.getText() + "] with id [" +
					statement.getId() + "] does not designate a valid condition [" + 
					joinNames(Condition.values()) + 
					"]. Statement will be ignored.");
			//do not allow this statement
			return allowed;
		}			
		Condition condition = Condition.valueOf(statement.getCondition());
		try {
		// Checks the result text against the type, and the condition against what that type
		// supports. The string type has no case here, so it passes and later leaves allowed false.
		switch (type) {		
		case bool:
			// Boolean.parseBoolean never throws, so any text is accepted. Only "true", in any
			// case, reads as true; null or anything else reads as false.
			Boolean.parseBoolean(result);
			switch (condition) {
				case exists: case equal: case column_exists: break;
				default: {
					ServiceModule.getLogger()
						.error("Dependent script [" + statement.getText() + "] with id [" +
						statement.getId() + "] does not describe a valid condition [" + condition.name() + 							
						"] according to the return type [" + type.name() + "].  Statement will be ignored.");
					return false;
				}
			};
			break;
		case integer:
			// Long.parseLong throws NumberFormatException for null or non-numeric text, and the
			// catch below turns that into a false result.
			Long.parseLong(result);
			switch (condition) {
				case greaterthanequal: case greaterthan: case lessthan: case lessthanequal: case notequal: case equal: break;
				default: {
					ServiceModule.getLogger()
						.error("Dependent script [" + statement.getText() + "] with id [" +
						statement.getId() + "] does not describe a valid condition [" + condition.name() + 							
						"] according to the return type [" + type.name() + "].  Statement will be ignored.");
					return false;
				}
			}; break;			
		}
		}
		catch (Exception e) {
			ServiceModule.getLogger()
				.error("Dependent script [" + statement.getText() + "] with id [" +
					statement.getId() + "] does not describe a valid return value [" + result + 							
					"] according to the return type [" + type.name() + "].  Statement will be ignored.");
			return false;
		}

		// A missing or unknown mode falls back to select.
		StatementMode mode = null;
		if (statement.getMode() == null) {
			ServiceModule.getLogger()
				.warn("Dependent script [" + statement.getText() + "] with id [" + statement.getId() +
						"] does not designate a valid mode [" +
						joinNames(Condition.values()) + "].  Default mode [select] will be used.");
			mode = StatementMode.select;
		}
		else {
			mode = (StatementMode) lookup(StatementMode.class, statement.getMode());
			if (mode == null) {
				ServiceModule.getLogger()
					.warn("Invalid statement mode [" + statement.getMode() + "] for dependent statement [" + 
						statement.getText() + "] with id [" + statement.getId() +
						"].   Default mode [select] will be used.");
				mode = StatementMode.select;
			}
		}
		// update mode requires a bool or integer type. Only select mode queries below, so any
		// other mode leaves allowed false.
		if (mode == StatementMode.update) {
			switch (type) {
				case bool: case integer:  break;
				default: {
					ServiceModule.getLogger()
						.error("Dependent script [" + statement.getText() + "] with id [" +
						statement.getId() + "] does not designate a valid return type for mode [" + mode.name() +					
						"]. Statement will be ignored.");
					return false;
				}
			}
		}				
		QueryResult queryResult = null;
		try {
			switch (mode) {
			case select:
				ServiceModule.getLogger().info("Executing dependency script [" + statement.getText() + "]");
				queryResult = query(statement.getText());
				switch (type) {					
				case bool:
					switch (condition) {
						// Compares whether a row exists with the expected flag: result "false"
						// with an empty query gives true.
						case exists: allowed = queryResult.isValid() == Boolean.parseBoolean(result); break;
						case equal: 							
							// With no row, equal is satisfied only when false was expected.
							if (queryResult.isValid()) allowed = queryResult.readBoolean() == Boolean.parseBoolean(result);
							else allowed = !Boolean.parseBoolean(result); 							
							break;	
						// Checks the result's columns rather than its rows, using the column_name
						// attribute.
						case column_exists: allowed = queryResult.hasColumn(statement.getColumnName()) == Boolean.parseBoolean(result); break;
					}; break;
					
				case integer:
					long lResult = Long.parseLong(result);
					// An empty result counts as 0. For example, result "5" with greaterthan and no
					// row gives 0 > 5, which is false.
					long dbResult = (queryResult.isValid()) ? queryResult.readLong() : 0;
					switch (condition) {
						// The queried value is the left operand, so greaterthan allows the
						// statement when the database value exceeds the configured one.
						case equal: allowed = dbResult == lResult; break;
						case greaterthan: allowed = dbResult > lResult; break;
						case greaterthanequal: allowed = dbResult >= lResult; break;
						case lessthan: allowed = dbResult < lResult; break;
						case lessthanequal: allowed = dbResult <= lResult; break;
						case notequal: allowed = dbResult != lResult; break;
					}; break;					
				} break;
			}
		}
		finally {
			// The result is closed whether the comparison succeeded or threw. An exception from
			// query itself passes up to the caller with nothing to close.
			if (queryResult != null) {
				queryResult.close();
			}
		}	
		return allowed;		
	}
	
	/**
	 * The constant of the given enum named name, or null when the enum has no such constant.
	 */
	private static Enum lookup(Class type, String name) {
		// Gives null instead of an IllegalArgumentException for an unknown name, but a null name
		// still throws.
		try {
			return Enum.valueOf(type, name);
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Comma-joins the constant names for log messages: ReturnType gives "string,integer,bool", and
	 * an empty array gives an empty string.
	 */
	private static String joinNames(Enum[] enums) {
		StringBuffer buff = new StringBuffer();			
		for (int i = 0; i < enums.length; i++) {
			if (i > 0) buff.append(",");
			buff.append(enums[i].name());
		}
		return buff.toString();
	}

	

	/**
	 * Abstract query.
	 * 
	 * @param query the query to perform
	 * @return result for the query
	 */
	public abstract QueryResult query(String query);

	/**
	 * Abstract statement executer
	 * 
	 * @param statement the statement to execute
	 */
	public abstract void execute(String statement);

	/**
	 * Abstract statement executer
	 * 
	 * @param update the update statement to execute
	 */
	public abstract void executeUpdate(String update);	
}
